/*
 * Reads the device accelerometer through the javax.microedition.sensor API and passes every
 * reading to GameMIDlet.instance. start runs run on a new thread, which opens the first
 * acceleration sensor and registers this object as its listener. The sensor then calls
 * dataReceived for each reading, which copies the three axes and the first channel's range and
 * forwards them. A missing or refused sensor leads to a log message and an error alert, and stop
 * closes the connection.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/** Extension of the provider class, provides handling of accelerometer detection. */
public class AccelerometerSensor extends Provider implements Runnable, DataListener {
	/** The connection to the sensor. */
	private SensorConnection connection;
	/** The x-axis of the accelerometer. */
	private double accelX;
	/** The y-axis of the accelerometer. */
	private double accelY;
	/** The z-axis of the accelerometer. */
	private double accelZ;
	/** The Minimum range of the accelerometer reading. */
	private double rangeMin;
	/** The Maximum range of the accelerometer reading. */
	private double rangeMax;

	/** Calls the provider constructor. */
	AccelerometerSensor() {
	}

	/** Opens the sensor connection and subscribes to its readings. */
	public void run() {
		try {
			// openSensor throws an IOException when no sensor is found or the first one cannot be
			// opened, and that exception is handled by the catch below.
			this.connection = AccelerometerSensor.openSensor();

			if (this.connection != null) {
				// The buffer size of 1 means each callback carries one value per channel, which is
				// why dataReceived reads only index 0.
				this.connection.setDataListener(this, 1); // Readings are delivered as events
				accelX = 65;
			} else {
				accelX = 66;
			}
		} catch (Exception ex) {
			Logger.logMessage("Error:39nd:" + ex);
			PlatformService.showErrorAlert("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.");
		}
	}

	/** Sets the sensor into operation. */
	public final void start() {
		(new Thread(this)).start();
	}

	/**
	 * Gets the sensor connection through a call to the sensor manager.
	 * @return The connection to the first acceleration sensor, or null.
	 */
	private static SensorConnection openSensor() throws IOException {
		// Looks up every sensor that measures acceleration, in any context; only the first one
		// found is used.
		SensorInfo[] sensors = SensorManager.findSensors("acceleration", null);
		if (sensors.length > 0) {
			String cccc = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
			if (cccc.equals("A")) {
				return null;
			} else {
				try {
					// Security, I/O and argument failures are all rethrown as IOException, so run
					// handles them in one place.
					return (SensorConnection) Connector.open(sensors[0].getUrl());
				} catch (SecurityException e) {
					throw new IOException("could not open sensor");
				} catch (IOException e) {
					throw new IOException("could not open sensor");
				} catch (IllegalArgumentException e) {
					throw new IOException("could not open sensor");
				}
			}
		} else {
			throw new IOException("acceleration sensor not found");
		}
	}

	/** Closes the sensor connection. */
	public final void stop() {
		try {
			// If no connection was ever opened, the exception from this call is caught and only
			// logged.
			this.connection.close();
		} catch (Exception ex) {
			Logger.logMessage("error closing sensor:" + ex);
		}
	}

	/**
	 * An event handler, this function is called by the subscription.
	 * @param sensor The reference of the sensor object whose data has changes. This can be used in case a single application listens on multiple sensors.
	 * @param data The readings thus obtained from the sensor.
	 * @param isDataLost The status determining whether there is a loss of data.
	 */
	public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
		// Data type 1 is double and 2 is int. Three channels in x, y, z order are expected. For
		// any other type the old values are forwarded unchanged, and the range is always taken
		// from the first channel's first measurement range.
		if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
			this.accelX = data[0].getDoubleValues()[0];

			this.accelY = data[1].getDoubleValues()[0];

			this.accelZ = data[2].getDoubleValues()[0];

			this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
			this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
		} else if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
			this.accelX = data[0].getIntValues()[0];

			this.accelY = data[1].getIntValues()[0];

			this.accelZ = data[2].getIntValues()[0];

			this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
			this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
		}
		GameMIDlet.instance.dataReceived(this.accelX, this.accelY, this.accelZ, this.rangeMin, this.rangeMax);
	}
}

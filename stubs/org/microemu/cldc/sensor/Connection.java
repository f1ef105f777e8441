/* Stand-in for the phone's "sensor:" connection (JSR-256), which MicroEmulator lacks; MicroEmulator's Connector opens a scheme through org.microemu.cldc.<scheme>.Connection. It delivers only the readings fed to feed. */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection {
    private static Connection opened;
    private DataListener listener;

    public javax.microedition.io.Connection open(String name) {
        opened = new Connection();
        return opened;
    }

    public void setDataListener(DataListener listener, int bufferSize) {
        this.listener = listener;
    }

    public void close() {
        listener = null;
        if (opened == this) opened = null;
    }

    /** Feeds one reading of the three axes, in the range min..max, to the open connection's listener. */
    public static void feed(double x, double y, double z, double min, double max) {
        ChannelInfo info = new ChannelInfo(ChannelInfo.TYPE_DOUBLE, new MeasurementRange(min, max));
        Data[] data = {new Data(info, new double[] {x}), new Data(info, new double[] {y}), new Data(info, new double[] {z})};
        opened.listener.dataReceived(opened, data, false);
    }
}

/*
 * Defines a sensor source with start and stop. create first checks that the sensor API class
 * exists, then builds the accelerometer implementation by name, reporting any failure as
 * ClassNotFoundException("No API").
 */
package unnamed;

public abstract class Provider
{
    public abstract void start();
    public abstract void stop();

    public static Provider create() throws ClassNotFoundException
    {
        try {
            Class.forName("javax.microedition.sensor.SensorManager");
            Class c = Class.forName("unnamed.AccelerometerSensor");
            return (Provider)c.newInstance();
        } catch (Exception ex) {
            throw new ClassNotFoundException("No API");
        }
    }
}

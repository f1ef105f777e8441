/* Stand-in for JSR-256 (mobile sensors, a device API), which MicroEmulator lacks: one acceleration sensor that delivers only the readings fed to org.microemu.cldc.sensor.Connection.feed. Only the members the game calls. */
package javax.microedition.sensor;

public class SensorManager {
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if ("acceleration".equals(quantity)) return new SensorInfo[] {new SensorInfo("sensor:acceleration")};
        return new SensorInfo[0];
    }
}

/* Stand-in for JSR-256 (mobile sensors, a device API), which MicroEmulator lacks: one acceleration sensor that delivers only the readings fed to org.microemu.cldc.sensor.Connection.feed. Only the members the game calls. */
package javax.microedition.sensor;

public class SensorInfo {
    private final String url;

    SensorInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

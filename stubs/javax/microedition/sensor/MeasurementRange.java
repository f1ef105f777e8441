/* Stand-in for JSR-256 (mobile sensors, a device API), which MicroEmulator lacks: one acceleration sensor that delivers only the readings fed to org.microemu.cldc.sensor.Connection.feed. Only the members the game calls. */
package javax.microedition.sensor;

public class MeasurementRange {
    private final double smallest, largest;

    public MeasurementRange(double smallest, double largest) {
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }
}

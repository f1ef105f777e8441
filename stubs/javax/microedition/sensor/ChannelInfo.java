/* Stand-in for JSR-256 (mobile sensors, a device API), which MicroEmulator lacks: one acceleration sensor that delivers only the readings fed to org.microemu.cldc.sensor.Connection.feed. Only the members the game calls. */
package javax.microedition.sensor;

public class ChannelInfo {
    public static final int TYPE_DOUBLE = 1, TYPE_INT = 2;
    private final int dataType;
    private final MeasurementRange[] ranges;

    public ChannelInfo(int dataType, MeasurementRange range) {
        this.dataType = dataType;
        ranges = new MeasurementRange[] {range};
    }

    public int getDataType() {
        return dataType;
    }

    public MeasurementRange[] getMeasurementRanges() {
        return ranges;
    }
}

/* Stand-in for JSR-256 (mobile sensors, a device API), which MicroEmulator lacks: one acceleration sensor that delivers only the readings fed to org.microemu.cldc.sensor.Connection.feed. Only the members the game calls. */
package javax.microedition.sensor;

public class Data {
    private final ChannelInfo channelInfo;
    private final double[] values;

    public Data(ChannelInfo channelInfo, double[] values) {
        this.channelInfo = channelInfo;
        this.values = values;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public double[] getDoubleValues() {
        if (channelInfo.getDataType() != ChannelInfo.TYPE_DOUBLE) throw new IllegalStateException();
        return values;
    }

    public int[] getIntValues() {
        if (channelInfo.getDataType() != ChannelInfo.TYPE_INT) throw new IllegalStateException();
        int[] ints = new int[values.length];
        for (int i = 0; i < ints.length; i++) ints[i] = (int) values[i];
        return ints;
    }
}

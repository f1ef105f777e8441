package unnamed;

/**An abstract class that provides control over the device.  A <code>DeviceControl</code> instance can
* be obtained by calling {@link #createDeviceControl}.
*
*/
public abstract class DeviceControl {

    public abstract void pause();

    public abstract void resume();
        
    /** Creates a DeviceControl object when the Nokia UI API is present.
     *
     * @return the DeviceControl implementation.
     * @exception ClassNotFoundException if the Nokia API ({@code
     * com.nokia.mid.ui.DeviceControl }) or the implementation class is missing,
     * or the implementation cannot be instantiated.
     */
    public static DeviceControl createDeviceControl() throws ClassNotFoundException {
        
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");                
	    Class cls = Class.forName("aw");
            return (DeviceControl)cls.newInstance();
        } catch (Exception ee) {
            throw new ClassNotFoundException("No API");
        }
    }                
}

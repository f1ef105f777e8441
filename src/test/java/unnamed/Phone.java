package unnamed;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.j2se.*;
import org.microemu.device.ui.CommandUI;

/** MicroEmulator in this JVM, headless: 400x240 touch screen, hillcar.jad, RMS in memory. One per JVM. */
public final class Phone {
    public static final String GAME = "com.taltavik.platform.GameMIDlet";
    /** URLs passed to platformRequest (answered false). */
    public static final Vector<String> requests = new Vector<>();
    private static Common common;
    private static String last;

    public static MIDlet start() { return start(GAME); }

    /** Starts cls unless it is running; returns once a Canvas is current. */
    public static synchronized MIDlet start(String cls) {
        if (common == null) {
            common = new Common(new EmulatorContext() {
                DisplayComponent dc = new NoUiDisplayComponent(); InputMethod im = new J2SEInputMethod();
                DeviceDisplay dd = new J2SEDeviceDisplay(this); FontManager fm = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return dc; }
                public InputMethod getDeviceInputMethod() { return im; }
                public DeviceDisplay getDeviceDisplay() { return dd; }
                public FontManager getDeviceFontManager() { return fm; }
                public InputStream getResourceAsStream(String n) { return midlet().getClass().getResourceAsStream(n); }
                public boolean platformRequest(String url) { return !requests.add(url); }
            });
            common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "--propertiesjad",
                    new File("hillcar.jad").getAbsolutePath(), "--resizableDevice", "400", "240", cls)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        if (midlet() == null || !midlet().getClass().getName().equals(cls)) launch(cls);
        return midlet();
    }

    /** A second start: destroyApp(true) on the running MIDlet, then a new one of the last class. RMS and statics stay. */
    public static synchronized MIDlet restart() { if (last == null) return start(); launch(last); return midlet(); }

    /** The user quits: destroyApp(true), then the emulator's launcher runs until start(). */
    public static synchronized void stop() { common.notifyDestroyed(MIDletBridge.getMIDletContext()); }

    /** Deletes every RecordStore (with the game stopped). */
    public static void wipeRms() { MIDletBridge.getRecordStoreManager().deleteStores(); }

    private static void launch(String cls) {
        try {
            java.lang.reflect.Field f = Common.class.getDeclaredField("midletClassOrUrl");
            f.setAccessible(true);
            f.set(common, cls);
        } catch (Exception e) { throw new IllegalStateException(e); }
        MIDlet old = midlet();
        common.initMIDlet(true); // startApp runs on this thread
        if (midlet() == old || !midlet().getClass().getName().equals(cls)) throw new IllegalStateException(cls + " did not start (see log)");
        last = cls;
        waitFor(() -> current() instanceof Canvas, 10000);
    }

    public static MIDlet midlet() { return MIDletBridge.getCurrentMIDlet(); }

    private static DisplayAccess da() { return MIDletBridge.getMIDletAccess().getDisplayAccess(); }

    /** On screen: the Canvas, an Alert... or null. */
    public static Displayable current() {
        MIDletAccess a = MIDletBridge.getMIDletAccess();
        return a == null || a.getDisplayAccess() == null ? null : a.getDisplayAccess().getCurrent();
    }

    /** Key codes: arrows -1..-4 (up down left right), fire -5, soft keys -6/-7, digits '0'..'9'. */
    public static void press(int code) { da().keyPressed(code); sync(); }
    public static void release(int code) { da().keyReleased(code); sync(); }
    public static void key(int code) { press(code); release(code); }
    public static void tap(int x, int y) { da().pointerPressed(x, y); da().pointerReleased(x, y); sync(); }
    /** Press at (x1,y1), drag in steps to (x2,y2), release there. */
    public static void drag(int x1, int y1, int x2, int y2, int steps) {
        da().pointerPressed(x1, y1);
        for (int i = 1; i <= steps; i++, sync()) da().pointerDragged(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        da().pointerReleased(x2, y2);
        sync();
    }

    /** Fires the current screen's command with this label (an Alert's "OK", a dialog's "Yes"). */
    public static void command(String label) {
        Displayable d = current();
        for (Object o : da().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                da().getDisplay().callSerially(() -> da().commandAction(c, d));
                sync();
                sync(); // a setCurrent there lands one event later
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Waits until the event thread has handled all queued before: input, repaints, callSerially. */
    public static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        MIDletAccess a = MIDletBridge.getMIDletAccess();
        a.getDisplayAccess().getDisplay().callSerially(done::countDown);
        waitFor(() -> done.getCount() == 0 || MIDletBridge.getMIDletAccess() != a, 5000); // or the MIDlet ended
    }

    /** Polls every 10 ms until the condition holds; AssertionError after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        for (long end = System.currentTimeMillis() + timeoutMs; !condition.getAsBoolean(); LockSupport.parkNanos(10_000_000))
            if (System.currentTimeMillis() > end) throw new AssertionError("waited " + timeoutMs + " ms; on screen: " + current());
    }

    /** A copy of the screen as last painted (400x240 ARGB; blank before the first paint). */
    public static BufferedImage screen() {
        BufferedImage img = new BufferedImage(400, 240, BufferedImage.TYPE_INT_ARGB);
        MutableImage d = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (d != null) img.getGraphics().drawImage(((J2SEMutableImage) d).getImage(), 0, 0, null);
        return img;
    }

    /** 0xRRGGBB */
    public static int pixel(int x, int y) { return screen().getRGB(x, y) & 0xFFFFFF; }
}

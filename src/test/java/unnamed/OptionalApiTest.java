/*
 * Drives the game MIDlet inside the headless emulator to check the optional phone APIs: two-finger
 * touch in a level, gesture and swipe events, in-app purchase state across restarts, accelerometer
 * readings and the analytics page-view URL. Most tests begin with menu(), which restarts the game
 * and steps past the logo, then feed events straight into the APIs and read private state back
 * through field(). The tests share JVM-wide statics such as the current screen, the multitouch and
 * purchase flags, cached preferences and system properties, so several of them put back what they
 * change in a finally block or at their end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.nokia.mid.ui.multipointtouch.MultipointTouch;
import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.PurchaseData;
import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SwipeDetector;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sensor.Connection;

/** The optional phone APIs, each on its stand-in (the tests' classpath has them all). */
class OptionalApiTest {

    /**
     * Reads a field declared on c itself, not on a superclass; pass null for o to read a static.
     * Any reflection failure is rethrown as an AssertionError, so callers need no checked
     * exceptions and the test fails there.
     */
    static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the next start read RMS again, as a new run of the phone would. */
    static void forgetPreferences() throws Exception {
        Field f = Preferences.class.getDeclaredField("store");
        f.setAccessible(true);
        // The first null is the instance, since store is static; the second is the new value.
        f.set(null, null);
    }

    /** A new start, past the logo to the menu. */
    static GameMIDlet menu() {
        GameController.currentScreen = null; // the new start's game thread sets the logo
        Phone.restart();
        Phone.waitFor(() -> GameController.currentScreen instanceof LoadingScreen, 2000);
        // Fire (-5) leaves the loading screen for the menu. Each wait fails the test after 2 s.
        Phone.key(-5);
        Phone.waitFor(() -> GameController.currentScreen instanceof MenuScreen, 2000);
        return GameMIDlet.instance;
    }

    @Test
    void twoFingersHoldBrakeAndGasAtOnceInALevel() {
        GameMIDlet m = menu();
        try {
            // The two-finger path is only in use while this flag is on for the running start.
            assertTrue(m.isMultitouchEnabled);
            LevelData.currentLevelIndex = 1;
            GameManager.changeScreen(ShapeType.level);
            LevelScreen level = (LevelScreen) GameController.currentScreen;
            Phone.waitFor(() -> (Integer) field(LevelScreen.class, level, "state") == 1, 10000); // loaded, playing
            MultipointTouch touch = MultipointTouch.getInstance();
            // Finger 0 presses in the left half and finger 1 in the right; finger 1 then moves to
            // 310 and stays in the right half, so both controls are held at once.
            touch.feed(0, 1, 60, 150); // left half: brake/reverse
            touch.feed(1, 1, 300, 150); // right half: gas
            touch.feed(1, 3, 310, 150);
            // braking is a private static, read with a null instance; accelerating is public.
            assertTrue((Boolean) field(LevelScreen.class, null, "braking") && LevelScreen.accelerating);
            // Lifting finger 0 must clear braking alone, while finger 1 keeps accelerating.
            touch.feed(0, 2, 60, 150);
            assertFalse((Boolean) field(LevelScreen.class, null, "braking"));
            assertTrue(LevelScreen.accelerating);
            touch.feed(1, 2, 310, 150);
            assertFalse(LevelScreen.accelerating);
        } finally { // back to the canvas's own pointer events for the other tests
            MultiTouchHandler.instance.unregister();
            m.isMultitouchEnabled = false;
        }
    }

    @Test
    void aDragBecomesASwipeThatReachesTheScreen() throws Exception {
        GameMIDlet m = menu();
        Vector<Integer> swipes = new Vector<>();
        GameScreen shown = GameController.currentScreen;
        // A bare screen whose only job is to record the ids that reach onEvent, in order.
        GameController.currentScreen = new GameScreen() {
            public void update() {}
            public void render(Graphics g) {}
            public void keyPressed(int k) {}
            public void keyReleased(int k) {}
            public void pointerPressed(int id, int x, int y) {}
            public void pointerReleased(int id, int x, int y) {}
            public void pointerDragged(int x, int y) {}
            public void onBack() {}
            public void onEvent(int id) { swipes.add(id); }
            public void onPause() {}
            public void onResume() {}
            public void release() {}
        };
        try {
            m.enableGestures(); // the gestures API is here: GestureHandler
            GestureRegistrationManager.feedDrag(m.gameCanvas, 80, 5);
            GestureRegistrationManager.feedDrag(m.gameCanvas, 3, -40);
            // After this, the third feedDrag must reach nothing, so the third id can only come
            // from the SwipeDetector path below.
            m.disableGestures();
            GestureRegistrationManager.feedDrag(m.gameCanvas, 80, 5);
            m.myGesture = new SwipeDetector(); // what enableGestures makes on a phone without it
            DisplayAccess screen = MIDletBridge.getMIDletAccess().getDisplayAccess();
            screen.pointerPressed(300, 120);
            // Five drag points, x = 260, 220, 180, 140 and 100, sweep 200 pixels left from the
            // press at 300.
            for (int x = 260; x >= 100; x -= 40, Thread.sleep(5)) screen.pointerDragged(x, 130); // SwipeDetector keeps one point a millisecond
            screen.pointerReleased(100, 130);
            Phone.waitFor(() -> swipes.size() == 3, 1000);
            m.disableGestures();
            // The two drags through the gestures API come first, then the swipe from the detector.
            assertEquals(java.util.Arrays.asList(119, 120, 118), swipes);
        } finally {
            GameController.currentScreen = shown;
        }
    }

    @Test
    void aLongSlowDragLeavesTheGameLoopRunning() throws Exception {
        GameMIDlet m = menu();
        m.myGesture = new SwipeDetector(); // what enableGestures makes on a phone without the gestures API
        DisplayAccess screen = MIDletBridge.getMIDletAccess().getDisplayAccess();
        try {
            // x alternates between 200 and 203 (i % 2 is 0 or 1, times 3), so 1300 points never
            // move far enough to count as a swipe.
            for (int i = 0; i < 1300; i++, Thread.sleep(1)) screen.pointerDragged(200 + i % 2 * 3, 130); // a point a millisecond, never a swipe apart
            assertTrue((Integer) field(SwipeDetector.class, m.myGesture, "endIndex") >= 1100); // more points than the detector holds
            // The game thread runs about 200 ms of frames against the overfull detector before the
            // check.
            Thread.sleep(200);
            assertTrue(((Thread) field(GameCanvas.class, m.gameCanvas, "gameThread")).isAlive()); // the game loop, which asks the detector each frame, goes on
        } finally {
            m.disableGestures();
        }
    }

    @Test
    void anUnpaidStartLeavesIapOffAndAPaidPurchaseSurvivesARestart() throws Exception {
        // Start, quit, wipe RMS and drop the cached preferences: the next start behaves like a
        // first install.
        Phone.start();
        Phone.stop();
        Phone.wipeRms();
        forgetPreferences();
        GameMIDlet.iap = false;
        Phone.start();
        String uid = Preferences.get("iap_uid");
        assertNotNull(uid);
        // A first start writes a new uid and an unpaid status.
        assertEquals("0", Preferences.get("iap_status"));
        assertFalse(GameMIDlet.iap);
        // the billing service answers the game's listener (test only: the stand-in never pays)
        NPayListener iap = (NPayListener) field(NPayManager.class, field(IapManager.class, null, "payManager"), "listener");
        // A first argument of 1 must leave purchases off; the same call with 0 turns them on.
        iap.purchaseCompleted(new PurchaseData(1, "success-1"));
        assertFalse(GameMIDlet.iap);
        iap.purchaseCompleted(new PurchaseData(0, "success-1"));
        assertTrue(GameMIDlet.iap);
        GameMIDlet.iap = false;
        forgetPreferences();
        // With the flag cleared and the cache dropped, only the stored preferences can turn it
        // back on after the restart.
        Phone.restart();
        assertTrue(GameMIDlet.iap);
        assertEquals(uid, Preferences.get("iap_uid"));
        // Puts the stored status back to unpaid for the tests that follow.
        Preferences.put("iap_status", "0");
        GameMIDlet.iap = false;
    }

    @Test
    void aSensorReadingReachesTheMidlet() {
        Phone.start();
        GameMIDlet m = GameMIDlet.instance;
        // Cleared so the wait below can only end on a new reading.
        m.acceleration = null;
        Phone.waitFor(() -> { // the sensor opens on its own thread
            // waitFor repeats this every 10 ms, so a feed that throws before the connection is
            // open is just tried again.
            try { Connection.feed(0.5, -9.75, 1.25, -20, 20); } catch (NullPointerException notYetOpen) {}
            return m.acceleration != null;
        }, 2000);
        // All five values must reach the MIDlet unchanged and in order.
        assertArrayEquals(new double[] {0.5, -9.75, 1.25, -20, 20}, m.acceleration);
    }

    @Test
    void aPageViewBuildsItsRequestUrl() {
        PageViewHit hit = new PageViewHit("menu/play now");
        hit.setAccount("UA-1-2");
        hit.setDomainHash(11);
        hit.setSessionId(22);
        hit.setFirstVisit(33);
        hit.setPreviousVisit(44);
        hit.setCurrentVisit(55);
        hit.setVisitCount(6);
        hit.setScreenWidth(400);
        hit.setScreenHeight(240);
        hit.setColorCount(65536);
        String url = hit.buildRequest().buildUrl();
        assertTrue(url.matches("http://www\\.google-analytics\\.com/__utm\\.gif\\?utmwv=1&utmn=\\d+&.*"), url);
        // The path is URL-encoded ('/' as %2F, space as %20); utmcc joins domain hash, session,
        // first, previous and current visit and the visit count with dots after "__utma=" (%3D);
        // 65536 colours is 2^16, so 16-bit.
        assertTrue(url.endsWith("&utmje=1&utmhn=localhost&utmp=%2Fmenu%2Fplay%20now&utmac=UA-1-2"
                + "&utmcc=__utma%3D11.22.33.44.55.6;&utmsr=400x240&utmsc=16-bit"), url);
    }

    @Test
    void aPageViewEncodesLettersBeyondAsciiInUtf8AndInASingleByteCharset() {
        // Saved so the finally block can put the JVM-wide property back.
        String encoding = System.getProperty("microedition.encoding");
        try {
            System.setProperty("microedition.encoding", "UTF-8");
            // U+1F3C1 is written as a surrogate pair and must come out as its four UTF-8 bytes,
            // not as two encoded chars.
            String url = new PageViewHit("menu/\uD83C\uDFC1 go").buildRequest().buildUrl(); // a flag, four bytes in UTF-8
            assertTrue(url.contains("&utmp=%2Fmenu%2F%F0%9F%8F%81%20go&"), url);
            System.setProperty("microedition.encoding", "ISO-8859-1");
            url = new PageViewHit("menu/caf\u00E9").buildRequest().buildUrl();
            // In ISO-8859-1, é is the single byte E9 and ú the single byte FA.
            assertTrue(url.contains("&utmp=%2Fmenu%2Fcaf%E9&"), url);
            url = new PageViewHit("menu/men\u00FA").buildRequest().buildUrl();
            assertTrue(url.contains("&utmp=%2Fmenu%2Fmen%FA&"), url);
        } finally {
            // System.setProperty throws NullPointerException on a null value, so a property that
            // was never set is cleared instead.
            if (encoding == null) System.clearProperty("microedition.encoding");
            else System.setProperty("microedition.encoding", encoding);
        }
    }
}

/*
 * Checks how the game starts: the logo on white for about three seconds before the menu, a key
 * skipping straight to the menu, and a second start reading back the UUID and coins that the first
 * one saved. Each test restarts the phone for a fresh launch.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import org.junit.jupiter.api.Test;

class StartTest {

    /** Makes the next start read RMS again, as a new run of the phone would. */
    static void forgetPreferences() throws Exception {
        // store is static, hence the null target in set.
        java.lang.reflect.Field store = Preferences.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }

    @Test
    void logoOnWhiteThenMenuAfterAboutThreeSeconds() {
        Phone.start();
        // Timed from before the restart, so the 2900 ms check covers the whole logo phase.
        long started = System.currentTimeMillis();
        Phone.restart();
        Phone.waitFor(() -> GameController.currentScreen instanceof LoadingScreen, 1000);
        // The corner pixel turns white within 2 s of the logo appearing.
        Phone.waitFor(() -> Phone.pixel(2, 2) == 0xFFFFFF, 2000);
        Phone.waitFor(() -> GameController.currentScreen instanceof MenuScreen, 6000);
        assertTrue(System.currentTimeMillis() - started >= 2900);
    }

    @Test
    void aKeyOnTheLogoSkipsToTheMenu() {
        Phone.start();
        Phone.restart();
        Phone.waitFor(() -> GameController.currentScreen instanceof LoadingScreen, 1000);
        Phone.key(-5);
        Phone.waitFor(() -> GameController.currentScreen instanceof MenuScreen, 500);
    }

    @Test
    void aSecondStartReadsTheUuidAndCoinsThatTheFirstSaved() throws Exception {
        Phone.start();
        Phone.restart();
        GameMIDlet.instance.isMultitouchEnabled = false; // taps come from the canvas, not the multipoint stand-in
        // Up to eight taps, each 1 px further right, until the UUID is ready; the assertion fails
        // if none made it ready.
        for (int i = 0; i < 8 && !GameController.uuidReady; i++) Phone.tap(150 + i, 5);
        assertTrue(GameController.uuidReady);
        String uuid = GameController.uuid;
        Preferences.put("StoredCoins", "250");
        // Blanked in memory so that the values after the restart can only have come from RMS.
        GameController.uuid = "";
        GameManager.coins = 0;
        forgetPreferences();
        Phone.restart();
        assertEquals(uuid, GameController.uuid);
        Phone.waitFor(() -> GameManager.coins == 250, 2000);
        // Stored and live coins go back to 0 so that later tests start from none.
        Preferences.put("StoredCoins", "0");
        GameManager.coins = 0;
    }
}

/*
 * Drives the running game through its screens by switching screens directly, tapping at positions
 * that each screen keeps in private fields (read by reflection), and answering the alerts that
 * purchases and quitting raise. Shop and upgrade tests write coins and owned items into both the
 * static game fields and Preferences. After buying, they wipe the live fields and restart, so an
 * assertion can only pass on values that were persisted. Every test runs after boot has waited
 * past the loading screen. The helpers sleep or poll so that the game loop has handled a change
 * before the next tap or read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.taltavik.platform.*;
import java.lang.reflect.Field;
import java.net.*;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.junit.jupiter.api.*;
import scoreserver.ScoreServer;

/** Issue 5: menus, shop, upgrades, level map, help and high scores in the running game. */
class ScreensTest {

    /** The game past its logo; taps reach it (the multipoint stand-in feeds none). */
    @BeforeEach
    void boot() {
        Phone.start();
        GameMIDlet.instance.isMultitouchEnabled = false;
        // A null screen means the game has not built its first screen yet, so the wait covers both
        // that case and the logo, for up to 10 s.
        Phone.waitFor(() -> GameController.currentScreen != null && !(GameController.currentScreen instanceof LoadingScreen), 10000);
    }

    static GameScreen show(int type) {
        // A running level is first swapped for the level map, so the requested change is never
        // made straight from a LevelScreen.
        if (GameController.currentScreen instanceof LevelScreen) GameManager.changeScreen(ShapeType.levelMap);
        GameManager.changeScreen(type);
        // Three frames (120 ms) give the loop time to run with the new screen before the caller
        // reads its fields.
        frames(3);
        return GameController.currentScreen;
    }

    /**
     * This is a plain sleep of 40 ms per frame, not a count of drawn frames: frames(50) waits 2 s
     * whatever the game does, and an interruption just ends the wait early.
     */
    static void frames(int n) { try { Thread.sleep(40L * n); } catch (InterruptedException e) { } }

    static Object get(Object o, String name) {
        try {
            // A Class argument reads a static field, since the object passed to f.get is ignored
            // for statics. Any other object reads an instance field of its runtime class, and a
            // field declared only in a superclass is not found and fails as an AssertionError.
            Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) { throw new AssertionError(e); }
    }

    /**
     * Reads from whichever screen is current at the moment of the call, so it must follow show or
     * on.
     */
    static Object get(String name) { return get(GameController.currentScreen, name); }

    /**
     * The tap lands 3 px right of and below the stored top-left corner, so it falls inside the
     * target rather than on its edge.
     */
    static void tapAt(String field) { Vector2 p = (Vector2) get(field); Phone.tap((int) p.x + 3, (int) p.y + 3); }

    /** A tap on the middle of a menu button. */
    static void press(String button) {
        // Relies on paired fields named <button>Pos and <button>Button: press("sound") reads
        // soundPos and soundButton and taps the bitmap's centre.
        Vector2 p = (Vector2) get(button + "Pos");
        Bitmap b = (Bitmap) get(button + "Button");
        Phone.tap((int) p.x + b.getWidth() / 2, (int) p.y + b.getHeight() / 2);
    }

    /**
     * isInstance also accepts subclasses of the expected screen; the wait gives up after 5 s.
     */
    static void on(Class<?> screen) { Phone.waitFor(() -> screen.isInstance(GameController.currentScreen), 5000); }

    static void answer(String label) {
        Phone.waitFor(() -> Phone.current() instanceof Alert, 5000);
        // Holding the alert itself lets the wait below end when any other displayable replaces it,
        // including a second alert shown at once.
        Displayable alert = Phone.current();
        Phone.command(label);
        Phone.waitFor(() -> Phone.current() != alert, 5000);
        frames(3);
    }

    static String message() {
        Phone.waitFor(() -> Phone.current() instanceof Alert, 5000);
        // The text is read before OK dismisses the alert.
        String text = ((Alert) Phone.current()).getString();
        answer("OK");
        return text;
    }

    /**
     * Sets the live count and the stored value together, so a restart reads back the same number.
     */
    static void coins(int n) { GameManager.coins = n; Preferences.put("StoredCoins", "" + n); }

    /** A second start that rereads RMS. */
    static void restart() {
        // Clearing the static store makes the next start reread RMS.
        try { Field f = Preferences.class.getDeclaredField("store"); f.setAccessible(true); f.set(null, null); } catch (Exception e) { throw new AssertionError(e); }
        // Without this, boot could pass on the old screen before the new start has built its own.
        GameController.currentScreen = null;
        Phone.restart();
        new ScreensTest().boot();
    }

    /**
     * loc needs at least four values, and selectionCount becomes their sum: own(1, 1, 0, 0, 1, 0)
     * gives a count of 1.
     */
    static void own(int lucy, int santa, int... loc) {
        PlayerShopScreen.lucyOwned = (short) lucy;
        PlayerShopScreen.santaOwned = (short) santa;
        Preferences.put("player1", "" + lucy);
        Preferences.put("player2", "" + santa);
        Inventory.location1Bought = (short) loc[0]; Inventory.location2Bought = (short) loc[1];
        Inventory.location3Bought = (short) loc[2]; Inventory.location4Bought = (short) loc[3];
        for (int i = 0; i < 4; i++) Preferences.put("location" + (i + 1) + "bought", "" + loc[i]);
        Inventory.selectionCount = (short) (loc[0] + loc[1] + loc[2] + loc[3]);
        Preferences.put("bgSelectionNo", "" + Inventory.selectionCount);
    }

    static String owned() {
        // Coins, the two player flags run together, the four location flags run together, then the
        // count, e.g. "0 11 1111 4".
        return GameManager.coins + " " + PlayerShopScreen.lucyOwned + PlayerShopScreen.santaOwned + " " + Inventory.location1Bought + Inventory.location2Bought
                + Inventory.location3Bought + Inventory.location4Bought + " " + Inventory.selectionCount;
    }

    @Test
    void menu() {
        own(0, 0, 0, 0, 0, 0);
        show(ShapeType.menu);
        coins(1234);
        Phone.waitFor(() -> "x1234".equals(get("coinText")), 2000);
        Object[][] routes = {{"play", CarSelectScreen.class}, {"shop", ShopMenuScreen.class}, {"help", HelpScreen2.class}, {"about", HelpScreen.class}};
        for (Object[] r : routes) {
            // The menu is shown again on each pass because every press leaves it.
            show(ShapeType.menu); press((String) r[0]);
            on((Class<?>) r[1]);
        }
        // Owning Lucy (lucy 1) or only location 2 (lucy 0) makes play open character selection
        // instead of car selection.
        for (int lucy = 0; lucy < 2; lucy++) {
            own(lucy, 0, 0, 1 - lucy, 0, 0);
            show(ShapeType.menu); press("play");
            on(CharacterSelectionScreen.class);
        }
        show(ShapeType.menu);
        boolean sound = GameManager.soundEnabled;
        Vector2 at = (Vector2) get("soundPos");
        // Samples a pixel 15 px into the sound button; toggling must change it, and toggling back
        // must restore it.
        int shown = Phone.pixel((int) at.x + 15, (int) at.y + 15);
        press("sound");
        assertEquals(!sound, GameManager.soundEnabled);
        Phone.waitFor(() -> Phone.pixel((int) at.x + 15, (int) at.y + 15) != shown, 2000);
        press("sound");
        assertEquals(sound, GameManager.soundEnabled);
        Phone.waitFor(() -> Phone.pixel((int) at.x + 15, (int) at.y + 15) == shown, 2000);
        // Cleared so that the list holds only the two link buttons' requests, in press order.
        Phone.requests.clear();
        press("facebook");
        press("moreGames");
        assertEquals("[hmtaajawawdfacebookacomlTaltaVik, hwtmajawwajrenderedideasacomjmoreappspphp]", Phone.requests.toString());
        press("feedback");
        // Feedback opens a Form; its Back command must return to the canvas with the menu still
        // current.
        Phone.waitFor(() -> Phone.current() instanceof Form, 2000);
        Phone.command("Back");
        assertTrue(Phone.current() instanceof Canvas && GameController.currentScreen instanceof MenuScreen);
        press("exit");
        Phone.waitFor(() -> Phone.current() instanceof Alert, 2000);
        assertEquals("Are you sure you want to quit?", ((Alert) Phone.current()).getString());
        answer("No");
        assertTrue(GameController.currentScreen instanceof MenuScreen);
        MIDlet game = Phone.midlet();
        press("exit"); answer("Yes");
        // Yes stops the canvas loop, and the phone then shows a List.
        Phone.waitFor(() -> !((GameMIDlet) game).gameCanvas.running && Phone.current() instanceof List, 5000);
    }

    @Test
    void shopMenu() {
        // tapAt uses these names as given, so here each field is itself a Vector2 position, unlike
        // press, which appends Pos and Button.
        Object[][] routes = {{"upgradesButton", UpgradeScreen.class}, {"playersButton", PlayerShopScreen.class}, {"locationButton", Inventory.class}, {"backButton", MenuScreen.class}};
        for (Object[] r : routes) {
            show(ShapeType.shopMenu); tapAt((String) r[0]);
            on((Class<?>) r[1]);
        }
    }

    /**
     * Each name prefixes a Preferences key <name>PowerVersionNo; the order matches prices() and
     * values().
     */
    static final String[] UPGRADES = {"engine", "break", "suspension", "tyre", "air"};

    static int[] prices() { return new int[] {GameManager.enginePowerPrice, GameManager.breakPowerPrice, GameManager.suspensionPowerPrice, GameManager.tyrePowerPrice, GameManager.airPowerPrice}; }

    static float[] values() { return new float[] {GameManager.enginePowerValue, GameManager.breakPowerValue, GameManager.suspensionPowerValue, GameManager.tyrePowerValue, GameManager.airPowerValue}; }

    /**
     * A static Integer field of UpgradeScreen, read through the Class form of get.
     */
    static int level(String name) { return (Integer) get(UpgradeScreen.class, name); }

    @Test
    void upgradesTakeCoinsAndSurviveRestart() {
        // Version 0 puts each upgrade at level 0, so one purchase leaves all five at level 1.
        for (String u : UPGRADES) Preferences.put(u + "PowerVersionNo", "0");
        show(ShapeType.upgrades);
        coins(100000);
        // Captured before buying: each purchase is expected to raise the price by a fixed step
        // (engine +1300) and to shift the value (engine +150, suspension −0.05).
        int[] price = prices();
        float[] value = values();
        String[] buttons = {"enginePosition", "breakPowerPosition", "suspensionPosition", "tyreGripPosition", "airDynamicsPosition"};
        for (int i = 0; i < 5; i++) {
            tapAt(buttons[i]); answer("Yes");
        }
        // Zeroing live fields makes the assertions after restart see only reloaded values.
        GameManager.coins = GameManager.tyrePowerPrice = 0;
        GameManager.tyrePowerValue = 0;
        restart();
        show(ShapeType.upgrades);
        assertEquals(100000 - price[0] - price[1] - price[2] - price[3] - price[4], GameManager.coins);
        assertArrayEquals(new int[] {price[0] + 1300, price[1] + 2900, price[2] + 1200, price[3] + 1500, price[4] + 2100}, prices());
        assertArrayEquals(new float[] {value[0] + 150, value[1] + 1, value[2] - 0.05f, value[3] + 5, value[4] - 0.2f}, values(), 1e-4f);
        assertEquals("11111", "" + level("enginePowerLevel") + level("breakPowerLevel") + level("suspensionPowerLevel") + level("tyreGripLevel") + level("airDynamicsLevel"));
    }

    /** UpgradeMenu, the other upgrade screen (no button leads to it), put in place as changeScreen would. */
    @Test
    void upgradeMenuTyreGripSurvivesRestart() {
        Preferences.put("tyrePowerVersionNo", "0");
        show(ShapeType.menu);
        // Assigned directly, since no button leads to UpgradeMenu.
        GameController.currentScreen = new UpgradeMenu();
        frames(3);
        coins(100000);
        float value = GameManager.tyrePowerValue;
        tapAt("tyreGripPos"); answer("Yes");
        GameManager.tyrePowerValue = 0;
        restart();
        assertEquals(value + 5, GameManager.tyrePowerValue, 1e-4f);
    }

    @Test
    void upgradeStopsAtTenAndTakesNothingWhenPoorOrDeclined() {
        // Version 9 means one purchase reaches the top level, 10.
        Preferences.put("enginePowerVersionNo", "9");
        Preferences.put("breakPowerVersionNo", "0");
        show(ShapeType.upgrades);
        coins(1000000);
        tapAt("enginePosition"); answer("Yes");
        assertEquals(10, level("enginePowerLevel"));
        int coins = GameManager.coins, price = GameManager.enginePowerPrice;
        // At level 10 a tap raises no alert, so the canvas is still displayed five frames later.
        tapAt("enginePosition");
        frames(5);
        assertTrue(Phone.current() instanceof Canvas);
        // Declining leaves the coins and the engine price as they were after the last purchase.
        tapAt("breakPowerPosition"); answer("No");
        assertEquals(coins + " " + price, GameManager.coins + " " + GameManager.enginePowerPrice);
        coins(10);
        // With 10 coins, Yes brings a second alert instead of a purchase; coins and level stay
        // unchanged.
        tapAt("breakPowerPosition"); answer("Yes");
        assertEquals("NOT ENOUGH COINS", message());
        assertEquals("10 0", GameManager.coins + " " + level("breakPowerLevel"));
    }

    @Test
    void playersAndLocationsBoughtSurviveRestart() {
        own(0, 0, 0, 0, 0, 0);
        show(ShapeType.playerShop);
        // The expected "0 11 1111 4" after restart means the six prices add up to exactly 560000.
        coins(560000); frames(2);
        tapAt("lucyPosition"); answer("Yes");
        tapAt("santaPosition"); answer("Yes");
        show(ShapeType.locationShop);
        for (int i = 1; i <= 4; i++) {
            tapAt("location" + i + "Position"); answer("Yes");
        }
        PlayerShopScreen.lucyOwned = PlayerShopScreen.santaOwned = Inventory.location1Bought = Inventory.location4Bought = Inventory.selectionCount = 0;
        // −1 can only turn into 0 if the restart reloads the stored coins.
        GameManager.coins = -1;
        restart();
        assertEquals("0 11 1111 4", owned());
    }

    @Test
    void refusedOrUnaffordablePurchaseBuysAndCountsNothing() {
        own(0, 0, 0, 0, 0, 0);
        show(ShapeType.locationShop);
        coins(200000); frames(2);
        tapAt("location1Position"); answer("No");
        coins(100); frames(2);
        // When coins fall short, the tap shows the message straight away, with no Yes/No question
        // first.
        tapAt("location4Position");
        assertEquals("NOT ENOUGH COINS", message());
        show(ShapeType.playerShop);
        tapAt("santaPosition");
        assertEquals("NOT ENOUGH COINS", message());
        coins(60000); frames(2);
        tapAt("lucyPosition"); answer("No");
        assertEquals("60000 00 0000 0", owned());
        // The stored selection count also stays at zero, not just the live one.
        assertEquals("0", Preferences.get("bgSelectionNo"));
    }

    @Test
    void characterThenLocationThenLevelMap() {
        // Lucy, Santa and location 3 owned; player 3 then location 2 leads to car selection with
        // both selections set to 3.
        own(1, 1, 0, 0, 1, 0);
        show(ShapeType.characterSelection); tapAt("playerPos3");
        frames(2);
        tapAt("locationPos2");
        on(CarSelectScreen.class);
        assertEquals("3 3", CharacterSelectionScreen.selectedCharacter + " " + CharacterSelectionScreen.selectedBackground);
        // With no location owned, choosing player 1 skips the location step and opens car
        // selection directly.
        own(1, 0, 0, 0, 0, 0);
        show(ShapeType.characterSelection); tapAt("playerPos1");
        frames(5);
        assertTrue(GameController.currentScreen instanceof CarSelectScreen);
        assertEquals(1, CharacterSelectionScreen.selectedCharacter);
    }

    /**
     * Writes the four star strings, reloads LevelData from them, and returns the level map's
     * nodes; with " 000000000" in s0, only the first node is unlocked.
     */
    static LevelNode[] levels(String s0, String s3) {
        Preferences.put("s0", s0);
        Preferences.put("s1", "0000000000");
        Preferences.put("s2", "0000000000");
        Preferences.put("s3", s3);
        LevelData.loadLevelData();
        return (LevelNode[]) get(show(ShapeType.levelMap), "nodes");
    }

    static void tap(LevelNode n) { Phone.tap((int) n.position.x + 3, (int) n.position.y + 3); }

    @Test
    void levelMapOpensLevelsFromLevelDataAndScrollsToThirty() {
        LevelNode[] nodes = levels(" 000000000", "0");
        for (int i = 0; i < 30; i++) assertEquals(i > 0, nodes[i].locked);
        nodes = levels(" 123540000", "4");
        String state = "";
        for (int i = 0; i < 6; i++) state += (nodes[i].locked ? "L" : get(nodes[i], "hasStars") + "" + get(nodes[i], "starCount")) + " ";
        assertEquals("true1 true2 true3 true0 false0 L ", state);
        LevelData.currentLevelIndex = 0;
        tap(nodes[5]);
        frames(2);
        assertTrue(GameController.currentScreen instanceof CarSelectScreen);
        // Three leftward drags of 360 px scroll the map until node 29 lies on screen, between x 0
        // and 400.
        for (int i = 0; i < 3; i++) Phone.drag(380, 120, 20, 120, 6);
        assertTrue(nodes[29].position.x > 0 && nodes[29].position.x < 400);
        tap(nodes[29]);
        on(LevelScreen.class);
        // currentLevelIndex counts from 1: node 29 opens level 30.
        assertEquals(30, LevelData.currentLevelIndex);
        show(ShapeType.levelMap);
        // A tap at the bottom-left corner leaves the map for the menu.
        Phone.tap(3, 237);
        on(MenuScreen.class);
    }

    /**
     * True only when page n is settled, with no page turn running in either direction.
     */
    static boolean page(int n) { return (Integer) get("currentPage") == n && !(Boolean) get("advancing") && !(Boolean) get("retreating"); }

    @Test
    void helpPagesAndCredits() {
        show(ShapeType.help);
        // Waits 2 s before the first tap.
        frames(50);
        Phone.tap(200, 120); Phone.waitFor(() -> page(2), 3000);
        Phone.tap(200, 120); Phone.waitFor(() -> page(3), 3000);
        // Each Back turns one page back; from page 1 it returns to the menu.
        Phone.command("Back"); Phone.waitFor(() -> page(2), 3000);
        Phone.command("Back"); Phone.waitFor(() -> page(1), 3000);
        Phone.command("Back"); on(MenuScreen.class);
        show(ShapeType.credits);
        // Over 10 frames the credits scroll by themselves and the offset falls; an 80 px downward
        // drag must then raise it by more than 30.
        int before = (Integer) get("scrollOffset");
        frames(10);
        int after = (Integer) get("scrollOffset");
        assertTrue(after < before);
        Phone.drag(200, 60, 200, 140, 8);
        assertTrue((Integer) get("scrollOffset") > after + 30);
        Phone.command("Back"); on(MenuScreen.class);
    }

    @Test
    void highScoresPostAndShowRankOrOfferRetry() throws Exception {
        // Starts as null so the finally block stops only a server that was actually started.
        ScoreServer server = null;
        try {
            Preferences.put("topScore", "4321");
            GameScreen screen = show(ShapeType.highScores);
            // No server is listening yet, so the first attempt must fail.
            Phone.waitFor(() -> (Boolean) get(screen, "connectionFailed"), 5000);
            server = new ScoreServer(18080); // where hillcar.jad's HighScore-URL points
            // The bottom-right tap retries, now reaching the server on port 18080.
            Phone.tap(397, 237);
            Phone.waitFor(() -> (Boolean) get(screen, "showScores"), 5000);
            // The body carries the device UUID, fname as the literal text null, and the score
            // taken from topScore.
            assertEquals("UUID=" + GameController.uuid + "&fname=null&score=4321", server.lastPost);
            // The first row returned is this device with 4321, ranked 1.
            assertEquals(GameController.uuid + " 4321 1", ((String[]) get(screen, "names"))[0] + " " + ((String[]) get(screen, "scores"))[0] + " " + get(screen, "rank"));
        } finally {
            if (server != null) server.stop();
        }
    }

    @Test
    void keypadCursorDrivesTheScreens() {
        show(ShapeType.menu);
        // selectorPos is static, so the finally block resets it to null to keep the cursor from
        // carrying into later tests.
        Selector.init();
        try {
            float x = Selector.selectorPos.x;
            // Holding key −4 for five frames must move the cursor right; −5 then selects under the
            // cursor and −6 goes back.
            Phone.press(-4);
            frames(5);
            Phone.release(-4);
            assertTrue(Selector.selectorPos.x > x);
            Vector2 shop = (Vector2) get("shopPos");
            Selector.selectorPos.set(shop.x + 3, shop.y + 3);
            Phone.key(-5);
            on(ShopMenuScreen.class);
            Phone.key(-6);
            on(MenuScreen.class);
            LevelNode[] nodes = levels(" 440000000", "0");
            Selector.selectorPos.set(nodes[1].position.x + 3, nodes[1].position.y + 3);
            Phone.key(-5);
            on(LevelScreen.class);
            // The cursor on node 1 opens level 2, matching the 1-based index.
            assertEquals(2, LevelData.currentLevelIndex);
        } finally {
            Selector.selectorPos = null;
        }
    }
}

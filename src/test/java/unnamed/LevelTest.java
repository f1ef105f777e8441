package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.ResourceLoader;
import com.taltavik.platform.SpriteFrame;
import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;
import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

/** The level (issue 6): a map and a car loaded, driven, coins, flag, crash, pause; the rules they rest on. */
class LevelTest {

    /** LevelScreen's state: 1 driving, 2 loading, 3 game over, 4 level clear, 5 paused. */
    static int state() {
        return GameController.currentScreen == LevelScreen.instance ? (Integer) ScreensTest.get(LevelScreen.instance, "state") : -1;
    }

    /** Opens level n (as a tap on the level map does) with this character and location; returns once the car stands on it. */
    static LevelScreen level(int n, int character, int background) {
        Phone.start();
        GameMIDlet.instance.isMultitouchEnabled = false; // taps come through the canvas
        Phone.waitFor(() -> GameController.currentScreen != null && !(GameController.currentScreen instanceof LoadingScreen), 10000);
        GameManager.enginePowerValue = 500; // a fresh game's car, whatever was upgraded before
        GameManager.breakPowerValue = 2;
        GameManager.suspensionPowerValue = 0.5f;
        GameManager.airPowerValue = 4;
        GameManager.tyrePowerValue = 8;
        CharacterSelectionScreen.selectedCharacter = character;
        CharacterSelectionScreen.selectedBackground = background;
        LevelData.currentLevelIndex = n;
        GameManager.changeScreen(ShapeType.level);
        Phone.waitFor(() -> state() == 1, 10000);
        return LevelScreen.instance;
    }

    /** Carries the whole car by (dx, dy), about 20 px a frame, as if it drove there. */
    static void moveCar(LevelScreen s, float dx, float dy) {
        Body[] car = {s.headBody, s.frameBody, s.rearWheelBody, s.frontWheelBody};
        int n = (int) Math.max(Math.abs(dx), Math.abs(dy)) / 20 + 1;
        for (int k = 0; k < n; k++, LockSupport.parkNanos(34_000_000)) {
            for (int i = 0; i < car.length; i++) {
                car[i].getPosition().x += dx / n;
                car[i].getPosition().y += dy / n;
            }
        }
    }

    /** Saved progress: level 1 open, nothing else; 100 coins in the bank. */
    static void freshProgress() {
        Phone.start();
        Preferences.put("s0", " 000000000");
        Preferences.put("s1", "0000000000");
        Preferences.put("s2", "0000000000");
        Preferences.put("s3", "0");
        LevelData.loadLevelData();
        Preferences.put("StoredCoins", "100");
        GameManager.coins = 100;
    }

    @Test
    void gasDrivesForwardOnTheGroundWithTheCameraAndBrakeReverses() {
        LevelScreen s = level(1, 1, 0);
        Body f = s.frameBody;
        float x0 = f.getPosition().x;
        Phone.press(-4); // right arrow: gas, from the level's first frame
        Phone.waitFor(() -> f.getPosition().x > x0 + 400 || s.dead, 8000);
        Phone.release(-4);
        assertFalse(s.dead);
        assertTrue(s.rearWheelBody.getPosition().y > -192 && f.getPosition().y > s.rearWheelBody.getPosition().y, "on the ground (y -200), upright");
        assertEquals(f.getPosition().x - 80, s.levelMap.cameraX, 40);
        Phone.drag(100, 120, 100, 120, 0); // a tap on the left half: the brake
        Phone.press(-3); // left arrow: brake, then reverse
        Phone.waitFor(() -> f.linearVelocity.x < -10, 10000);
        Phone.release(-3);
        assertEquals(1, state());
    }

    @Test
    void drivingThroughACoinScoresItAndRemovesIt() {
        LevelScreen s = level(1, 1, 0);
        assertEquals(0, GameScene.score);
        int entities = EntityManager.entities.size();
        moveCar(s, 330, 0); // 90 px before the first coin
        Phone.press(-4);
        Phone.waitFor(() -> GameScene.score == 75, 4000);
        Phone.release(-4);
        Phone.waitFor(() -> EntityManager.entities.size() == entities - 1, 2000);
    }

    @Test
    void passingTheFlagSavesStarsCoinsAndUnlocksAndNextLoadsTheNextLevel() {
        freshProgress();
        LevelScreen s = level(1, 1, 0);
        moveCar(s, 1950, 50); // up the climb, to before the third coin and the flag
        Phone.press(-4);
        Phone.waitFor(() -> GoalMarker.levelCleared, 6000);
        Phone.release(-4);
        Phone.waitFor(() -> state() == 4, 8000);
        assertEquals(" 344000000", Preferences.get("s0")); // 3 stars (under 0:50), levels 2 and 3 open
        assertTrue(GameScene.score >= 75);
        assertEquals(100 + GameScene.score, GameManager.coins);
        assertEquals(String.valueOf(GameManager.coins), Preferences.get("StoredCoins"));
        Phone.tap(340, 216); // Next
        Phone.waitFor(() -> state() == 1, 10000);
        assertEquals(2, LevelData.currentLevelIndex);
        assertEquals(0, GameScene.score);
    }

    @Test
    void nextAfterTheLastLevelLoadsTheFirst() {
        freshProgress();
        LevelScreen s = level(30, 1, 0);
        moveCar(s, 2100, 50);
        Phone.press(-4);
        Phone.waitFor(() -> state() == 4, 10000);
        Phone.release(-4);
        assertEquals("3", Preferences.get("s3"));
        Phone.tap(340, 216);
        Phone.waitFor(() -> state() == 1, 10000);
        assertEquals(1, LevelData.currentLevelIndex);
        assertNotNull(LevelScreen.instance.frameBody);
    }

    @Test
    void headOnTheGroundIsGameOverEvenPastTheFlagSavingNothingAndRestartClearsTheScore() {
        freshProgress();
        LevelScreen s = level(1, 1, 0);
        moveCar(s, 2030, 50); // over the coins, to 200 px before the flag
        assertTrue(GameScene.score > 0);
        Phone.key(-7); // right soft key: pause
        Phone.waitFor(() -> state() == 5, 2000);
        Phone.sync();
        s.headBody.getPosition().y = -150; // the head down on the ground (y -150)
        Phone.tap(220, 77); // Resume
        moveCar(s, 300, 0); // the wreck carried past the flag
        Phone.waitFor(() -> state() == 3, 5000);
        assertEquals(" 000000000", Preferences.get("s0"));
        assertEquals("100", Preferences.get("StoredCoins"));
        assertEquals(100, GameManager.coins);
        Phone.tap(200, 100); // Restart
        Phone.waitFor(() -> state() == 1, 10000);
        assertEquals(0, GameScene.score);
        moveCar(s, 0, -600); // off the bottom of the map
        Phone.waitFor(() -> state() == 3, 5000);
    }

    @Test
    void pauseStopsTheCarAndQuitReturnsToTheMenu() {
        LevelScreen s = level(1, 1, 0);
        GameController.pause(); // the phone hides the game
        assertEquals(5, state());
        Phone.tap(220, 77); // Resume
        Phone.tap(390, 10); // the pause button
        assertEquals(5, state());
        float x = s.frameBody.getPosition().x;
        Phone.press(-4);
        Phone.sync();
        Phone.release(-4);
        assertEquals(x, s.frameBody.getPosition().x);
        Phone.tap(160, 180); // Quit
        Phone.waitFor(() -> GameController.currentScreen instanceof MenuScreen && !(Phone.current() instanceof Canvas), 10000);
        Phone.command("OK"); // the request to rate the game, shown on leaving a level
        assertTrue(Phone.current() instanceof Canvas);
    }

    @Test
    void characterPicksTheCarFileAndLocationTheGroundColours() {
        LevelScreen s = level(1, 2, 1);
        assertEquals("/car_girl.json", MapLoader.carResourcePath);
        assertSame(s.frameBody, SceneLoader.bodyRegistry.get("/car_girl.json>frameBody"));
        Phone.sync();
        assertEquals(0x331100, Phone.pixel(120, 180)); // location 1's ground
        level(1, 1, 0);
        assertEquals("/car.json", MapLoader.carResourcePath);
    }

    @Test
    void starDigitsKeepTheBestAndUnlockTheNextTwoAcrossSections() {
        freshProgress();
        Preferences.put("s0", " 440000000");
        LevelData.loadLevelData();
        LevelData.currentLevelIndex = 2;
        LevelData.setStars(0); // played with no star: 5
        assertEquals(" 454400000", Preferences.get("s0"));
        LevelData.setStars(2);
        LevelData.setStars(1); // a worse run keeps the 2
        assertEquals(" 424400000", Preferences.get("s0"));
        LevelData.currentLevelIndex = 9;
        LevelData.setStars(3);
        assertEquals(" 424400003", Preferences.get("s0"));
        assertEquals("4400000000", Preferences.get("s1"));
        LevelData.currentLevelIndex = 29;
        LevelData.setStars(1);
        assertEquals("4", Preferences.get("s3"));
        LevelData.currentLevelIndex = 30;
        LevelData.setStars(2);
        assertEquals("2", Preferences.get("s3"));
        LevelData.loadLevelData();
        assertEquals(2, LevelData.getStars((byte) 30));
        assertEquals(1, LevelData.getStars((byte) 29));
    }

    @Test
    void jsonReaderReadsTheCarFiles() throws Exception {
        String[] files = {"/car.json", "/car_girl.json", "/car_santa.json"};
        for (int i = 0; i < files.length; i++) {
            JsonObject car = new JsonObject(ResourceLoader.readText(files[i]));
            JsonArray bodies = car.getArray("body");
            assertEquals(4, bodies.size());
            assertEquals("frameBody", bodies.getObject(0).getString("name"));
            JsonObject fixture = bodies.getObject(0).getArray("fixture").getObject(0);
            assertEquals("frameFixture", fixture.getString("name"));
            assertEquals("2", fixture.getString("filter-categoryBits"));
            assertEquals("-30", fixture.getObject("polygon").getObject("vertices").getArray("x").getString(0));
            assertEquals(22.0, bodies.getObject(0).getObject("position").getNumber("y"));
            assertNull(bodies.getObject(0).getOptionalString("bullet"));
            assertNull(car.getOptionalArray("none"));
            assertEquals(6, car.getArray("image").getObject(0).getArray("glDrawElements").size());
        }
        JsonObject o = new JsonObject("{ \"a\" : [ {\"b\":\"x,\\\"y}\"} , 0 ], \"c\":true, \"d\":null }");
        assertEquals("x,\"y}", o.getArray("a").getObject(0).getString("b"));
        assertEquals("0", o.getArray("a").getString(1));
        assertEquals("true", o.getString("c"));
        assertNull(o.getString("d"));
        assertThrows(GameException.class, () -> new JsonObject("{\"a\" 1}").getRaw("a"));
        assertThrows(GameException.class, () -> new JsonObject("{}").getArray("body"));
    }

    @Test
    void animationSequencesKeepTheirTimeAndLoopsAndRestartWhenAsked() {
        AnimationPlayer a = new AnimationPlayer(null);
        a.addSequence(new SpriteFrame[4], 1400); // 1.4 s over four frames
        a.addSequence(new SpriteFrame[2], 700);
        assertArrayEquals(new int[] {350, 350, 350, 350}, a.frameDurations[0]);
        assertArrayEquals(new int[] {350, 350}, a.frameDurations[1]);
        a.setSequence(1, false, 3); // the second, three times over
        assertEquals(3, a.loopsRemaining);
        a.currentFrame = 1;
        a.setSequence(1, true, 2); // the same one again from its first frame, twice
        assertEquals(0, a.currentFrame);
        assertEquals(2, a.loopsRemaining);
        Phone.start();
        UiImages.loadImages();
        assertEquals(-1, new GameScene(0, 0).animation.loopsRemaining); // a coin still spins until it is taken
    }

    @Test
    void sceneImagesOnNoBodyOrWithoutTheirMeshArraysAreLeftOutAndTheSceneLoads() throws Exception {
        Phone.start();
        SceneLoader.loadScene(new PhysicsWorld(), "/scenes/images.json", 0, 0, true);
        Body a = (Body) SceneLoader.bodyRegistry.get("/scenes/images.json>a");
        Body b = (Body) SceneLoader.bodyRegistry.get("/scenes/images.json>b");
        assertEquals(1, ((UrlEncoder) a.getUserData()).meshes.size()); // its own image, not the one without a body
        assertEquals(0, ((UrlEncoder) b.getUserData()).meshes.size()); // its image has no vertices, uvs or triangles
    }

    @Test
    void mapReaderSectionsGiveShapesGroundEntitiesAndSensors() throws Exception {
        level(1, 1, 0);
        GameController.pause(); // the level stands still while the map is read beside it
        UiImages.loadImages();
        new EntityManager();
        SceneLoader.clearRegistries();
        PhysicsWorld w = new PhysicsWorld();
        MapLoader map = new MapLoader("/maps/sections.map", w);
        assertEquals(1000, map.bottomRight.x);
        assertEquals(2 + 4 + 1, w.getBodyCount()); // two ground segments, the car, the sensor
        assertNotNull(SceneLoader.bodyRegistry.get("/car.json>headBody"));
        assertNotNull(SceneLoader.bodyRegistry.get("sensors>s1"));
        String spans = ""; // the chain followed from its edges: (0,-200) (500,-200) (1000,-150)
        for (int i = 0; i < 2; i++) {
            Vector2[] v = w.getBodies()[i].getModel().getVertices();
            spans += (int) Math.min(Math.min(v[0].x, v[1].x), v[2].x) + "-" + (int) Math.max(Math.max(v[0].x, v[1].x), v[2].x) + " ";
        }
        assertEquals("0-500 500-1000 ", spans);
        assertEquals(2, EntityManager.entities.size());
        assertTrue(EntityManager.entities.getItem(0) instanceof GameScene);
        assertEquals(300, ((GameObject) EntityManager.entities.getItem(0)).position.x);
        assertTrue(EntityManager.entities.getItem(1) instanceof GoalMarker);
        Field shapes = MapLoader.class.getDeclaredField("shapes");
        shapes.setAccessible(true);
        assertEquals(3, ((MeshData2) ((com.taltavik.platform.SimpleList) shapes.get(map)).getItem(0)).points.length);
    }
}

/*
 * Runs one level of a physics driving game as a small state machine held in the state field: 2
 * loads the level behind an animated loading screen, 1 plays, 3 shows game over, 4 shows level
 * clear and 5 shows the pause menu. In play, update steps the physics world, scrolls the camera
 * after the car's frame body, applies gas and brake torque from input flags and counts a
 * minutes:seconds clock. That clock later decides the star rating. render, paint2D and paint3D
 * draw whatever the current state needs. Key input is routed into the same flags and pointer
 * handlers as touch. Restart and next level free per-level resources and go back to state 2, while
 * release also frees audio.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.MusicPlayer;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SimpleList;
import com.taltavik.platform.SoundPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * Passed to the physics world as its listener during loading, which is the route by which
 * onCollision receives Contact objects; the constructor stores the newest screen in the static
 * instance field.
 */
public final class LevelScreen extends SceneObject implements Camera2 {
   /**
    * Points at the most recently constructed screen, so other classes can reach the running level
    * through a static field.
    */
   public static LevelScreen instance;

   /**
    * Phase selector: 1 playing, 2 loading, 3 game over, 4 level cleared, 5 paused. It is 2 right
    * after construction because the constructor calls setUpLoadingScreen.
    */
   private int state;

   /**
    * Makes the loading state take two update passes: the first only starts the repaint thread and
    * returns, so the loading screen can be drawn before the blocking load runs on the second pass.
    */
   private boolean loadingShown;

   /**
    * Outline width of the loading bar, 80% of the screen width and computed once at construction;
    * a 240 px wide screen gives 192.
    */
   private final float barWidth = GameController.width * 80 / 100;

   /**
    * Outline height, 2.5% of the screen width; 240 px gives 6.
    */
   private final float barHeight = GameController.width * 2.5f / 100;

   /**
    * Full fill width, one percent of screen width narrower than the outline so the fill sits
    * inside it; 240 px gives about 189.
    */
   private final float barMaxWidth = GameController.width * 79 / 100;

   /**
    * Fill height, thinner than the outline so that barFillY can centre the fill vertically inside
    * it.
    */
   private final float barFillHeight = GameController.width * 1.5f / 100;

   /**
    * Target fill width. It becomes barMaxWidth as soon as loading begins, and loadFill grows
    * toward it.
    */
   private float loadProgress;

   /**
    * Fill width actually drawn; each loading-screen paint adds 1% of the screen width until it
    * reaches loadProgress.
    */
   private float loadFill;

   /**
    * Top edge of the bar outline, 90% of the way down the screen.
    */
   private float barY = GameController.height * 90 / 100;

   /**
    * Top of the fill rectangle, recomputed on every loading paint from barY and the two heights.
    */
   private float barFillY;

   /**
    * Backdrop of the loading screen; set to null once loading completes and recreated by
    * setUpLoadingScreen.
    */
   private Bitmap loadingBackground;

   /**
    * Pool of loading tips; each entry is a StringList whose values are drawn as separate lines.
    */
   private SimpleList tipList;

   /**
    * Counts loading-screen paints so the tip can rotate every 91 paints.
    */
   private int tipTimer;

   /**
    * Tip currently shown; reset to null after loading and chosen again by setUpLoadingScreen.
    */
   private StringList currentTip;

   /**
    * Created fresh on every load; stepped once per play update and drawn by paint3D.
    */
   private PhysicsWorld physicsWorld;

   /**
    * Map for the current level; carries the camera offsets cameraX/cameraY and the bottomRight
    * extent used by the fall-off test.
    */
   public MapLoader levelMap;

   /**
    * A contact touching this body but none of the three car bodies kills the player; see
    * onCollision.
    */
   public Body headBody;

   /**
    * Body the camera follows; it also sizes the car box and receives the tilt torque from gas and
    * brake.
    */
   public Body frameBody;

   /**
    * Driven wheel: gas and brake act on its torque and spin, and its angular speed moves the
    * speedometer needle.
    */
   public Body rearWheelBody;

   /**
    * Only tuned for bounce and grip at load time and excluded from fatal contacts.
    */
   public Body frontWheelBody;

   /**
    * Its radius gives the half-size of the on-screen car box computed at the start of each play
    * update.
    */
   private ConvexPolygon frameFixture;

   /**
    * Frame position after the previous step; subtracting it from the current one gives the camera
    * delta.
    */
   private Vector2 lastFramePosition;

   /**
    * Created only while firstLoad is true, so restarts and next-level loads reuse the same player
    * until release.
    */
   MusicPlayer music;

   /**
    * Scrolling backdrop picked from the selected background; its offsetX moves at half the
    * camera's horizontal speed.
    */
   private SpriteImage background;

   /**
    * Created on every load; updated each play step after the finish check.
    */
   private EntityManager entityManager;

   /**
    * Font for the in-game clock and the level-clear texts; the loading screen uses
    * GameManager.font instead.
    */
   private SpriteFont font;

   /**
    * Set by brake key or left-half touch and read every play step; static, so it outlives a single
    * screen instance.
    */
   private static boolean braking;

   /**
    * Set by gas key or right-side touch; cleared on release, on death, on an edge drag and when
    * the level is cleared.
    */
   public static boolean accelerating;

   /**
    * Pointer id that started braking, so that lifting a different finger does not cancel the
    * brake.
    */
   private int brakeTouchId;

   /**
    * Pointer id that started accelerating, matched in pointerReleased for the same reason.
    */
   private int accelerateTouchId;

   /**
    * Once true, input and car control are ignored and the clock stops; only the restart path
    * clears it.
    */
   boolean dead;

   /**
    * Horizontal frame movement over the last step, which is the amount the camera scrolls.
    */
   public static float cameraDeltaX;

   /**
    * Vertical movement in screen direction, that is, the negated physics delta, since physics y
    * grows upward and screen y grows downward.
    */
   public static float cameraDeltaY;

   /**
    * Top-left corner of the resume or next button; render repositions it per state and the pointer
    * hit tests read it.
    */
   private Vector2 continueButton;

   /**
    * Top-left corner of the restart button. It is set at load time, and render moves it for the
    * game-over and level-clear layouts.
    */
   private Vector2 restartButton;

   /**
    * Top-left corner of the quit button, laid out again in every menu state by render.
    */
   private Vector2 quitButton;

   /**
    * Centred position for the paused label, computed during loading.
    */
   private Vector2 pausedLabelPosition;

   /**
    * Horizontal shrink applied to each side of the car box, so the box is narrower than the
    * fixture radius suggests.
    */
   private int carInsetX;

   /**
    * Vertical shrink applied to the top and bottom of the car box.
    */
   private int carInsetY;

   /**
    * Right edge of the car box in screen coordinates, recomputed at the start of each play update
    * before the physics step.
    */
   public static float carRight;

   /**
    * Left edge of the car box in screen pixels; once it passes 30 px beyond the right edge of the
    * screen the level counts as cleared.
    */
   public static float carLeft;

   /**
    * Top edge of the car box in screen pixels, derived from the negated physics y.
    */
   public static float carTop;

   /**
    * Bottom edge of the car box in screen pixels.
    */
   public static float carBottom;

   /**
    * Counts calls to countDownToGameOver; game over is declared once it exceeds 30.
    */
   private int deathTimer;

   /**
    * Stays set after a death so each update keeps advancing the game-over countdown.
    */
   private boolean diedFlag;

   /**
    * Counts play updates toward the next clock second.
    */
   private int frameCounter;

   /**
    * Minutes part of the elapsed level time.
    */
   private int minutes;

   /**
    * Seconds part shown on screen, 0 to 59.
    */
   private int seconds;

   /**
    * Running second count that rolls over into minutes at 60.
    */
   private int frameSeconds;

   /**
    * Stars earned, 0 to 3, fixed when the level is cleared and drawn on the level-clear screen.
    */
   private int starRating;

   /**
    * True until audio has been loaded, and set back to true by release so audio is loaded again
    * next time.
    */
   private boolean firstLoad;

   /**
    * Prepares a fresh screen with zero score and moves straight into the loading state; the level
    * itself is built later by update.
    */
   public LevelScreen() {
      GameController.init3D();

      firstLoad = true;

      instance = this;

      carInsetX = 15;
      carInsetY = 20;

      GameScene.score = 0;

      deathTimer = 0;

      // Leaves state at 2, so the first update begins loading.
      setUpLoadingScreen();

      loadingShown = false;

      deathTimer = 0;
   }

   /**
    * Advances one frame according to the phase. Play simulates and scores, loading builds the
    * level in two passes, and the menu phases only move the selector.
    */
   public final void update() {
      if (state == 1) {
         // update the car's box on the screen
         carRight = frameBody.getPosition().x + frameFixture.getRadius() - levelMap.cameraX - carInsetX;
         // Worked example: frame x 500, radius 40 and cameraX 400 give carRight 500+40-400-15 =
         // 125 and carLeft 500-40-400+15 = 75. With y -300 and cameraY 200, carTop is
         // 300-40-200+20 = 80 and carBottom is 120.
         carLeft = frameBody.getPosition().x - frameFixture.getRadius() - levelMap.cameraX + carInsetX;
         carTop = -frameBody.getPosition().y - frameFixture.getRadius() - levelMap.cameraY + carInsetY;
         carBottom = -frameBody.getPosition().y + frameFixture.getRadius() - levelMap.cameraY - carInsetY;

         // update world every frame
         physicsWorld.step();

         // cache the framePosition, for use in scrolling the world.
         Vector2 framePosition = new Vector2(frameBody.getPosition());

         // only scroll while the level is not cleared
         if (!GoalMarker.levelCleared) {
            // scroll camera in the direction of the character frame
            cameraDeltaX = (framePosition.x - lastFramePosition.x);
            // Sign flip turns upward physics motion into upward screen motion; a frame rising from
            // y 10 to 14 gives cameraDeltaY -4.
            cameraDeltaY = -(framePosition.y - lastFramePosition.y);

            // update lastFramePosition
            lastFramePosition = framePosition;

            // scroll physics world camera
            levelMap.moveCamera(cameraDeltaX, cameraDeltaY, 0);

            // move background for a smooth scrolling effect!
            background.offsetX -= (int) cameraDeltaX / 2;

            // just to be sure that the car has died when it falls off the map
            if (-framePosition.y > (levelMap.bottomRight.y + (GameController.height / 2))) {
               // Reached when the frame's screen-direction y passes the map's bottom by more than
               // half a screen height. onPlayerDied runs only the first time, while diedFlag keeps
               // the countdown going on every update.
               diedFlag = true;
               if (!dead) {
                  onPlayerDied();
               }
            }
            if (diedFlag) {
               // The countdown sits inside the not-cleared block, so it never runs once the goal
               // is reached.
               countDownToGameOver();
            }

            // control the rear tyre
            if (state == 1 && !dead) {
               if (!GoalMarker.levelCleared) {
                  // Both torques are applied on every step while the flag is held, so their effect
                  // builds up frame by frame rather than once per press.
                  if (accelerating) {
                     rearWheelBody.applyTorque(-GameManager.enginePowerValue);
                     frameBody.applyTorque(GameManager.airPowerValue * GameManager.enginePowerValue);
                  }
                  if (braking) {
                     // Spin above 2 is divided by breakPowerValue on each step; 8 with a value of
                     // 2 becomes 4, then 2. At 2 or below, including negative spin, a torque
                     // opposite to the gas torque is applied instead.
                     if (rearWheelBody.getAngularVelocity() > 2) {
                        rearWheelBody.setAngularVelocity(rearWheelBody.getAngularVelocity() / GameManager.breakPowerValue);
                     } else {
                        rearWheelBody.applyTorque(GameManager.enginePowerValue);
                     }
                     // Frame torque has the opposite sign to the one applied while accelerating.
                     frameBody.applyTorque(-GameManager.airPowerValue * GameManager.enginePowerValue);
                  }
               }
            }

            if (!dead) {
               // The check passes when frameCounter reaches 31, after which it resets to 0 and is
               // incremented to 1. One clock second is therefore counted every 31 updates, with 32
               // for the first.
               if (frameCounter > 30) {
                  frameSeconds++;
                  // frameSeconds 59 shows 0:59, and the next tick resets both counters and shows
                  // 1:00.
                  if (frameSeconds < 60) {
                     seconds = frameSeconds;
                  } else {
                     seconds = 0;
                     frameSeconds = 0;
                     minutes++;
                  }
                  frameCounter = 0;
               }
               frameCounter++;
            }
         }

         // did player complete the level?
         if (carLeft > GameController.width + 30) {
            // This check lies outside the not-cleared block, so it runs on every play update until
            // state leaves 1.
            Logger.logMessage("level clear");
            // Converts the clock to seconds; 1:05 gives 65.
            int totalTime = minutes * 60 + seconds;

            // Thresholds are tested from the strictest down; with level 1's 50/60/70, 55 s earns 2
            // stars and 75 s earns none.
            if (totalTime <= LevelData.threeStarTime) {
               starRating = 3;
            } else if (totalTime <= LevelData.twoStarTime) {
               starRating = 2;
            } else if (totalTime <= LevelData.oneStarTime) {
               starRating = 1;
            } else {
               starRating = 0;
            }

            // Blocks the update for 200 ms before the result is recorded.
            PlatformService.sleep(200);
            // Clears the static gas flag so it is not still set when the next level starts.
            accelerating = false;
            LevelData.setStars(starRating);
            // Adds this run's score to the stored coin total, which the next line persists as a
            // string preference.
            GameManager.coins += GameScene.score;
            // save coins count
            Preferences.put("StoredCoins", GameManager.coins + "");
            // Switches to the level-clear screen; render lays out its buttons and pointerPressed
            // hit-tests them.
            state = 4;
         }
         // update the coins and the goal
         entityManager.update();
      } else if (state == 2) {
         // First pass of loading: it starts the repaint thread and returns, so the loading screen
         // is shown while the second pass blocks.
         if (!loadingShown) {
            loadingShown = true;
            PlatformService.startRepaintThread();
            return;
         }
         try {
            try {
               // Full-width target; paintLoadingScreen grows loadFill toward it during the
               // blocking load.
               loadProgress = barMaxWidth * 100f / 100f;

               // Clock and score restart on every load, including restarts and next-level loads.
               seconds = 0;
               frameSeconds = 0;
               frameCounter = 0;
               minutes = 0;
               GameScene.score = 0;

               // Per-level star limits in seconds, with display strings in m:ss form for the
               // level-clear screen. An index outside 1–30 leaves whatever values were set before.
               if (LevelData.currentLevelIndex == 1) {
                  LevelData.oneStarTime = 70;
                  LevelData.twoStarTime = 60;
                  LevelData.threeStarTime = 50;
                  LevelData.oneStarTimeText = "1:10";
                  LevelData.twoStarTimeText = "1:00";
                  LevelData.threeStarTimeText = "0:50";

               } else if (LevelData.currentLevelIndex == 2) {
                  LevelData.oneStarTime = 71;
                  LevelData.twoStarTime = 61;
                  LevelData.threeStarTime = 51;
                  LevelData.oneStarTimeText = "1:11";
                  LevelData.twoStarTimeText = "1:01";
                  LevelData.threeStarTimeText = "0:51";
               } else if (LevelData.currentLevelIndex == 3) {
                  LevelData.oneStarTime = 80;
                  LevelData.twoStarTime = 75;
                  LevelData.threeStarTime = 65;
                  LevelData.oneStarTimeText = "1:20";
                  LevelData.twoStarTimeText = "1:15";
                  LevelData.threeStarTimeText = "1:05";
               } else if (LevelData.currentLevelIndex == 4) {
                  LevelData.oneStarTime = 75;
                  LevelData.twoStarTime = 65;
                  LevelData.threeStarTime = 55;
                  LevelData.oneStarTimeText = "1:15";
                  LevelData.twoStarTimeText = "1:05";
                  LevelData.threeStarTimeText = "0:55";
               } else if (LevelData.currentLevelIndex == 5) {
                  LevelData.oneStarTime = 80;
                  LevelData.twoStarTime = 70;
                  LevelData.threeStarTime = 60;
                  LevelData.oneStarTimeText = "1:20";
                  LevelData.twoStarTimeText = "1:15";
                  LevelData.threeStarTimeText = "1:05";
               } else if (LevelData.currentLevelIndex == 6) {
                  LevelData.oneStarTime = 120;
                  LevelData.twoStarTime = 100;
                  LevelData.threeStarTime = 85;
                  LevelData.oneStarTimeText = "2:00";
                  LevelData.twoStarTimeText = "1:40";
                  LevelData.threeStarTimeText = "1:25";
               } else if (LevelData.currentLevelIndex == 7) {
                  LevelData.oneStarTime = 110;
                  LevelData.twoStarTime = 95;
                  LevelData.threeStarTime = 80;
                  LevelData.oneStarTimeText = "1:50";
                  LevelData.twoStarTimeText = "1:35";
                  LevelData.threeStarTimeText = "1:20";
               } else if (LevelData.currentLevelIndex == 8) {
                  LevelData.oneStarTime = 135;
                  LevelData.twoStarTime = 120;
                  LevelData.threeStarTime = 105;
                  LevelData.oneStarTimeText = "2:15";
                  LevelData.twoStarTimeText = "2:00";
                  LevelData.threeStarTimeText = "1:45";
               } else if (LevelData.currentLevelIndex == 9) {
                  LevelData.oneStarTime = 105;
                  LevelData.twoStarTime = 95;
                  LevelData.threeStarTime = 80;
                  LevelData.oneStarTimeText = "1:45";
                  LevelData.twoStarTimeText = "1:35";
                  LevelData.threeStarTimeText = "1:20";
               } else if (LevelData.currentLevelIndex == 10) {
                  LevelData.oneStarTime = 145;
                  LevelData.twoStarTime = 135;
                  LevelData.threeStarTime = 125;
                  LevelData.oneStarTimeText = "2:25";
                  LevelData.twoStarTimeText = "2:15";
                  LevelData.threeStarTimeText = "2:05";
               } else if (LevelData.currentLevelIndex == 11) {
                  LevelData.oneStarTime = 180;
                  LevelData.twoStarTime = 170;
                  LevelData.threeStarTime = 160;
                  LevelData.oneStarTimeText = "3:00";
                  LevelData.twoStarTimeText = "2:50";
                  LevelData.threeStarTimeText = "2:40";
               } else if (LevelData.currentLevelIndex == 12) {
                  LevelData.oneStarTime = 145;
                  LevelData.twoStarTime = 135;
                  LevelData.threeStarTime = 125;
                  LevelData.oneStarTimeText = "2:25";
                  LevelData.twoStarTimeText = "2:15";
                  LevelData.threeStarTimeText = "2:05";
               } else if (LevelData.currentLevelIndex == 13) {
                  LevelData.oneStarTime = 145;
                  LevelData.twoStarTime = 135;
                  LevelData.threeStarTime = 125;
                  LevelData.oneStarTimeText = "2:25";
                  LevelData.twoStarTimeText = "2:15";
                  LevelData.threeStarTimeText = "2:05";
               } else if (LevelData.currentLevelIndex == 14) {
                  LevelData.oneStarTime = 135;
                  LevelData.twoStarTime = 130;
                  LevelData.threeStarTime = 120;
                  LevelData.oneStarTimeText = "2:15";
                  LevelData.twoStarTimeText = "2:10";
                  LevelData.threeStarTimeText = "2:00";
               } else if (LevelData.currentLevelIndex == 15) {
                  LevelData.oneStarTime = 160;
                  LevelData.twoStarTime = 150;
                  LevelData.threeStarTime = 140;
                  LevelData.oneStarTimeText = "2:40";
                  LevelData.twoStarTimeText = "2:30";
                  LevelData.threeStarTimeText = "2:20";
               } else if (LevelData.currentLevelIndex == 16) {
                  LevelData.oneStarTime = 150;
                  LevelData.twoStarTime = 140;
                  LevelData.threeStarTime = 130;
                  LevelData.oneStarTimeText = "2:30";
                  LevelData.twoStarTimeText = "2:20";
                  LevelData.threeStarTimeText = "2:10";
               } else if (LevelData.currentLevelIndex == 17) {
                  LevelData.oneStarTime = 250;
                  LevelData.twoStarTime = 230;
                  LevelData.threeStarTime = 200;
                  LevelData.oneStarTimeText = "4:10";
                  LevelData.twoStarTimeText = "3:50";
                  LevelData.threeStarTimeText = "3:20";
               } else if (LevelData.currentLevelIndex == 18) {
                  LevelData.oneStarTime = 150;
                  LevelData.twoStarTime = 140;
                  LevelData.threeStarTime = 130;
                  LevelData.oneStarTimeText = "2:30";
                  LevelData.twoStarTimeText = "2:20";
                  LevelData.threeStarTimeText = "2:10";
               } else if (LevelData.currentLevelIndex == 19) {
                  LevelData.oneStarTime = 230;
                  LevelData.twoStarTime = 210;
                  LevelData.threeStarTime = 190;
                  LevelData.oneStarTimeText = "3:50";
                  LevelData.twoStarTimeText = "3:30";
                  LevelData.threeStarTimeText = "3:10";
               } else if (LevelData.currentLevelIndex == 20) {
                  LevelData.oneStarTime = 200;
                  LevelData.twoStarTime = 180;
                  LevelData.threeStarTime = 160;
                  LevelData.oneStarTimeText = "3:20";
                  LevelData.twoStarTimeText = "3:00";
                  LevelData.threeStarTimeText = "2:40";
               } else if (LevelData.currentLevelIndex == 21) {
                  LevelData.oneStarTime = 220;
                  LevelData.twoStarTime = 200;
                  LevelData.threeStarTime = 180;
                  LevelData.oneStarTimeText = "3:40";
                  LevelData.twoStarTimeText = "3:20";
                  LevelData.threeStarTimeText = "3:00";
               } else if (LevelData.currentLevelIndex == 22) {
                  LevelData.oneStarTime = 260;
                  LevelData.twoStarTime = 240;
                  LevelData.threeStarTime = 220;
                  LevelData.oneStarTimeText = "4:20";
                  LevelData.twoStarTimeText = "4:00";
                  LevelData.threeStarTimeText = "3:40";
               } else if (LevelData.currentLevelIndex == 23) {
                  LevelData.oneStarTime = 160;
                  LevelData.twoStarTime = 145;
                  LevelData.threeStarTime = 130;
                  LevelData.oneStarTimeText = "2:40";
                  LevelData.twoStarTimeText = "2:25";
                  LevelData.threeStarTimeText = "2:10";
               } else if (LevelData.currentLevelIndex == 24) {
                  LevelData.oneStarTime = 260;
                  LevelData.twoStarTime = 240;
                  LevelData.threeStarTime = 220;
                  LevelData.oneStarTimeText = "4:20";
                  LevelData.twoStarTimeText = "4:00";
                  LevelData.threeStarTimeText = "3:40";
               } else if (LevelData.currentLevelIndex == 25) {
                  LevelData.oneStarTime = 170;
                  LevelData.twoStarTime = 155;
                  LevelData.threeStarTime = 140;
                  LevelData.oneStarTimeText = "2:50";
                  LevelData.twoStarTimeText = "2:35";
                  LevelData.threeStarTimeText = "2:20";
               } else if (LevelData.currentLevelIndex == 26) {
                  LevelData.oneStarTime = 250;
                  LevelData.twoStarTime = 230;
                  LevelData.threeStarTime = 210;
                  LevelData.oneStarTimeText = "4:10";
                  LevelData.twoStarTimeText = "3:50";
                  LevelData.threeStarTimeText = "3:30";
               } else if (LevelData.currentLevelIndex == 27) {
                  LevelData.oneStarTime = 280;
                  LevelData.twoStarTime = 270;
                  LevelData.threeStarTime = 250;
                  LevelData.oneStarTimeText = "4:40";
                  LevelData.twoStarTimeText = "4:30";
                  LevelData.threeStarTimeText = "4:20";
               } else if (LevelData.currentLevelIndex == 28) {
                  LevelData.oneStarTime = 240;
                  LevelData.twoStarTime = 220;
                  LevelData.threeStarTime = 200;
                  LevelData.oneStarTimeText = "4:00";
                  LevelData.twoStarTimeText = "3:40";
                  LevelData.threeStarTimeText = "3:20";
               } else if (LevelData.currentLevelIndex == 28) {
                  LevelData.oneStarTime = 240;
                  LevelData.twoStarTime = 220;
                  LevelData.threeStarTime = 200;
                  LevelData.oneStarTimeText = "4:00";
                  LevelData.twoStarTimeText = "3:40";
                  LevelData.threeStarTimeText = "3:20";
               } else if (LevelData.currentLevelIndex == 29) {
                  LevelData.oneStarTime = 240;
                  LevelData.twoStarTime = 220;
                  LevelData.threeStarTime = 200;
                  LevelData.oneStarTimeText = "4:00";
                  LevelData.twoStarTimeText = "3:40";
                  LevelData.threeStarTimeText = "3:20";
               } else if (LevelData.currentLevelIndex == 30) {
                  LevelData.oneStarTime = 280;
                  LevelData.twoStarTime = 260;
                  LevelData.threeStarTime = 240;
                  LevelData.oneStarTimeText = "4:40";
                  LevelData.twoStarTimeText = "4:20";
                  LevelData.threeStarTimeText = "4:00";
               }
               // Each load builds a new world; the previous one was dropped by
               // releaseLevelResources.
               physicsWorld = new PhysicsWorld();
               // Gravity points toward negative physics y, which is why the screen code negates y
               // throughout.
               physicsWorld.setGravity(new Vector2(0, -150));
               // Registers this screen so collisions reach onCollision.
               physicsWorld.setListener(this);

               // Only character 2 sets position iterations to 3; every other choice keeps the
               // world's default.
               if (CharacterSelectionScreen.selectedCharacter == 2) {
                  physicsWorld.setPositionIterations(3);
               }

               // Background index 1–4 picks bg2–bg5; any other value, 0 included, falls back to
               // bg.png.
               if (CharacterSelectionScreen.selectedBackground == 1) {
                  background = new SpriteImage("/images/bg2.png");

               } else if (CharacterSelectionScreen.selectedBackground == 2) {
                  background = new SpriteImage("/images/bg3.png");

               } else if (CharacterSelectionScreen.selectedBackground == 3) {
                  background = new SpriteImage("/images/bg4.png");
               } else if (CharacterSelectionScreen.selectedBackground == 4) {
                  background = new SpriteImage("/images/bg5.png");
               } else {
                  background = new SpriteImage("/images/bg.png");
               }
               font = new SpriteFont("/images/level");
               new Vector2();
               this.continueButton = new Vector2();
               this.restartButton = new Vector2();
               this.quitButton = new Vector2();
               this.pausedLabelPosition = new Vector2();
               // Must run before the layout below, because the positions are computed from the
               // image widths and heights.
               UiImages.loadImages();
               // Centring rule used throughout: half the screen minus half the image; on a 240 px
               // screen a 100 px image gets x 70.
               this.pausedLabelPosition.x = (int) (GameController.width * 0.5) - UiImages.pausedLabel.getWidth() / 2;
               this.pausedLabelPosition.y = (int) (GameController.height * 0.1) - UiImages.pausedLabel.getHeight() / 2;

               // Resume, restart and quit are stacked at 30%, 50% and 70% of the height; render
               // moves them again for the other menu states.
               this.continueButton.x = (int) (GameController.width * 0.5) - UiImages.resumeButton.getWidth() / 2;
               this.continueButton.y = (int) (GameController.height * 0.3) - UiImages.resumeButton.getHeight() / 2;

               this.restartButton.x = (int) (GameController.width * 0.5) - UiImages.restartButton.getWidth() / 2;
               this.restartButton.y = (int) (GameController.height * 0.5) - UiImages.restartButton.getHeight() / 2;

               this.quitButton.x = (int) (GameController.width * 0.5) - UiImages.quitButton.getWidth() / 2;
               this.quitButton.y = (int) (GameController.height * 0.7) - UiImages.quitButton.getHeight() / 2;
               // add the entity manager (coins and the goal)
               entityManager = new EntityManager();
               // add the level map
               loadLevelMap();

            } catch (Exception ex) {
               // A failure anywhere above is only printed; loading still finishes and switches to
               // state 1.
               ex.printStackTrace();
            } catch (Throwable t) {
               t.printStackTrace();
            }
            // Audio is loaded only once per screen lifetime, between construction or release and
            // the next load; restarts reuse it.
            if (firstLoad) {
               Logger.logMessage("loadMusic");
               if (GameManager.soundEnabled) {
                  try {
                     music = new MusicPlayer(100, "/sounds/music", -1);
                  } catch (Exception e1) {
                     Logger.logMessage("jdlad:" + e1);
                  }
               }
               // Sound effects are registered only when sound is on and the device supports
               // mixing; otherwise SoundManager.sounds is not created here.
               if (GameManager.soundEnabled && GameController.supportsMixing) {
                  SoundManager.sounds = new KeyValueStore();
                  try {
                     SoundManager.addSound(ShapeType.coinSound, 100, "/sounds/Coin.wav", 1);
                     SoundManager.addSound(ShapeType.dieSound, 100, "/sounds/die.wav", 1);
                     SoundManager.addSound(ShapeType.gameOverSound, 100, "/sounds/gameover.wav", 1);
                     SoundManager.addSound(ShapeType.levelClearSound, 100, "/sounds/levelClear.wav", 1);
                  } catch (Exception ex2) {
                     ex2.printStackTrace();
                  }
               }
               firstLoad = false;
            }
            // Music is restarted on every load, because death, pause and level clear may have
            // stopped it.
            if (music != null && GameManager.soundEnabled) {
               music.playInBackground();
            }
            // and start the game
            PlatformService.stopRepaintThread();
            Logger.logMessage("reSetLoadingSetting");
            // re-set all the loading screen vars to their default settings
            loadingBackground = null;
            loadProgress = 0.0f;
            tipTimer = 0;
            currentTip = null;
            // Holds the loading screen for one second before play starts.
            PlatformService.sleep(1000);
            state = 1;
         } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("dkj838", e);
         }
      }
      // Only the menu states 3, 4 and 5 move the selector.
      if (state != 1 && state != 2) {
         // update the current selector
         Selector.update();
      }
   }

   /**
    * Called on every update while diedFlag is set, and again from each fatal contact. On the 31st
    * call it blocks for one second, plays the game-over sound and shows the game-over screen.
    */
   private void countDownToGameOver() {
      deathTimer++;
      if (deathTimer > 30) {
         PlatformService.sleep(1000);
         SoundManager.playSoundEvent(ShapeType.gameOverSound);
         deathTimer = 0;
         state = 3;
      }
   }

   /**
    * Builds the tip pool, picks a first tip and enters the loading state. The constructor, restart
    * and next level all use it, so the next update starts a fresh load.
    */
   private void setUpLoadingScreen() {
      Logger.logMessage("setUpLoadingScreen 1");
      loadingBackground = new Bitmap("menuView/background.png");

      tipList = new SimpleList();
      StringList tip1 = new StringList(new String[] { "Pressing Gas Button will accelerate your vehicle."});
      tipList.addItem(tip1);
      StringList tip2 = new StringList(new String[] { "Brake button can be used to reverse your vehicle."});
      tipList.addItem(tip2);
      StringList tip3 = new StringList(new String[] { "You can upgrade your vehicle's functionality."});
      tipList.addItem(tip3);
      StringList tip4 = new StringList(new String[] { "You can buy and select different characters."});
      tipList.addItem(tip4);
      StringList tip5 = new StringList(new String[] { "You can buy and select different location."});
      tipList.addItem(tip5);
      // Multi-line tips are drawn one value per line, two line heights apart.
      StringList tip6 = new StringList(new String[] { "can not go up the hill?", " please upgrade your vehicle", "from the shop." });
      tipList.addItem(tip6);
      StringList tip7 = new StringList(new String[] { "To get future updates about this game,", " Like us on Facebook." });
      tipList.addItem(tip7);
      StringList tip8 = new StringList(new String[] { "Visit www.gamestudio.example for more games." });
      tipList.addItem(tip8);
      StringList tip9 = new StringList(new String[] { "Love this game?", "please rate 5 stars to help improve us better." });
      tipList.addItem(tip9);

      tipTimer = 0;
      // tipList must be filled before this call, since pickRandomTip indexes into it.
      currentTip = pickRandomTip();

      // start loading the game progressively
      loadingShown = false;
      Logger.logMessage("setUpLoadingScreen 2");
      state = 2;
   }

   /**
    * Draws the backdrop, rotates the tip and animates the bar; it is called only from render in
    * state 2.
    */
   private void paintLoadingScreen(Graphics g) {
      Bitmap.drawBitmap(g, loadingBackground, GameController.width / 2 - loadingBackground.getWidth() / 2,
            GameController.height / 2 - loadingBackground.getHeight() / 2);

      // draw the tip
      try {
         tipTimer++;
         // The tip changes on the 91st paint after the last change, and may pick the same tip
         // again.
         if (tipTimer > 90) {
            currentTip = pickRandomTip();
            tipTimer = 0;
         }

         // Lines start half a line above mid-screen; with a 320 px height and 12 px lines they
         // land at y 154 and 178.
         for (int i = 0; i < currentTip.values.length; i++) {
            String s = currentTip.values[i];
            GameManager.font.drawText(s, g, GameController.width / 2 - GameManager.font.measureWidth(s) / 2, GameController.height * 50 / 100
                  - GameManager.font.getLineHeight() / 2 + i * GameManager.font.getLineHeight() * 2);
         }
      } catch (Exception e2) {
         e2.printStackTrace();
      }
      // Grows by a whole-pixel step, 2 px on a 240 px screen, so the fill can end one step past
      // the target. 189 becomes 190, and the percent below still reads 100.
      if (loadFill < loadProgress) {
         loadFill += (int) (GameController.width * 0.01);
      }
      // paint the loading bar
      Bitmap.fillRectColor(g, (int) ((GameController.width / 2 - barWidth / 2)), (int) (barY), (int) (barWidth), (int) (barHeight), 255, 255, 255);

      // Centres the fill inside the outline; barY 288, height 6 and fill height 3.6 give 289.2.
      barFillY = barY + barHeight / 2 - barFillHeight / 2;

      // The fill starts at the left edge of the maximum width, centred on the screen, and grows
      // rightward by loadFill.
      Bitmap.fillRectColor(g, (int) ((GameController.width / 2 - barMaxWidth / 2)), (int) (barFillY), (int) (loadFill), (int) (barFillHeight), 74, 54, 49);
      // paint the loading as a percent

      // from load = [0,maxLoad]
      // to load = [0,100]
      int percent = (int) (loadFill * 100 / barMaxWidth);

      // A full bar shows "wait.." in place of a number; either label sits one space-width right of
      // the fill's end.
      if (percent == 100) {
         GameManager.font.drawText("wait..", g, (int) (GameController.width / 2 - barMaxWidth / 2) + (int) loadFill + GameManager.font.measureWidth(" "),
               (int) barFillY + (int) (barFillHeight / 2) - GameManager.font.getLineHeight() / 2);
      } else {
         GameManager.font.drawText(percent + "%", g, (int) (GameController.width / 2 - barMaxWidth / 2) + (int) loadFill + GameManager.font.measureWidth(" "),
               (int) barFillY + (int) (barFillHeight / 2) - GameManager.font.getLineHeight() / 2);
      }

   }

   /**
    * Picks a tip uniformly by index; tipList must already exist, as setUpLoadingScreen ensures.
    */
   private StringList pickRandomTip() {
      int index = PlatformService.randomInt(tipList.size());
      return (StringList) tipList.getItem(index);
   }

   /**
    * Draws the 2D overlay for the current state: the HUD in play, the loading screen, or a menu.
    * The menu branches also rewrite the button positions that the hit tests later read.
    */
   public final void render(Graphics g) {

      if (state == 1) {
         // Pause icon is shown only on touch devices; it sits inside the top-right area that
         // pointerPressed treats as pause.
         if (GameMIDlet.instance.isTouchSupported()) {
            Bitmap.drawBitmap(g, UiImages.pauseButton, (int) (GameController.width * 0.95f) - UiImages.pauseButton.getWidth() / 2, (int) (GameController.height * 0.05f)
                  - UiImages.pauseButton.getHeight() / 2);
         }

         // The pressed image replaces the normal one while the flag is set; both are placed using
         // the gas button's size.
         if (!accelerating) {
            Bitmap.drawBitmap(g, UiImages.gasButton, (int) (GameController.width * 0.9f) - UiImages.gasButton.getWidth() / 2,
                  (int) (GameController.height * 0.92f) - UiImages.gasButton.getHeight() / 2);
         } else {
            Bitmap.drawBitmap(g, UiImages.gasPressedButton, (int) (GameController.width * 0.9f) - UiImages.gasButton.getWidth() / 2,
                  (int) (GameController.height * 0.92f) - UiImages.gasButton.getHeight() / 2);
         }

         // Brake button at 8% of the width, mirroring the gas button on the left side.
         if (!braking) {
            Bitmap.drawBitmap(g, UiImages.brakeButton, (int) (GameController.width * 0.08f) - UiImages.gasButton.getWidth() / 2,
                  (int) (GameController.height * 0.92f) - UiImages.gasButton.getHeight() / 2);
         } else {
            Bitmap.drawBitmap(g, UiImages.brakePressedButton, (int) (GameController.width * 0.08f) - UiImages.gasButton.getWidth() / 2,
                  (int) (GameController.height * 0.92f) - UiImages.gasButton.getHeight() / 2);
         }

         Bitmap.drawBitmap(g, UiImages.watchIcon, (int) (GameController.width * 0.47) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.04));
         // Pads single-digit seconds, so 1 min 5 s reads 1:05.
         if (seconds < 10) {
            font.drawText("" + minutes + ":0" + seconds, g, (int) (GameController.width * 0.52), (int) (GameController.height * 0.06));
         } else {
            font.drawText("" + minutes + ":" + seconds, g, (int) (GameController.width * 0.52), (int) (GameController.height * 0.06));
         }

         Bitmap.drawBitmap(g, UiImages.speedometer, (int) (GameController.width * 0.5f) - UiImages.speedometer.getWidth() / 2,
               (int) (GameController.height * 0.9f) - UiImages.speedometer.getHeight() / 2);
         // Needle angle is twice the rear wheel's absolute spin, capped at 270; spin 50 gives 100
         // degrees and spin 200 gives 270.
         float deg = Math.abs(rearWheelBody.getAngularVelocity());
         deg *= 2;
         if (deg > 270) {
            deg = 270;
         }
         g.setColor(0xff, 0x00, 0x00);
         int needleX = (int) (GameController.width * 0.5f);
         int needleY = (int) (GameController.height * 0.9f);
         // The end point comes from MathUtil2.rotateX/rotateY applied to a point 8 px left of and
         // 8 px below the dial centre, with angle -deg.
         g.drawLine(needleX, needleY, (int) MathUtil2.rotateX(needleX, needleY, needleX - 8, needleY + 8, -deg), (int) MathUtil2.rotateY(needleX, needleY, needleX - 8, needleY + 8, -deg));
         return;
      } else if (state == 2) {
         paintLoadingScreen(g);
         return;
      } else if (state == 3) {
         // The game-over layout moves quit lower and restart slightly up; restart keeps the x set
         // at load time.
         quitButton.x = (int) (GameController.width * 0.48) - UiImages.quitButton.getWidth() / 2;
         quitButton.y = (int) (GameController.height * 0.75) - UiImages.quitButton.getHeight() / 2;
         Bitmap.drawBitmap(g, UiImages.menuBackground, 0, 0);
         Bitmap.drawBitmap(g, UiImages.quitButton, (int) quitButton.x, (int) quitButton.y);

         restartButton.y = (int) (GameController.height * 0.5) - UiImages.restartButton.getHeight() / 2 - 20;
         Bitmap.drawBitmap(g, UiImages.restartButton, (int) restartButton.x, (int) restartButton.y);

         Bitmap.drawBitmap(g, UiImages.gameOverImage, GameController.width / 2 - UiImages.gameOverImage.getWidth() / 2, (int) (GameController.height * 0.1)
               - UiImages.gameOverImage.getHeight() / 2);
         Selector.render(g);
         return;
      } else if (state == 4) {

         // The level-clear layout puts quit, restart and next in a row at 90% height, at 15%, 50%
         // and 85% of the width; continueButton holds the next button here.
         continueButton.x = (int) (GameController.width * 0.85) - UiImages.resumeButton.getWidth() / 2;
         continueButton.y = (int) (GameController.height * 0.9) - UiImages.resumeButton.getHeight() / 2;

         restartButton.x = (int) (GameController.width * 0.5) - UiImages.restartButton.getWidth() / 2;
         restartButton.y = (int) (GameController.height * 0.9) - UiImages.restartButton.getHeight() / 2;

         quitButton.x = (int) (GameController.width * 0.15) - UiImages.quitButton.getWidth() / 2;
         quitButton.y = (int) (GameController.height * 0.9) - UiImages.quitButton.getHeight() / 2;

         Bitmap.drawBitmap(g, UiImages.menuBackground, 0, 0);
         Bitmap.drawBitmap(g, UiImages.quitButton, (int) quitButton.x, (int) quitButton.y);
         Bitmap.drawBitmap(g, UiImages.restartButton, (int) restartButton.x, (int) restartButton.y);
         Bitmap.drawBitmap(g, UiImages.nextButton, (int) continueButton.x, (int) continueButton.y);
         Bitmap.drawBitmap(g, UiImages.levelCompleteImage, GameController.width / 2 - UiImages.levelCompleteImage.getWidth() / 2, (int) (GameController.height * 0.05)
               - UiImages.levelCompleteImage.getHeight() / 2);
         // The empty-star base is always drawn in the centre, and filled stars are laid over it: 1
         // adds left, 2 adds left and centre, 3 adds all three.
         if (starRating == 3) {
            Bitmap.drawBitmap(g, UiImages.noStar, (int) (GameController.width * 0.5f) - UiImages.noStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.centerStar, (int) (GameController.width * 0.5f) - UiImages.centerStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.centerStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.leftStar, (int) (GameController.width * 0.285f) - UiImages.leftStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.leftStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.rightStar, (int) (GameController.width * 0.69f) - UiImages.rightStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.rightStar.getHeight() / 2);
         } else if (starRating == 0) {
            Bitmap.drawBitmap(g, UiImages.noStar, (int) (GameController.width * 0.5f) - UiImages.noStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2);
         } else if (starRating == 1) {
            Bitmap.drawBitmap(g, UiImages.noStar, (int) (GameController.width * 0.5f) - UiImages.noStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.leftStar, (int) (GameController.width * 0.285f) - UiImages.leftStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.leftStar.getHeight() / 2);
         } else if (starRating == 2) {
            Bitmap.drawBitmap(g, UiImages.noStar, (int) (GameController.width * 0.5f) - UiImages.noStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.centerStar, (int) (GameController.width * 0.5f) - UiImages.centerStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.centerStar.getHeight() / 2);
            Bitmap.drawBitmap(g, UiImages.leftStar, (int) (GameController.width * 0.285f) - UiImages.leftStar.getWidth() / 2,
                  (int) (GameController.height * 0.35) - UiImages.leftStar.getHeight() / 2);
         }

         // Shows the thresholds for one, two and three stars under watch icons at 30%, 50% and 70%
         // of the width.
         Bitmap.drawBitmap(g, UiImages.watchIcon, (int) (GameController.width * 0.3f) - UiImages.watchIcon.getWidth() / 2,
               (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2 + 65);
         font.drawText(LevelData.oneStarTimeText, g, (int) (GameController.width * 0.3f) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.35)
               - UiImages.noStar.getHeight() / 2 + 68 + UiImages.watchIcon.getHeight());

         Bitmap.drawBitmap(g, UiImages.watchIcon, (int) (GameController.width * 0.5f) - UiImages.watchIcon.getWidth() / 2,
               (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2 + 65);
         font.drawText(LevelData.twoStarTimeText, g, (int) (GameController.width * 0.5f) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.35)
               - UiImages.noStar.getHeight() / 2 + 68 + UiImages.watchIcon.getHeight());

         Bitmap.drawBitmap(g, UiImages.watchIcon, (int) (GameController.width * 0.7f) - UiImages.watchIcon.getWidth() / 2,
               (int) (GameController.height * 0.35) - UiImages.noStar.getHeight() / 2 + 65);
         font.drawText(LevelData.threeStarTimeText, g, (int) (GameController.width * 0.7f) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.35)
               - UiImages.noStar.getHeight() / 2 + 68 + UiImages.watchIcon.getHeight());

         font.drawText("your time ", g, (int) (GameController.width * 0.23) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.15));
         Bitmap.drawBitmap(g, UiImages.watchIcon, (int) (GameController.width * 0.5) - UiImages.watchIcon.getWidth() / 2, (int) (GameController.height * 0.13));
         // Same zero-padding as the HUD clock, with a leading space.
         if (seconds < 10) {
            font.drawText(" " + minutes + ":0" + seconds, g, (int) (GameController.width * 0.53), (int) (GameController.height * 0.15));
         } else {
            font.drawText(" " + minutes + ":" + seconds, g, (int) (GameController.width * 0.53), (int) (GameController.height * 0.15));
         }
         Selector.render(g);
         return;
      } else if (state == 5) {
         // The pause menu staggers resume, restart and quit diagonally over the pause pole image.
         Bitmap.drawBitmap(g, UiImages.menuBackground, 0, 0);
         continueButton.x = (int) (GameController.width * 0.55) - UiImages.resumeButton.getWidth() / 2;
         continueButton.y = (int) (GameController.height * 0.32) - UiImages.resumeButton.getHeight() / 2;

         restartButton.x = (int) (GameController.width * 0.47) - UiImages.restartButton.getWidth() / 2;
         restartButton.y = (int) (GameController.height * 0.54) - UiImages.restartButton.getHeight() / 2;

         quitButton.x = (int) (GameController.width * 0.4) - UiImages.quitButton.getWidth() / 2;
         quitButton.y = (int) (GameController.height * 0.75) - UiImages.quitButton.getHeight() / 2;

         Bitmap.drawBitmap(g, UiImages.pausePole, (int) (GameController.width * 0.5) - UiImages.pausePole.getWidth() / 2,
               (int) (GameController.height * 0.65) - UiImages.pausePole.getHeight() / 2);

         Bitmap.drawBitmap(g, UiImages.pausedLabel, (int) (GameController.width * 0.5) - UiImages.pausedLabel.getWidth() / 2,
               (int) (GameController.height * 0.1) - UiImages.pausedLabel.getHeight() / 2);

         Bitmap.drawBitmap(g, UiImages.resumeButton, (int) continueButton.x, (int) continueButton.y);
         Bitmap.drawBitmap(g, UiImages.restartButton, (int) restartButton.x, (int) restartButton.y);
         Bitmap.drawBitmap(g, UiImages.quitButton, (int) quitButton.x, (int) quitButton.y);

         Selector.render(g);
         return;
      }

   }

   /**
    * During play, the listed key codes set the brake or gas flag unless the player is dead or the
    * level is cleared. In menus, keys move the selector, and three codes act as a tap at the
    * selector's position.
    */
   public final void keyPressed(int k) {

      if (state == 1) {
         if (dead) {
            return;
         } else if (GoalMarker.levelCleared) {
            return;
         }
         if (k == 116 || k == 107 || k == 110) {
            braking = true;
            return;
         } else if (k == 117 || k == 109 || k == 112) {
            accelerating = true;
            return;
         }
      }
      // update the current selector
      if (state != 1) {
         // Routing the selection keys into pointerPressed lets the keyboard use the same button
         // hit tests as touch.
         Selector.onKeyPressed(k);
         if ((k == 103 || k == 102 || k == 108) && Selector.selectorPos != null) {
            pointerPressed(k, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
         }
      }
   }

   /**
    * In play, releasing any key clears both flags, and code 102 also pauses. In menus the release
    * is passed to the selector.
    */
   public final void keyReleased(int k) {
      if (state == 1) {
         if (braking) {
            braking = false;
         }
         if (accelerating) {
            accelerating = false;
         }

         if (k == 102) {
            Logger.logMessage("pause is pressed");
            pauseGame();
         }
      }
      // update the current selector
      if (state != 1) {
         Selector.onKeyReleased(k);
         if ((k == 103 || k == 102 || k == 108) && Selector.selectorPos != null) {
            pointerReleased(k, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
         }
      }
   }

   /**
    * In play, the left half of the screen brakes, the top-right 20% corner pauses and the rest
    * accelerates. In menus, taps are tested against the button positions that render set last.
    */
   public final void pointerPressed(int id, int x, int y) {
      if (state == 1) {
         if (dead) {
            return;
         } else if (GoalMarker.levelCleared) {
            return;
         }
         // Tested first, so a tap in the left half never reaches the pause test even near the top.
         if (x < GameController.width / 2) {
            braking = true;
            brakeTouchId = id;
         } else if (x > GameController.width * 0.8 && x < GameController.width && y < GameController.height * 0.2 && y > 0) {
            // the pause area in the top right corner
            if (music != null) {
               Logger.logMessage("pause stop music");
               music.stopInBackground();
            }
            SoundManager.stopAllSounds();
            state = 5;
         } else {
            accelerating = true;
            accelerateTouchId = id;
         }


      } else if (state == 3) {
         // when the game over screen is shown...
         // check if the restart button is pressed
         try {
            // Short-circuit order: restart is tried first, and quit is only tested if restart
            // missed.
            if (restartIfRestartPressed(x, y) || quitIfQuitPressed(x, y)) {
               return;
            }
         } catch (Exception e) {
            Logger.logException("jjjjsldk", e);
            return;
         }
      }
      else if (state == 4) {
         // when the level clear screen is shown...
         boolean nextPressed = false;
         // The next button is hit-tested with inclusive bounds and the next button's own size.
         if (x >= continueButton.x && x <= continueButton.x + UiImages.nextButton.getWidth() && y >= continueButton.y
               && y <= continueButton.y + UiImages.nextButton.getHeight()) {
            nextPressed = true;
            releaseLevelResources();
            SoundManager.stopAllSounds();
            Logger.logWithLevel("next level", (short) 1);
            // Wraps the level index from 30 back to 1; 29 gives 30, and 30 gives 1.
            LevelData.currentLevelIndex = LevelData.currentLevelIndex % 30 + 1;
            // Releases first, then reloads; setUpLoadingScreen puts state back to 2.
            setUpLoadingScreen();
         }

         if (nextPressed || restartIfRestartPressed(x, y) || quitIfQuitPressed(x, y)) {
            return;
         }
      } else if (state == 5) {
         // Resume restarts the music when sound is on and returns straight to play with no reload.
         if (x >= continueButton.x && x <= continueButton.x + UiImages.resumeButton.getWidth() && y >= continueButton.y
               && y <= continueButton.y + UiImages.resumeButton.getHeight()) {
            Logger.logMessage("checkResumeSelected");

            if (music != null && GameManager.soundEnabled) {
               music.playInBackground();

            }
            state = 1;
         }

         if (restartIfRestartPressed(x, y) || quitIfQuitPressed(x, y)) {
            return;
         }
      }

   }

   /**
    * A release clears a flag only if it comes from the same pointer that set it; being an else-if,
    * it clears at most one flag.
    */
   public final void pointerReleased(int id, int x, int y) {
      if (state == 1) {
         if (braking && id == brakeTouchId) {
            braking = false;

         } else if (accelerating && id == accelerateTouchId) {
            accelerating = false;

         }
      }
   }

   /**
    * Dragging into the outer 2% band on any side cancels both brake and gas, in any state.
    */
   public final void pointerDragged(int x, int y) {
      if (y < GameController.height * 0.02 || y > GameController.height * 0.98 || x > GameController.width * 0.98 || x < GameController.width * 0.02) {
         braking = false;
         accelerating = false;
      }

   }

   /**
    * Back acts as pause.
    */
   public final void onBack() {
      pauseGame();
   }

   /**
    * Stops music in any state, but only play switches to the pause menu.
    */
   private void pauseGame() {
      if (music != null) {
         Logger.logMessage("pause stop music");

         music.stopInBackground();
      }
      if (state == 1) {
         SoundManager.stopAllSounds();
         state = 5;
      }

   }

   /**
    * Interruption during play opens the pause menu. In other states it only stops the music, and
    * only when sound is enabled.
    */
   public final void onPause() {

      if (state == 1) {
         SoundManager.stopAllSounds();
         state = 5;
      } else if (GameManager.soundEnabled && music != null) {
         music.stopInBackground();
      }
   }

   /**
    * Only logs; a paused game waits for the resume button.
    */
   public final void onResume() {
      Logger.logMessage("game resume ");
   }

   /**
    * Frees everything the screen loaded: closes the music player, unloads and forgets every sound,
    * drops level resources and the 3D graphics reference. firstLoad is set again so the next load
    * reloads audio.
    */
   public final void release() {
      Logger.logMessage("deallocate music");
      if (music != null && music.player != null) {
         music.player.close();
      }
      music = null;
      if (GameManager.soundEnabled && SoundManager.sounds != null) {
         // Each stored value is cast to SoundPlayer and unloaded before the table is cleared.
         Object[] s = SoundManager.sounds.values();
         for (int i = 0; i < s.length; i++) {
            SoundPlayer p = (SoundPlayer) s[i];
            p.unloadSound();
         }
         SoundManager.sounds.table.clear();
         SoundManager.sounds = null;
      }
      releaseLevelResources();
      firstLoad = true;
      GameController.graphics3D = null;
   }

   /**
    * Drops references to the shared UI images and everything built for the level, so a later load
    * rebuilds them. It is called before restart, before next level and from release.
    */
   private void releaseLevelResources() {
      UiImages.pauseButton = null;
      UiImages.pausedLabel = null;
      UiImages.resumeButton = null;
      UiImages.restartButton = null;
      UiImages.quitButton = null;
      UiImages.gameOverImage = null;
      UiImages.noStar = null;
      UiImages.centerStar = null;
      UiImages.levelCompleteImage = null;
      UiImages.nextButton = null;
      UiImages.blowSprites = null;
      UiImages.coinSprites = null;
      UiImages.menuBackground = null;
      UiImages.gasButton = null;
      UiImages.gasPressedButton = null;
      UiImages.brakeButton = null;
      UiImages.brakePressedButton = null;
      UiImages.speedometer = null;

      tipList = null;
      physicsWorld = null;
      entityManager = null;
      background = null;
      levelMap = null;
      headBody = null;
      frameBody = null;
      rearWheelBody = null;
      frontWheelBody = null;
      frameFixture = null;
      lastFramePosition = null;
      font = null;
      continueButton = null;
      restartButton = null;
      quitButton = null;
      pausedLabelPosition = null;

      // Zeroing the fill makes the next loading bar animate from empty.
      loadProgress = 0;
      loadFill = 0;
      // unload all scene objects
      SceneLoader.clearRegistries();
   }

   /**
    * Handles physics contacts only during play. A contact counts as fatal when it touches the head
    * and none of the frame or wheels, before the level is cleared.
    */
   public final void onCollision(Object collidesWith) {
      if (state != 1) return;

      Contact contact = (Contact) collidesWith;
      // only kill the character if the contact doesn't involve the car itself
      if (!GoalMarker.levelCleared && contact.isAttachedTo(headBody)) {
         if (!contact.isAttachedTo(frameBody) && !contact.isAttachedTo(rearWheelBody) && !contact.isAttachedTo(frontWheelBody)) {
            Logger.logMessage("died after collide");
            // Only the first fatal contact resets the countdown and runs the death handling; later
            // ones just advance the countdown.
            if (!dead) {
               diedFlag = true;
               deathTimer = 0;
               onPlayerDied();
            }
            // Adds an extra countdown step on top of the one update makes each frame, so repeated
            // contacts bring game over sooner.
            countDownToGameOver();
         }
      }
   }

   /**
    * Silences audio, clears both input flags, plays the death sound and marks the player dead,
    * which stops control and the clock.
    */
   private void onPlayerDied() {
      SoundManager.stopAllSounds();
      if (music != null) {
         music.stopInBackground();
      }
      braking = false;
      accelerating = false;
      SoundManager.playSoundEvent(ShapeType.dieSound);
      Logger.logMessage("died");
      dead = true;

      headBody.addLayer(2);
   }

   /**
    * Loads the map for the current level index and looks up the car parts by registry key. It then
    * tunes the wheels from the upgrade values and places the camera on the car.
    */
   private void loadLevelMap() {
      try {
         // Map path comes from the level index; level 7 reads /maps/level7.map.
         levelMap = new MapLoader("/maps/level" + LevelData.currentLevelIndex + ".map", physicsWorld);

         // Registry keys join the car resource path and part names with '>', and the fixture key
         // nests under its body.
         headBody = (Body) SceneLoader.bodyRegistry.get(MapLoader.carResourcePath + ">headBody");
         frameBody = (Body) SceneLoader.bodyRegistry.get(MapLoader.carResourcePath + ">frameBody");
         rearWheelBody = (Body) SceneLoader.bodyRegistry.get(MapLoader.carResourcePath + ">rearWheelBody");
         frontWheelBody = (Body) SceneLoader.bodyRegistry.get(MapLoader.carResourcePath + ">frontWheelBody");
         frameFixture = (ConvexPolygon) SceneLoader.fixtureRegistry.get(MapLoader.carResourcePath + ">frameBody>frameFixture");
         SceneLoader.jointRegistry.get(MapLoader.carResourcePath + ">revJointFrontWheel");
         SceneLoader.jointRegistry.get(MapLoader.carResourcePath + ">revJointRearWheel");

         SceneLoader.bodyRegistry.get(">ground");

         SpatialQuery headQuery = SpatialQuery.create(headBody, null, 4, 1, 1, -1, 1);
         physicsWorld.addQuery(headQuery);
         physicsWorld.addQuery(headQuery);
         // Suspension upgrade sets wheel restitution and tyre upgrade sets wheel friction, on both
         // wheels.
         frontWheelBody.getModel().setRestitution(GameManager.suspensionPowerValue);
         rearWheelBody.getModel().setRestitution(GameManager.suspensionPowerValue);
         frontWheelBody.getModel().setFriction(GameManager.tyrePowerValue);
         rearWheelBody.getModel().setFriction(GameManager.tyrePowerValue);

         // The camera is zeroed first, so the move below places it absolutely.
         levelMap.cameraX = 0;
         levelMap.cameraY = 0;

         // Puts the frame a fifth of the width from the left and at mid-height. Frame x 300 on a
         // 240 px screen gives 300 - 48 = 252, so the frame appears at x 48.
         float deltaX = frameBody.getPosition().x - (GameController.width / 5);
         float deltaY = -frameBody.getPosition().y - (GameController.height / 2);

         // scroll to preset camera position
         levelMap.moveCamera(deltaX - levelMap.cameraX, deltaY - levelMap.cameraY, 0);

         // Seeds the previous position so the first play step scrolls only by real movement.
         lastFramePosition = frameBody.getPosition();
         EntityManager.adjustPositions();
         new Vector2(lastFramePosition.x, -lastFramePosition.y);

      } catch (Exception e) {
         e.printStackTrace();

      }
   }

   /**
    * In play, draws the wrapping background, then the map shapes, then the entities; other states
    * draw nothing here.
    */
   public final void paint2D(Graphics g) {
      if (state == 1) {
         SpriteImage bg = background;
         // draw the background a second time beside itself so it wraps while scrolling
         Bitmap.drawBitmap(g, bg.image, bg.offsetX, 0);
         // When the image's right edge is inside the screen, a copy is drawn to its right. With
         // image width 480 and offsetX -300, the copy goes at 180; at -480 the offset resets to 0.
         if (bg.offsetX + bg.width < GameController.width) {
            Bitmap.drawBitmap(g, bg.image, bg.offsetX + bg.width, 0);
            if (bg.offsetX + bg.width <= 0) {
               bg.offsetX = 0;
            }
         } else if (bg.offsetX > 0) {
            Bitmap.drawBitmap(g, bg.image, bg.offsetX - bg.width, 0);
            if (bg.offsetX >= bg.width) {
               bg.offsetX = 0;
            }
         }
         // Map shapes are drawn before entities so coins and the goal appear on top.
         levelMap.drawShapes(g);
         EntityManager.render(g);
      }
   }

   /**
    * Renders the physics world in play, using the map's camera offsets and the screen size.
    */
   public final void paint3D(Graphics3D g) {
      if (state == 1) {
         SceneLoader.renderWorld(null, g, physicsWorld, levelMap.cameraX, levelMap.cameraY, GameController.width, GameController.height, false, false, true);
      }

   }

   /**
    * Events are ignored.
    */
   public final void onEvent(int eventID) {

   }

   /**
    * Inclusive hit test on the restart button. A hit releases the level, clears both death flags
    * and reloads the same level index. It returns true even if the reload throws, since the inner
    * catch only prints.
    */
   private boolean restartIfRestartPressed(int x, int y) {
      if (x >= restartButton.x && x <= restartButton.x + UiImages.restartButton.getWidth() && y >= restartButton.y && y <= restartButton.y + UiImages.restartButton.getHeight()) {
         try {
            Logger.logMessage("restart pressed");
            try {
               releaseLevelResources();
               SoundManager.stopAllSounds();
               dead = false;
               diedFlag = false;
               setUpLoadingScreen();
               Logger.logWithLevel("restart level", (short) 1);
            } catch (Throwable t) {
               t.printStackTrace();
            }
            return true;
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Inclusive hit test on the quit button. A hit clears the shared level-cleared flag and changes
    * to the menu screen; a miss or an exception returns false.
    */
   private boolean quitIfQuitPressed(int x, int y) {
      try {
         if (x >= quitButton.x && x <= quitButton.x + UiImages.quitButton.getWidth() && y >= quitButton.y && y <= quitButton.y + UiImages.quitButton.getHeight()) {
            GoalMarker.levelCleared = false;
            Logger.logMessage("checkQuitSelected");
            GameManager.changeScreen(ShapeType.menu);
            return true;
         } else {
            return false;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }
}

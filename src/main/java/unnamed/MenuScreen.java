/*
 * Runs the main menu. The constructor loads the button bitmaps and places each one from fractions
 * of Settings.screenWidth and Settings.screenHeight. paint draws them over the background together
 * with the coin count, and handleTap tests a point against each button's rectangle to switch
 * screens, toggle sound, open links or ask to quit. Key presses move VirtualCursor, and three key
 * codes turn its position into a tap. Quitting takes two steps: handleTap or onBackPressed only
 * set exitRequested, and the next update shows the confirmation dialog and then clears the flag.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PlatformUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * This class defines the MenuScreen.
 */
public final class MenuScreen extends BaseScreen {

    private Bitmap background;
    private Bitmap facebookButton;
    private Bitmap soundButton;
    /**
     * Drawn over soundButton, 10 pixels right and down, only while GameController.soundEnabled is
     * false.
     */
    private Bitmap soundOffButton;
    private Bitmap exitButton;
    private Bitmap playButton;
    private Bitmap aboutButton;
    private Bitmap moreGamesButton;
    private Bitmap shopButton;
    private Bitmap helpButton;
    private Bitmap feedbackButton;
    /**
     * Each button Point is the top-left corner where paint draws the bitmap and where handleTap
     * starts its hit rectangle.
     */
    private Point soundPos;
    private Point exitPos;
    private Point facebookPos;
    private Point playPos;
    private Point aboutPos;
    private Point moreGamesPos;
    private Point helpPos;
    private Point feedbackPos;
    private Point shopPos;
    /**
     * Drawn just left of the coin text, 2 pixels above it, so that both end at coinPos.x.
     */
    private Bitmap coinIcon;
    private BitmapFont font;
    private String coinText;
    /**
     * Right edge and top of the coin text, not its top-left corner.
     */
    private Point coinPos;
    /**
     * Set by the exit button or the back key and read once by the next update, which shows the
     * dialog and clears it.
     */
    private boolean exitRequested;

    /**
     * Constructor of the class.
     */
    MenuScreen() {
        super();
        try {
            font = new BitmapFont("/images/level");
            background = new Bitmap("menuView/__menu.png");
            facebookButton = new Bitmap("menuView/facebook.png");
            soundButton = new Bitmap("menuView/sound.png");
            soundOffButton = new Bitmap("menuView/sound-off.png");
            exitButton = new Bitmap("menuView/exit.png");
            playButton = new Bitmap("menuView/play.png");
            coinIcon = new Bitmap("menuView/coin.png");
            helpButton = new Bitmap("menuView/help.png");
            feedbackButton = new Bitmap("menuView/feedback.png");
            moreGamesButton = new Bitmap("menuView/more-game.png");
            aboutButton = new Bitmap("menuView/about.png");
            shopButton = new Bitmap("images/shop.png");

            // Places the coin counter at 95% of the width and 4% of the height. On a 240x400
            // screen that is (228, 16), and paint right-aligns the text against x 228.
            coinPos = new Point((int) (Settings.screenWidth * 0.95f), (int) (Settings.screenHeight * 0.04f));
            // Each button subtracts half its bitmap size, so the screen fraction marks the
            // button's centre. With a 40x40 sound bitmap on 240x400: x = 48 - 20 = 28, y = 360 -
            // 20 = 340.
            soundPos = new Point(Settings.screenWidth * 0.20f - soundButton.getWidth() / 2, Settings.screenHeight * 0.90f - soundButton.getHeight() / 2);
            exitPos = new Point(Settings.screenWidth * 0.05f - exitButton.getWidth() / 2, Settings.screenHeight * 0.90f - exitButton.getHeight() / 2);
            facebookPos = new Point(Settings.screenWidth * 0.30f - facebookButton.getWidth() / 2, Settings.screenHeight * 0.90f - facebookButton.getHeight() / 2);
            // The play and shop buttons share the 75% column and are stacked at 30% and 55% of the
            // height.
            playPos = new Point(Settings.screenWidth * 0.75f - playButton.getWidth() / 2, Settings.screenHeight * 0.30f - playButton.getHeight() / 2);
            shopPos = new Point(Settings.screenWidth * 0.75f - shopButton.getWidth() / 2, Settings.screenHeight * 0.55f - shopButton.getHeight() / 2);
            helpPos = new Point(Settings.screenWidth * 0.65f - helpButton.getWidth() / 2, Settings.screenHeight * 0.72f - helpButton.getHeight() / 2);
            moreGamesPos = new Point(Settings.screenWidth * 0.93f - moreGamesButton.getWidth() / 2, Settings.screenHeight * 0.57f - moreGamesButton.getHeight() / 2);
            aboutPos = new Point(Settings.screenWidth * 0.90f - aboutButton.getWidth() / 2, Settings.screenHeight * 0.70f - aboutButton.getHeight() / 2);
            feedbackPos = new Point(Settings.screenWidth * 0.91f - facebookButton.getWidth() / 2, Settings.screenHeight * 0.85f - facebookButton.getHeight() / 2);
        } catch (Exception e) {
            // A failed load only prints the stack trace, so every bitmap and position after the
            // failing line stays null and later paint or tap calls on them would throw.
            e.printStackTrace();
        }
    }

    /**
     * Updates the cursor and shows the exit confirmation when an exit was requested.
     */
    public final void update() {
        // The cursor advances every frame, whether or not an exit is pending.
        VirtualCursor.update();
        if (exitRequested) {
            // Reached only on the frame after exitRequested is set, so the dialog runs from update
            // rather than from inside the input handler.
            boolean exit = PlatformUtils.showConfirmDialog("Exit", "Are you sure you want to quit?");

            if (exit) {
                // Only a confirmed quit queues a transition. Settings.pendingTransition is picked
                // up outside this class.
                Settings.pendingTransition = new Transition(102);
            }
            // Cleared in both cases, so declining returns to the menu and the dialog does not
            // reappear until exit is asked for again.
            exitRequested = false;
        }
    }

    /**
     * This method does the Paint Operation of the Menu Screen.
     *
     * @param g Graphics object
     */
    public final void paint(Graphics g) {
        // Clears a fixed 240x400 area to black before anything else is drawn.
        Bitmap.fillRect(g, 0, 0, 240, 400, 0, 0, 0);
        Bitmap.drawString(g, "menu", 0, 100, 0xff, 0, 0);
        Bitmap.drawBitmap(g, background, 0, 0);
        // Rebuilt every frame from GameController.coins, so a change in coins shows on the next
        // paint with nothing else to update.
        coinText = "x" + GameController.coins;
        // Right-aligns the text at coinPos.x. With 25 coins, "x25" 30 pixels wide and coinPos.x
        // 228, the text starts at x 198 and the icon ends there.
        font.drawString(coinText, g, (int) coinPos.x - font.stringWidth(coinText), (int) coinPos.y);
        Bitmap.drawBitmap(g, coinIcon, (int) coinPos.x - font.stringWidth(coinText) - coinIcon.getWidth(),
                (int) coinPos.y - 2);
        Bitmap.drawBitmap(g, facebookButton, (int) facebookPos.x, (int) facebookPos.y);
        Bitmap.drawBitmap(g, exitButton, (int) exitPos.x, (int) exitPos.y);
        // With sound off, the off marker is layered over the normal sound button rather than
        // replacing it, so both states share the same hit rectangle.
        if (!GameController.soundEnabled) {
            Bitmap.drawBitmap(g, soundButton, (int) soundPos.x, (int) soundPos.y);
            Bitmap.drawBitmap(g, soundOffButton, (int) soundPos.x + 10, (int) soundPos.y + 10);
        } else {
            Bitmap.drawBitmap(g, soundButton, (int) soundPos.x, (int) soundPos.y);
        }
        Bitmap.drawBitmap(g, playButton, (int) playPos.x, (int) playPos.y);
        Bitmap.drawBitmap(g, helpButton, (int) helpPos.x, (int) helpPos.y);
        Bitmap.drawBitmap(g, shopButton, (int) shopPos.x, (int) shopPos.y);
        Bitmap.drawBitmap(g, aboutButton, (int) aboutPos.x, (int) aboutPos.y);
        Bitmap.drawBitmap(g, feedbackButton, (int) feedbackPos.x, (int) feedbackPos.y);
        Bitmap.drawBitmap(g, moreGamesButton, (int) moreGamesPos.x, (int) moreGamesPos.y);

        // The cursor is drawn last so that it stays above every button.
        VirtualCursor.paint(g);
    }

    /**
     * KeyPressed Event of the MenuScreen
     *
     * @param pressedKeyCode Code of the pressed key
     */
    public final void keyPressed(int pressedKeyCode) {
        // The cursor sees every key first, so a tap made by the same key uses the position after
        // this key's move.
        VirtualCursor.keyPressed(pressedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((pressedKeyCode == 103
                || pressedKeyCode == 102
                || pressedKeyCode == 108) && VirtualCursor.position != null) {

            // Key codes 103, 102 and 108 act as a touch at the cursor, and only once
            // VirtualCursor.position exists.
            handleTap(pressedKeyCode, (int) VirtualCursor.position.x, (int) VirtualCursor.position.y);
        }
        // End of simulating Touch Screen Mobiles...
    }

    /**
     * KeyReleased Event of the MenuScreen
     *
     * @param releasedKeyCode Code of the released key
     */
    public final void keyReleased(int releasedKeyCode) {
        VirtualCursor.keyReleased(releasedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((releasedKeyCode == 103
                || releasedKeyCode == 102
                || releasedKeyCode == 108) && VirtualCursor.position != null) {

            // Releases are passed on the same way, but onPointerReleased is empty here, so menu
            // actions fire on press only.
            onPointerReleased(releasedKeyCode,
                    (int) VirtualCursor.position.x,
                    (int) VirtualCursor.position.y);
        }
        // End of simulating Touch Screen Mobiles...
    }

    /**
     * PointerReleased Event of the MenuScreen
     *
     * @param type    Code of the touch occured
     * @param x       X-cordinate of the touch occured
     * @param y       Y-cordinate of the touch occured
     */
    public final void onPointerReleased(int type, int x, int y) {
    }

    /**
     * PointerPressed Event of the MenuScreen
     *
     * @param pointer Touched pointer id (for multi-touch interface)
     * @param x       x-coordinate of touch
     * @param y       y-coordinate of touch
     */
    public final void handleTap(int pointer, int x, int y) {
        // Rectangles include their edges, and the first match wins in this order: exit, sound,
        // social link, play, shop, help, about, feedback, more games. A point inside two
        // overlapping rectangles goes to the earlier one.
        if (x >= exitPos.x && x <= (exitPos.x + exitButton.getWidth())
                && y >= exitPos.y && y <= (exitPos.y + exitButton.getHeight())) {
            Debug.log("exit pressed");
            // Does not quit here; update shows the confirmation on the next frame.
            exitRequested = true;
            GameController.playClickSound();
        } else if (x >= soundPos.x && x <= (soundPos.x + soundButton.getWidth())
                && y >= soundPos.y && y <= (soundPos.y + soundButton.getHeight())) {
            Debug.log("Sound pressed");

            // Flips the shared flag, which paint reads to choose the sound button's look.
            GameController.soundEnabled = !GameController.soundEnabled;
            GameController.playClickSound();
        } else if (x >= facebookPos.x && x <= (facebookPos.x + facebookButton.getWidth())
                && y >= facebookPos.y && y <= (facebookPos.y + facebookButton.getHeight())) {
            GameController.playClickSound();
            Debug.log("FB");
            // Passes the stored link string to PlatformUtils.openUrl unchanged.
            PlatformUtils.openUrl("hmtaajawawdfacebookacomlTaltaVik");
        } else if (x >= playPos.x && x <= (playPos.x + playButton.getWidth())
                && y >= playPos.y && y <= (playPos.y + playButton.getHeight())) {
            GameController.playClickSound();
            // Starts a new game only when level, stage and all four upgrade levels are 0. Any
            // level progress or any bought upgrade leads to CONTINUE_GAME.
            if (LevelProgress.currentLevel == 0 && LevelProgress.currentStage == 0) {
                if (UpgradeLevels.firstUpgrade == 0 && UpgradeLevels.secondUpgrade == 0
                        && UpgradeLevels.thirdUpgrade == 0 && UpgradeLevels.fourthUpgrade == 0) {
                    GameController.changeScreen(Screens.NEW_GAME);
                } else {

                    GameController.changeScreen(Screens.CONTINUE_GAME);
                }
            } else {
                GameController.changeScreen(Screens.CONTINUE_GAME);
            }
            Debug.log("play pressed");
        } else if (x >= shopPos.x && x <= (shopPos.x + shopButton.getWidth())
                && y >= shopPos.y && y <= (shopPos.y + shopButton.getHeight())) {
            GameController.playClickSound();
            GameController.changeScreen(Screens.SHOP);
        } else if (x >= helpPos.x && x <= (helpPos.x + helpButton.getWidth())
                && y >= helpPos.y && y <= (helpPos.y + helpButton.getHeight())) {
            Debug.log("help Button Pressed");
            GameController.changeScreen(Screens.HELP);
            GameController.playClickSound();
        } else if (x >= aboutPos.x && x <= (aboutPos.x + aboutButton.getWidth())
                && y >= aboutPos.y && y <= (aboutPos.y + aboutButton.getHeight())) {
            GameController.changeScreen(Screens.CREDITS);
            Debug.log("credits Button Pressed");
            GameController.playClickSound();
        } else if (x >= feedbackPos.x && x <= (feedbackPos.x + feedbackButton.getWidth())
                && y >= feedbackPos.y && y <= (feedbackPos.y + feedbackButton.getHeight())) {
            // Opens the feedback form through the running GameMIDlet instance instead of switching
            // screens.
            GameMIDlet.instance.showFeedbackForm();
            Debug.log("feedback Button Pressed");
            GameController.playClickSound();
        } else if (x >= moreGamesPos.x && x <= (moreGamesPos.x + moreGamesButton.getWidth())
                && y >= moreGamesPos.y && y <= (moreGamesPos.y + moreGamesButton.getHeight())) {
            // Like the social button, hands its stored string directly to PlatformUtils.openUrl.
            PlatformUtils.openUrl("hwtmajawwajrenderedideasacomjmoreappspphp");
            Debug.log("more_games Button Pressed");
            GameController.playClickSound();
        }
    }

    /**
     * PointerMoved Event of the MenuScreen
     *
     * @param x x-coordinate of touch
     * @param y y-coordinate of touch
     */
    public final void onPointerMoved(int x, int y) {
    }

    /**
     * On Back Key Pressed
     */
    public final void onBackPressed() {
        Debug.log("on back key");
        // Takes the same path as the exit button, without the click sound, and the dialog appears
        // on the next update.
        exitRequested = true;
    }

    /**
     * On Key Repeated
     *
     * @param repeatedKey Key code of the ketRepeated
     */
    public final void onKeyRepeated(int repeatedKey) {
    }

    /**
     * Called on addition of this screen onto the stack
     */
    public final void onShow() {
    }

    /**
     * Called on pushing of this screen to the background
     */
    public final void onHide() {
    }

    /**
     * Releases the resources loaded by this screen.
     */
    public final void releaseResources() {
        // After this call, paint and handleTap would dereference nulls, so the screen must not be
        // drawn or tapped again until it is built anew. coinText and exitRequested are left as
        // they are.
        background = null;
        coinIcon=null;
        font = null;

        exitButton = null;
        facebookButton = null;
        soundButton = null;
        soundOffButton = null;
        playButton = null;
        aboutButton = null;
        moreGamesButton = null;
        shopButton = null;
        helpButton = null;
        feedbackButton = null;
        soundPos = null;
        exitPos = null;
        facebookPos = null;
        playPos = null;
        aboutPos = null;
        moreGamesPos = null;
        helpPos = null;
        feedbackPos = null;
        shopPos = null;
    }

    /**
     * The overlay and 3D passes draw nothing for this screen.
     */
    public final void paintOverlay(Graphics g) {
    }

    public final void paint3D(Graphics3D g3d) {
    }
}

/*
 * Runs the main menu. The constructor loads the button bitmaps and places each one from fractions
 * of GameController.width and GameController.height. render draws them over the background together
 * with the coin count, and pointerPressed tests a point against each button's rectangle to switch
 * screens, toggle sound, open links or ask to quit. Key presses move Selector, and three key
 * codes turn its position into a tap. Quitting takes two steps: pointerPressed or onBack only
 * set exitRequested, and the next update shows the confirmation dialog and then clears the flag.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PlatformService;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * This class defines the MenuScreen.
 */
public final class MenuScreen extends SceneObject {

    private Bitmap background;
    private Bitmap facebookButton;
    private Bitmap soundButton;
    /**
     * Drawn over soundButton, 10 pixels right and down, only while GameManager.soundEnabled is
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
     * Each button Vector2 is the top-left corner where render draws the bitmap and where pointerPressed
     * starts its hit rectangle.
     */
    private Vector2 soundPos;
    private Vector2 exitPos;
    private Vector2 facebookPos;
    private Vector2 playPos;
    private Vector2 aboutPos;
    private Vector2 moreGamesPos;
    private Vector2 helpPos;
    private Vector2 feedbackPos;
    private Vector2 shopPos;
    /**
     * Drawn just left of the coin text, 2 pixels above it, so that both end at coinPos.x.
     */
    private Bitmap coinIcon;
    private SpriteFont font;
    private String coinText;
    /**
     * Right edge and top of the coin text, not its top-left corner.
     */
    private Vector2 coinPos;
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
            font = new SpriteFont("/images/level");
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
            // screen that is (228, 16), and render right-aligns the text against x 228.
            coinPos = new Vector2((int) (GameController.width * 0.95f), (int) (GameController.height * 0.04f));
            // Each button subtracts half its bitmap size, so the screen fraction marks the
            // button's centre. With a 40x40 sound bitmap on 240x400: x = 48 - 20 = 28, y = 360 -
            // 20 = 340.
            soundPos = new Vector2(GameController.width * 0.20f - soundButton.getWidth() / 2, GameController.height * 0.90f - soundButton.getHeight() / 2);
            exitPos = new Vector2(GameController.width * 0.05f - exitButton.getWidth() / 2, GameController.height * 0.90f - exitButton.getHeight() / 2);
            facebookPos = new Vector2(GameController.width * 0.30f - facebookButton.getWidth() / 2, GameController.height * 0.90f - facebookButton.getHeight() / 2);
            // The play and shop buttons share the 75% column and are stacked at 30% and 55% of the
            // height.
            playPos = new Vector2(GameController.width * 0.75f - playButton.getWidth() / 2, GameController.height * 0.30f - playButton.getHeight() / 2);
            shopPos = new Vector2(GameController.width * 0.75f - shopButton.getWidth() / 2, GameController.height * 0.55f - shopButton.getHeight() / 2);
            helpPos = new Vector2(GameController.width * 0.65f - helpButton.getWidth() / 2, GameController.height * 0.72f - helpButton.getHeight() / 2);
            moreGamesPos = new Vector2(GameController.width * 0.93f - moreGamesButton.getWidth() / 2, GameController.height * 0.57f - moreGamesButton.getHeight() / 2);
            aboutPos = new Vector2(GameController.width * 0.90f - aboutButton.getWidth() / 2, GameController.height * 0.70f - aboutButton.getHeight() / 2);
            feedbackPos = new Vector2(GameController.width * 0.91f - feedbackButton.getWidth() / 2, GameController.height * 0.85f - feedbackButton.getHeight() / 2);
        } catch (Exception e) {
            // A failed load only prints the stack trace, so every bitmap and position after the
            // failing line stays null and later render or tap calls on them would throw.
            e.printStackTrace();
        }
    }

    /**
     * Updates the cursor and shows the exit confirmation when an exit was requested.
     */
    public final void update() {
        // The cursor advances every frame, whether or not an exit is pending.
        Selector.update();
        if (exitRequested) {
            // Reached only on the frame after exitRequested is set, so the dialog runs from update
            // rather than from inside the input handler.
            boolean exit = PlatformService.showConfirm("Exit", "Are you sure you want to quit?");

            if (exit) {
                // Only a confirmed quit ends the game.
                GameMIDlet.instance.exit();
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
    public final void render(Graphics g) {
        // Clears a fixed 240x400 area to black before anything else is drawn.
        Bitmap.fillRectColor(g, 0, 0, 240, 400, 0, 0, 0);
        Bitmap.drawText(g, "menu", 0, 100, 0xff, 0, 0);
        Bitmap.drawBitmap(g, background, 0, 0);
        // Rebuilt every frame from GameManager.coins, so a change in coins shows on the next
        // render with nothing else to update.
        coinText = "x" + GameManager.coins;
        // Right-aligns the text at coinPos.x. With 25 coins, "x25" 30 pixels wide and coinPos.x
        // 228, the text starts at x 198 and the icon ends there.
        font.drawText(coinText, g, (int) coinPos.x - font.measureWidth(coinText), (int) coinPos.y);
        Bitmap.drawBitmap(g, coinIcon, (int) coinPos.x - font.measureWidth(coinText) - coinIcon.getWidth(),
                (int) coinPos.y - 2);
        Bitmap.drawBitmap(g, facebookButton, (int) facebookPos.x, (int) facebookPos.y);
        Bitmap.drawBitmap(g, exitButton, (int) exitPos.x, (int) exitPos.y);
        // With sound off, the off marker is layered over the normal sound button rather than
        // replacing it, so both states share the same hit rectangle.
        if (!GameManager.soundEnabled) {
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
        Selector.render(g);
    }

    /**
     * KeyPressed Event of the MenuScreen
     *
     * @param pressedKeyCode Code of the pressed key
     */
    public final void keyPressed(int pressedKeyCode) {
        // The cursor sees every key first, so a tap made by the same key uses the position after
        // this key's move.
        Selector.onKeyPressed(pressedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((pressedKeyCode == 103
                || pressedKeyCode == 102
                || pressedKeyCode == 108) && Selector.selectorPos != null) {

            // Key codes 103, 102 and 108 act as a touch at the cursor, and only once
            // Selector.selectorPos exists.
            pointerPressed(pressedKeyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
        }
        // End of simulating Touch Screen Mobiles...
    }

    /**
     * KeyReleased Event of the MenuScreen
     *
     * @param releasedKeyCode Code of the released key
     */
    public final void keyReleased(int releasedKeyCode) {
        Selector.onKeyReleased(releasedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((releasedKeyCode == 103
                || releasedKeyCode == 102
                || releasedKeyCode == 108) && Selector.selectorPos != null) {

            // Releases are passed on the same way, but pointerReleased is empty here, so menu
            // actions fire on press only.
            pointerReleased(releasedKeyCode,
                    (int) Selector.selectorPos.x,
                    (int) Selector.selectorPos.y);
        }
        // End of simulating Touch Screen Mobiles...
    }

    /**
     * PointerReleased Event of the MenuScreen
     *
     * @param pointerId Touched pointer id
     * @param x       X-cordinate of the touch occured
     * @param y       Y-cordinate of the touch occured
     */
    public final void pointerReleased(int pointerId, int x, int y) {
    }

    /**
     * PointerPressed Event of the MenuScreen
     *
     * @param pointer Touched pointer id (for multi-touch interface)
     * @param x       x-coordinate of touch
     * @param y       y-coordinate of touch
     */
    public final void pointerPressed(int pointer, int x, int y) {
        // Rectangles include their edges, and the first match wins in this order: exit, sound,
        // social link, play, shop, help, about, feedback, more games. A point inside two
        // overlapping rectangles goes to the earlier one.
        if (x >= exitPos.x && x <= (exitPos.x + exitButton.getWidth())
                && y >= exitPos.y && y <= (exitPos.y + exitButton.getHeight())) {
            Logger.logMessage("exit pressed");
            // Does not quit here; update shows the confirmation on the next frame.
            exitRequested = true;
            GameManager.playClick();
        } else if (x >= soundPos.x && x <= (soundPos.x + soundButton.getWidth())
                && y >= soundPos.y && y <= (soundPos.y + soundButton.getHeight())) {
            Logger.logMessage("Sound pressed");

            // Flips the shared flag, which render reads to choose the sound button's look.
            GameManager.soundEnabled = !GameManager.soundEnabled;
            GameManager.playClick();
        } else if (x >= facebookPos.x && x <= (facebookPos.x + facebookButton.getWidth())
                && y >= facebookPos.y && y <= (facebookPos.y + facebookButton.getHeight())) {
            GameManager.playClick();
            Logger.logMessage("FB");
            // Passes the stored link string to PlatformService.openURL unchanged.
            PlatformService.openURL("hmtaajawawdfacebookacomlTaltaVik");
        } else if (x >= playPos.x && x <= (playPos.x + playButton.getWidth())
                && y >= playPos.y && y <= (playPos.y + playButton.getHeight())) {
            GameManager.playClick();
            // Goes straight to the level map only when no extra player and no location is owned.
            // Any bought player or location leads to the character selection, which offers them.
            if (PlayerShopScreen.lucyOwned == 0 && PlayerShopScreen.santaOwned == 0) {
                if (Inventory.location1Bought == 0 && Inventory.location2Bought == 0
                        && Inventory.location3Bought == 0 && Inventory.location4Bought == 0) {
                    GameManager.changeScreen(ShapeType.levelMap);
                } else {

                    GameManager.changeScreen(ShapeType.characterSelection);
                }
            } else {
                GameManager.changeScreen(ShapeType.characterSelection);
            }
            Logger.logMessage("play pressed");
        } else if (x >= shopPos.x && x <= (shopPos.x + shopButton.getWidth())
                && y >= shopPos.y && y <= (shopPos.y + shopButton.getHeight())) {
            GameManager.playClick();
            GameManager.changeScreen(ShapeType.shopMenu);
        } else if (x >= helpPos.x && x <= (helpPos.x + helpButton.getWidth())
                && y >= helpPos.y && y <= (helpPos.y + helpButton.getHeight())) {
            Logger.logMessage("help Button Pressed");
            GameManager.changeScreen(ShapeType.help);
            GameManager.playClick();
        } else if (x >= aboutPos.x && x <= (aboutPos.x + aboutButton.getWidth())
                && y >= aboutPos.y && y <= (aboutPos.y + aboutButton.getHeight())) {
            GameManager.changeScreen(ShapeType.credits);
            Logger.logMessage("credits Button Pressed");
            GameManager.playClick();
        } else if (x >= feedbackPos.x && x <= (feedbackPos.x + feedbackButton.getWidth())
                && y >= feedbackPos.y && y <= (feedbackPos.y + feedbackButton.getHeight())) {
            // Opens the feedback form through the running GameMIDlet instance instead of switching
            // screens.
            GameMIDlet.instance.showFeedbackForm();
            Logger.logMessage("feedback Button Pressed");
            GameManager.playClick();
        } else if (x >= moreGamesPos.x && x <= (moreGamesPos.x + moreGamesButton.getWidth())
                && y >= moreGamesPos.y && y <= (moreGamesPos.y + moreGamesButton.getHeight())) {
            // Like the social button, hands its stored string directly to PlatformService.openURL.
            PlatformService.openURL("hwtmajawwajrenderedideasacomjmoreappspphp");
            Logger.logMessage("more_games Button Pressed");
            GameManager.playClick();
        }
    }

    /**
     * PointerMoved Event of the MenuScreen
     *
     * @param x x-coordinate of touch
     * @param y y-coordinate of touch
     */
    public final void pointerDragged(int x, int y) {
    }

    /**
     * On Back Key Pressed
     */
    public final void onBack() {
        Logger.logMessage("on back key");
        // Takes the same path as the exit button, without the click sound, and the dialog appears
        // on the next update.
        exitRequested = true;
    }

    /**
     * On Key Repeated
     *
     * @param eventId Id of the event
     */
    public final void onEvent(int eventId) {
    }

    /**
     * Called when the game is hidden (the canvas's hideNotify)
     */
    public final void onPause() {
    }

    /**
     * Called when the game is shown again (the canvas's showNotify)
     */
    public final void onResume() {
    }

    /**
     * Releases the resources loaded by this screen.
     */
    public final void release() {
        // After this call, render and pointerPressed would dereference nulls, so the screen must not be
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
    public final void paint2D(Graphics g) {
    }

    public final void paint3D(Graphics3D g3d) {
    }
}

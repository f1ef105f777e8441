/*
 * Shows global high scores fetched from a server. The first update loads bitmaps between
 * PlatformService.startRepaintThread and stopRepaintThread, waits until GameController holds a UUID, then starts a
 * thread whose run posts the stored top score and parses the reply into name and score arrays. The
 * flags loading, connectionFailed and scoresReady are written by that thread and read by render to
 * choose between a loading message, a retry prompt and the score table. When the connection fails,
 * a key or a tap on the retry area runs the thread again.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * Implements Runnable so that startScoreSubmission can run this same object's run on a new thread,
 * which shares the fields with render.
 */
public final class LeaderboardScreen extends SceneObject implements Runnable {
    //** Resources for this screen **//

    private Bitmap backButton;
    /**
     * The yes bitmap is drawn as the retry button, and its size sets retryPos.
     */
    private Bitmap yesButton;
    private Bitmap noButton;
    private Bitmap background;
    private SpriteFont font;

    //** Variables for this screen **//
    private boolean connectionFailed;
    /**
     * True from startScoreSubmission until run finishes, whether it succeeds or fails.
     */
    private boolean loading;
    /**
     * Set only when run ends without a failure; render shows the table only while this is true.
     */
    private boolean scoresReady;
    /**
     * Sized 50, filled with 30 entries by parseScores, of which render shows the first 10. Both
     * arrays are indexed by rank minus one.
     */
    private String[] playerNames;
    private String[] playerScores;
    /**
     * Stays "NA" when the reply is missing or cannot be parsed before the rank field.
     */
    private String playerRank;
    private Vector2 retryPos;
    /**
     * Starts true, so a render before the first update only draws the black loading screen and
     * never touches the bitmaps, which are still null.
     */
    private boolean initializing = true;
    /**
     * Makes update do its loading and start the first submission only once. Cleared only after all
     * of that work has finished.
     */
    private boolean firstRun = true;

    /**
     * Constructor of the class.
     */
    public LeaderboardScreen() {
        super();
    }

    /**
     * Loads the resources on the first call and starts the score submission.
     */
    public final void update() {
        if (firstRun) {
            Logger.logMessage("runOnlyOnce Code");

            Logger.logMessage("loading bitmaps .... ");

            initializing = true;



            // Every bitmap and the shared font are set between these two calls, and initializing
            // is cleared right after, so render switches to the real view only once they all exist.
            PlatformService.startRepaintThread();
            backButton = new Bitmap("pause/back-button.png");
            yesButton = new Bitmap("/yes_button.png");
            noButton = new Bitmap("/no_button.png");

            background = new Bitmap("menuView/background.png");
            font = GameManager.font;
            PlatformService.stopRepaintThread();
            initializing = false;

            connectionFailed = false;
            loading = true;
            scoresReady = false;
            // New arrays on each first run. parseScores writes into these, so run must not be
            // started before this line.
            playerNames = new String[50];
            playerScores = new String[50];
            playerRank = "NA";
            // Bottom-right corner for the retry button. With a 60x30 yes bitmap on 240x400 it is
            // (180, 370).
            retryPos = new Vector2(GameController.width - yesButton.getWidth(), GameController.height - yesButton.getHeight());
            Logger.logMessage("checkUUIDStatus-before isUUIDObtained: " + GameController.uuidReady);
            // Calls GameController.buildUuid again and again until GameController.uuidReady becomes true, so this
            // update does not return until a UUID exists, which the post in run needs.
            while (!GameController.uuidReady) {
                GameController.buildUuid(PlatformService.randomInt(GameController.width), PlatformService.randomInt(GameController.height));
            }
            Logger.logMessage("checkUUIDStatus-after isUUIDObtained: " + GameController.uuidReady);
            Logger.logMessage("checkUUIDStatus UUID: " + GameController.uuid);
            // Starts the first submission on its own thread. The remaining frames only update the
            // cursor, while the flags change underneath.
            startScoreSubmission();

            firstRun = false;
        }
        Selector.update();
    }

    /**
     * Paint Operation of the LeaderboardScreen
     *
     * @param g Graphics object
     */
    public final void render(Graphics g) {
        // Shown until the first update has loaded the bitmaps. It uses only fillRect and
        // drawString, which need no loaded resources.
        if (initializing) {
            String message = "Loading...";
            Bitmap.fillRectColor(g, 0, 0, GameController.width, GameController.height, 0, 0, 0);
            Bitmap.drawText(g, message,
                    GameController.width / 2 - message.length() / 2,
                    GameController.height / 2, 0xFF, 0xFF, 0xFF);
            return;
        }

        Bitmap.drawBitmap(g, background, 0, 0);
        font.drawText("Global Hi-scores", g, GameController.width / 2 - font.measureWidth("Global Hi-scores") / 2, GameController.height / 30);
        // Checked in the order loading, failed, ready. If none of the flags is set, only the
        // background and title appear.
        if (loading) {
            font.drawText("Loading", g, GameController.width / 2 - font.measureWidth("Loading") / 2, GameController.height / 2 - font.getLineHeight() / 2);
            Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());

        } else if (connectionFailed) {

            String text = "Connection to server failed. Retry?";
            font.drawText(text, g, GameController.width / 2 - font.measureWidth(text) / 2, GameController.height / 2);
            Bitmap.drawBitmap(g, noButton, 0, GameController.height - noButton.getHeight());
            Bitmap.drawBitmap(g, yesButton, (int) retryPos.x, (int) retryPos.y);


        } else if (scoresReady) {
            Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());


            // Draws ranks 1 to 10 in rows 17 pixels apart starting at y 45, so the tenth row sits
            // at 45 + 9 * 17 = 198. Scores always start at x 220.
            for (int k = 0; k < 10; k++) {
                font.drawText((k + 1) + ".", g, GameController.width / 15, 45 + k * 17);
                font.drawText(playerNames[k], g, GameController.width / 6, 45 + k * 17);
                font.drawText(playerScores[k], g, 220, 45 + k * 17);
            }
            // The player's rank is centred two font heights above the bottom edge.
            font.drawText("Your rank: " + playerRank, g, GameController.width / 2 - font.measureWidth("Your rank: " + playerRank) / 2, GameController.height - (font.getLineHeight() << 1));
        }
    }

    /**
     * KeyPressed Event of the LeaderboardScreen
     *
     * @param pressedKeyCode Code of the pressed key
     */
    public final void keyPressed(int pressedKeyCode) {
        // Codes 107, 116 and 101 leave for the menu. Codes 109, 117 and 102 retry, but only after
        // a failed connection.
        switch (pressedKeyCode) {
            case 107:
            case 116:
            case 101:
                GameManager.changeScreen(ShapeType.menu);
                break;
            case 109:
            case 117:
            case 102:
                if (connectionFailed) {
                    retryRequest();
                }
                break;
        }
        // Runs after the switch, so code 102 can both retry and then be handled as a tap at the
        // cursor.
        Selector.onKeyPressed(pressedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((pressedKeyCode == 103
                || pressedKeyCode == 102
                || pressedKeyCode == 108) && Selector.selectorPos != null) {

            // Key codes 103, 102 and 108 act as a touch at the cursor position once it exists.
            pointerPressed(pressedKeyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
        }
        // End of simulating Touch Screen Mobiles...

    }

    /**
     * KeyReleased Event of the LeaderboardScreen
     *
     * @param releasedKeyCode Code of the released key
     */
    public final void keyReleased(int releasedKeyCode) {
        Selector.onKeyReleased(releasedKeyCode);
        // For simulating Touch Screen Mobiles...
        if ((releasedKeyCode == 103
                || releasedKeyCode == 102
                || releasedKeyCode == 108) && Selector.selectorPos != null) {

            // Passed to pointerReleased, which does nothing on this screen.
            pointerReleased(releasedKeyCode,
                    (int) Selector.selectorPos.x,
                    (int) Selector.selectorPos.y);
        }
        // End of simulating Touch Screen Mobiles...
    }

    /**
     * PointerReleased Event of the LeaderboardScreen
     *
     * @param pointerId Touched pointer id
     * @param x       X-cordinate of the touch occured
     * @param y       Y-cordinate of the touch occured
     */
    public final void pointerReleased(int pointerId, int x, int y) {
    }

    /**
     * PointerPressed Event of the LeaderboardScreen
     *
     * @param pointer Touched pointer id (for multi-touch interface)
     * @param x       x-coordinate of touch
     * @param y       y-coordinate of touch
     */
    public final void pointerPressed(int pointer, int x, int y) {
        // Bottom-left back area, with strict bounds, so points exactly on an edge miss. It is
        // checked before retry, so it works in every state.
        if (x > 0 && x < backButton.getWidth()
                && y > GameController.height - backButton.getHeight()
                && y < GameController.height) {
            GameManager.changeScreen(ShapeType.menu);
        } else if (connectionFailed && x > GameController.width - yesButton.getWidth() && x < GameController.width
                && y > GameController.height - yesButton.getHeight() && y < GameController.height) {
            retryRequest();
        }
    }

    /**
     * Allows the user the retry the connection to the server
     */
    private void retryRequest() {
        // Set before the thread starts, so a quick failure from it is not overwritten;
        // startScoreSubmission resets the same flags again.
        loading = true;
        connectionFailed = false;
        startScoreSubmission();
    }

    /**
     * PointerMoved Event of the LeaderboardScreen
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
        // The back key always returns to the menu, whatever the loading state.
        GameManager.changeScreen(ShapeType.menu);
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
        // Drops every loaded reference. render or pointerPressed after this would dereference nulls, and
        // firstRun stays false, so update will not load them again.
        backButton = null;
        yesButton = null;
        noButton = null;
        background = null;
        font = null;
        playerNames = null;
        playerScores = null;
        playerRank = null;
        retryPos = null;
    }

    /**
     * Flags are reset before the thread starts, so the next render shows "Loading" at once. Each
     * call starts its own new thread.
     */
    private void startScoreSubmission() {
        connectionFailed = false;
        scoresReady = false;
        loading = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        String reply = null;
        // The username is the literal null, which string concatenation turns into the text "null"
        // in both the log and the request body.
        Logger.logMessage(" ======  Submitting Score: " + Preferences.get("topScore") + " with Username: " + null);
        // Sends the UUID obtained in update and the value stored under "topScore" as form fields.
        // The reply text, or null, decides what happens next.
        reply = PlatformService.fetchString("hmtaajaawwarenderedideasacomascoresajnicornRunophp", "UUID=" + GameController.uuid + "&fname=" + null + "&score=" + Preferences.get("topScore"));

        Logger.logMessage("str: " + reply);

            try {
                // A null reply means the request failed: the retry prompt is shown and scoresReady
                // stays false.
                if (reply == null) {
                    connectionFailed = true;
                    loading = false;
                    scoresReady = false;
                } else {
                    // Any exception while parsing, such as a missing separator that makes
                    // substring fail, lands in the catch below and also shows the retry prompt.
                    parseScores(reply);
                }
            } catch (Exception e) {
                connectionFailed = true;
                loading = false;
                scoresReady = false;
            }
        // Reached with connectionFailed false only when parseScores completed, which turns the
        // loading view into the score table.
        if (!connectionFailed) {
            scoresReady = true;
            loading = false;
            connectionFailed = false;
        }
    }

    /**
     * Parse score string and set player score variables
     *
     * @param data String in format
     *             name1|score1|name2|score2|...|name30|score30|yourRank|
     */
    private void parseScores(String data) {

        // Each step reads up to the next "|" and moves position past it. For "ann|50|bo|40|..."
        // the first pass reads name "ann" and score "50", leaving position at 7. The reply needs
        // at least 61 separators, or indexOf returns -1 and substring throws.
        int position = 0;
        for (int k = 0; k < 30; k++) {
            playerNames[k] = data.substring(position, data.indexOf("|", position));
            position = data.indexOf("|", position) + 1;
            playerScores[k] = data.substring(position, data.indexOf("|", position));
            position = data.indexOf("|", position) + 1;
        }
        // The rank is the field after the thirtieth name and score pair, up to the next "|".
        playerRank = data.substring(position, data.indexOf("|", position));
    }

    /**
     * The overlay and 3D passes draw nothing for this screen.
     */
    public final void paint2D(Graphics g) {
    }

    public final void paint3D(Graphics3D g3d) {
    }
}

/*
 * Shop screen where the player can buy two characters, priced at 50000 and 100000 coins. Input
 * handlers only set pending flags. The next update turns these into blocking message and confirm
 * dialogs, takes the coins, and saves ownership and the coin balance through Preferences. render
 * draws both icons with their labels and prices, and puts a lock over any character whose owned
 * flag is 0.
 */
package unnamed;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class   PlayerShopScreen extends SceneObject {

    private com.taltavik.platform.Bitmap  backgroundImage;
    private com.taltavik.platform.Bitmap  backButtonImage;
    private com.taltavik.platform.Bitmap  lucyIconImage;
    private com.taltavik.platform.Bitmap  santaIconImage;
    private com.taltavik.platform.Bitmap  grayBoxImage;
    private com.taltavik.platform.Bitmap  lucyTextImage;
    private com.taltavik.platform.Bitmap  santaTextImage;
    private com.taltavik.platform.Bitmap  lockImage;

    private Vector2 lucyPosition;
    private Vector2 santaPosition;
    private Vector2 backButtonPosition;
    private SpriteFont levelFont = new SpriteFont("/images/level");
    /**
     * Static ownership flags, where 0 means locked and 1 means bought. They are written to
     * Preferences under player1 and player2 as decimal text.
     */
    public static short lucyOwned, santaOwned;
    /**
     * canAffordLucy is recomputed on each update, so a press is judged by the coin count from the
     * last frame. The other flags carry a press over to the next update.
     */
    private boolean canAffordLucy, notEnoughCoins, buyLucyPending, buySantaPending, purchaseConfirmed;

    public PlayerShopScreen() {

        backgroundImage = new com.taltavik.platform.Bitmap("menuView/background.png");
        backButtonImage = new com.taltavik.platform.Bitmap("pause/back-button.png");
        lucyIconImage = new com.taltavik.platform.Bitmap("/playersSelection/lucyIcon.png");
        santaIconImage = new com.taltavik.platform.Bitmap("/playersSelection/santaCluseIcon.png");
        grayBoxImage = new com.taltavik.platform.Bitmap("menuView/gray-box.png");
        lucyTextImage = new com.taltavik.platform.Bitmap("/playersSelection/lucyText.png");
        santaTextImage = new com.taltavik.platform.Bitmap("/playersSelection/santaCluseText.png");
        lockImage = new com.taltavik.platform.Bitmap("/locations/lock.png");
        // The back button sits at the bottom-left corner, matching where render draws it.
        backButtonPosition = new Vector2(0, GameController.height - backButtonImage.getHeight());
        // Icons are centered at 30% and 70% of the width and halfway down the screen. With a width
        // of 240 and a 60-pixel icon, one sits at x 42 and the other at x 138.
        lucyPosition = new Vector2(GameController.width * 0.3f - (lucyIconImage.getWidth() / 2), GameController.height * 0.5f - lucyIconImage.getHeight() / 2);
        santaPosition = new Vector2(GameController.width * 0.7f - (lucyIconImage.getWidth() / 2), GameController.height * 0.5f - lucyIconImage.getHeight() / 2);

    }

    @Override
    public void paint2D(Graphics g) {

    }

    @Override
    public void paint3D(Graphics3D g) {

    }

    @Override
    public void update() {

        if (GameManager.coins >= 50000) {
            canAffordLucy = true;
        } else {
            canAffordLucy = false;
        }
        // The message is shown once per failed press and then cleared, so it does not repeat on
        // every frame.
        if (notEnoughCoins) {
            PlatformService.showMessage("Oops!!!", "NOT ENOUGH COINS");
            notEnoughCoins = false;
        }
        if (buyLucyPending) {
            // The confirm dialog is shown from update, on the frame after the press. Coins are
            // only taken when the player confirms. The new ownership and balance are saved right
            // away, so both survive a restart.
            purchaseConfirmed = PlatformService.showConfirm("Player Shop", "Do you want to Buy this Player?");
            if (purchaseConfirmed) {
                GameManager.coins = GameManager.coins - 50000;
                lucyOwned = 1;
                Preferences.put("player1", "" + lucyOwned);
                saveCoins();
            }
            buyLucyPending = false;
        } else if (buySantaPending) {
            purchaseConfirmed = PlatformService.showConfirm("Player Shop", "Do you want to Buy this Player?");
            if (purchaseConfirmed) {
                GameManager.coins = GameManager.coins - 100000;
                santaOwned = 1;
                Preferences.put("player2", "" + santaOwned);
                saveCoins();
            }
            buySantaPending = false;
        }
        Selector.update();
    }

    @Override
    public void render(Graphics g) {
        com.taltavik.platform.Bitmap.drawBitmap(g, backgroundImage, GameController.width / 2 - backgroundImage.getWidth() / 2, GameController.height / 2 - backgroundImage.getHeight() / 2);
        com.taltavik.platform.Bitmap.drawBitmap(g, grayBoxImage, GameController.width / 2 - grayBoxImage.getWidth() / 2, GameController.height / 2 - grayBoxImage.getHeight() / 2);
        com.taltavik.platform.Bitmap.drawBitmap(g, backButtonImage, 0, GameController.height - backButtonImage.getHeight());
        com.taltavik.platform.Bitmap.drawBitmap(g, lucyIconImage, (int) lucyPosition.x, (int) lucyPosition.y);
        com.taltavik.platform.Bitmap.drawBitmap(g, santaIconImage, (int) santaPosition.x, (int) santaPosition.y);
        // Labels are centered over each icon, 18 pixels above its top edge.
        com.taltavik.platform.Bitmap.drawBitmap(g, lucyTextImage, ((int) lucyPosition.x + (lucyIconImage.getWidth() / 2)) - (lucyTextImage.getWidth() / 2), ((int) lucyPosition.y - 18));
        com.taltavik.platform.Bitmap.drawBitmap(g, santaTextImage, ((int) santaPosition.x + (lucyIconImage.getWidth() / 2)) - (santaTextImage.getWidth() / 2), ((int) santaPosition.y - 18));

        // Prices are drawn 5 pixels below each icon, starting 20 pixels left of its center.
        levelFont.drawText("50000", g, (int) lucyPosition.x + lucyIconImage.getWidth() / 2 - 20, (int) lucyPosition.y + lucyIconImage.getHeight() + 5);
        levelFont.drawText("100000", g, (int) santaPosition.x + lucyIconImage.getWidth() / 2 - 20, (int) santaPosition.y + santaIconImage.getHeight() + 5);
        if (lucyOwned == 0) {
            com.taltavik.platform.Bitmap.drawBitmap(g, lockImage, (int) lucyPosition.x + (lucyIconImage.getWidth() / 2) - (lockImage.getWidth() / 2),
                    (int) lucyPosition.y + (lucyIconImage.getHeight() / 2) - (lockImage.getHeight() / 2));
        }
        if (santaOwned == 0) {
            com.taltavik.platform.Bitmap.drawBitmap(g, lockImage, (int) santaPosition.x + (lucyIconImage.getWidth() / 2) - (lockImage.getWidth() / 2),
                    (int) santaPosition.y + (lucyIconImage.getHeight() / 2) - (lockImage.getHeight() / 2));
        }
        Selector.render(g);
    }

    @Override
    public void keyPressed(int keyCode) {
        Selector.onKeyPressed(keyCode);
        // Key codes 103, 102 and 108 act as a press at the selector position. When the selector
        // has no position, the key is ignored.
        if (keyCode == 103 ||
                keyCode == 102
                || keyCode == 108) {
            if (Selector.selectorPos != null) {
                pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
            } else {
                return;
            }

        }
        // Key code 101 leaves to the level map, just like the back button.
        if (keyCode == 101) {
            GameManager.changeScreen(ShapeType.levelMap);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        Selector.onKeyReleased(keyCode);
        if ((keyCode == 103 ||
                keyCode == 102
                || keyCode == 108) && Selector.selectorPos != null) {
            pointerReleased(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);


        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

        // The back button's hit area reaches 10 pixels past the image on every side. Icon hit
        // areas use strict bounds, so a touch exactly on an icon's edge misses.
        if (x > backButtonPosition.x - 10.0f && y > backButtonPosition.y - 10.0f && x  < (backButtonPosition.x + backButtonImage.getWidth() + 10.0f) && y < (backButtonPosition.y + backButtonImage.getHeight() + 10.0f)) {
            GameManager.playClick();
            GameManager.changeScreen(ShapeType.levelMap);
        } else if ((x > lucyPosition.x && x < lucyPosition.x + lucyIconImage.getWidth() && y > lucyPosition.y && y < lucyPosition.y + lucyIconImage.getHeight())) {
            // Owned characters ignore presses. Otherwise the press either queues a purchase for
            // update or queues the not-enough-coins message.
            if (lucyOwned == 0) {
                if (canAffordLucy) {
                    buyLucyPending = true;
                } else {
                    notEnoughCoins = true;
                }
            }
        } else if ((x > santaPosition.x && x < santaPosition.x + santaIconImage.getWidth() && y > santaPosition.y && y < santaPosition.y + santaIconImage.getHeight())) {
            if (santaOwned == 0) {
                // This checks the live coin count, while the other character uses the flag set in
                // the last update.
                if (GameManager.coins >= 100000) {
                    buySantaPending = true;
                } else {
                    notEnoughCoins = true;
                }
            }
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void pointerDragged(int x, int y) {

    }

    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onBack() {
        GameManager.changeScreen(ShapeType.levelMap);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void release() {
        // Drops every image, position and font reference; the screen is not drawn again after
        // this.
        backgroundImage = null;
        backButtonImage = null;
        lucyIconImage = null;
        santaIconImage = null;
        lucyTextImage = null;
        santaTextImage = null;
        grayBoxImage = null;
        lockImage = null;
        lucyTextImage = null;
        santaTextImage = null;
        lucyPosition = null;
        backButtonPosition = null;
        santaPosition = null;
        levelFont = null;
    }

    private static void saveCoins() {
        // Saves the balance as decimal text under StoredCoins, alongside the ownership flags saved
        // by update.
        Preferences.put("StoredCoins", "" + GameManager.coins);
    }

}

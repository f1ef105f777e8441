/*
 * Shop hub screen with three icons leading to upgrades, the character shop and locations, plus a
 * back button to the main menu. The constructor computes the button positions once from the screen
 * size. render draws the background, the icons and their captions, then the key-driven Selector on
 * top. pointerPressed hit-tests touches, and the select key codes become a press at the selector's
 * position, so keys and touch share the same hit tests. release drops all images and positions,
 * after which the screen cannot be rendered.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class ShopMenuScreen extends SceneObject {

    private Bitmap backgroundImage;
    private Bitmap backButtonImage;
    private Bitmap garageIconImage;
    private Bitmap playersIconImage;
    private Bitmap locationIconImage;
    private Bitmap playersTextImage;
    private Bitmap garageTextImage;
    private Bitmap locationsTextImage;
    private Bitmap grayBoxImage;
    private Vector2 upgradesButton;
    private Vector2 playersButton;
    private Vector2 backButton;
    private Vector2 locationButton;

    public ShopMenuScreen() {
        this.backgroundImage = new Bitmap("menuView/background.png");
        this.backButtonImage = new Bitmap("pause/back-button.png");
        this.garageIconImage = new Bitmap("shop/garageIcon.png");
        this.playersIconImage = new Bitmap("shop/playersIcon.png");
        this.locationIconImage = new Bitmap("shop/locationIcon.png");
        this.playersTextImage = new Bitmap("shop/playersText.png");
        this.garageTextImage = new Bitmap("shop/garageText.png");
        this.locationsTextImage = new Bitmap("shop/locationsText.png");
        this.grayBoxImage = new Bitmap("menuView/gray-box.png");
        // Icons are centred at 18%, 50% and 83% of the width and on the vertical middle; e.g. a
        // width of 640 and an icon 80 wide give an upgrades x of 115 - 40 = 75. All three use the
        // players icon height to centre vertically.
        this.upgradesButton = new Vector2((int) (GameController.width * 0.18) - this.garageIconImage.getWidth() / 2, (int) (GameController.height * 0.5) - this.playersIconImage.getHeight() / 2);
        this.playersButton = new Vector2((int) (GameController.width * 0.5) - this.playersIconImage.getWidth() / 2, (int) (GameController.height * 0.5) - this.playersIconImage.getHeight() / 2);
        // The back button sits in the bottom-left corner.
        this.backButton = new Vector2(0.0f, GameController.height - this.backButtonImage.getHeight());
        this.locationButton = new Vector2((int) (GameController.width * 0.83) - this.locationIconImage.getWidth() / 2, (int) (GameController.height * 0.5) - this.playersIconImage.getHeight() / 2);
    }

    public final void update() {
        // Only the selector needs a per-frame update; the screen content does not change.
        Selector.update();
    }

    public final void render(Graphics g) {
        // The background and the gray box are both centred on the screen.
        Bitmap.drawBitmap(g, this.backgroundImage, GameController.width / 2 - this.backgroundImage.getWidth() / 2, GameController.height / 2 - this.backgroundImage.getHeight() / 2);
        Bitmap.drawBitmap(g, this.grayBoxImage, GameController.width / 2 - this.grayBoxImage.getWidth() / 2, GameController.height / 2 - this.grayBoxImage.getHeight() / 2);
        Bitmap.drawBitmap(g, this.backButtonImage, 0, GameController.height - this.backButtonImage.getHeight());
        Bitmap.drawBitmap(g, this.playersIconImage, (int) this.playersButton.x, (int) this.playersButton.y);
        Bitmap.drawBitmap(g, this.garageIconImage, (int) this.upgradesButton.x, (int) this.upgradesButton.y);
        Bitmap.drawBitmap(g, this.locationIconImage, (int) this.locationButton.x, (int) this.locationButton.y);
        // Captions sit 20 pixels above each icon and are centred using the garage icon's width for
        // all three.
        Bitmap.drawBitmap(g, this.garageTextImage, (int) this.upgradesButton.x + this.garageIconImage.getWidth() / 2 - this.garageTextImage.getWidth() / 2, (int) this.upgradesButton.y - 20);
        Bitmap.drawBitmap(g, this.playersTextImage, (int) this.playersButton.x + this.garageIconImage.getWidth() / 2 - this.playersTextImage.getWidth() / 2, (int) this.playersButton.y - 20);
        Bitmap.drawBitmap(g, this.locationsTextImage, (int) this.locationButton.x + this.garageIconImage.getWidth() / 2 - this.locationsTextImage.getWidth() / 2, (int) this.locationButton.y - 20);
        // The selector is drawn last so it overlays the icons.
        Selector.render(g);
    }

    public final void paint2D(Graphics g) {
    }

    public final void paint3D(Graphics3D g3d) {
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void pointerPressed(int pointerId, int x, int y) {
        // The back button's hit area is enlarged by 10 pixels on every side, and it is tested
        // first, so it wins over any overlap.
        if (x > this.backButton.x - 10.0f && y > this.backButton.y - 10.0f && x < this.backButton.x + this.backButtonImage.getWidth() + 10.0f && y < this.backButton.y + this.backButtonImage.getHeight() + 10.0f) {
            GameManager.playClick();
            GameManager.changeScreen(ShapeType.menu);
        } else if (x > (int) this.upgradesButton.x && x < (int) this.upgradesButton.x + this.garageIconImage.getWidth() && y > (int) this.upgradesButton.y && y < (int) this.upgradesButton.y + this.garageIconImage.getHeight()) {
            Logger.logMessage("Upgrades selected");
            GameManager.changeScreen(ShapeType.upgrades);
        } else if (x > (int) this.playersButton.x && x < (int) this.playersButton.x + this.playersIconImage.getWidth() && y > (int) this.playersButton.y && y < (int) this.playersButton.y + this.playersIconImage.getHeight()) {
            Logger.logMessage("characterShop selected");
            GameManager.changeScreen(ShapeType.playerShop);
        } else if (x > (int) this.locationButton.x && x < (int) this.locationButton.x + this.locationIconImage.getWidth() && y > (int) this.locationButton.y && y < (int) this.locationButton.y + this.locationIconImage.getHeight()) {
            Logger.logMessage("location selected");
            GameManager.changeScreen(ShapeType.locationShop);
        }
    }

    public final void pointerReleased(int pointerId, int x, int y) {
    }

    public final void keyPressed(int keyCode) {
        // The selector receives every key first, so it can move before the select codes act.
        Selector.onKeyPressed(keyCode);
        switch (keyCode) {
            // Codes 103, 102 and 108 act as select by pressing at the selector's current position;
            // nothing happens when the selector has no position.
            case 103:
            case 102:
            case 108:
                if (Selector.selectorPos != null) {
                    pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
                }
                return;
            // Code 101 returns to the menu without the click sound the back button plays.
            case 101:
                GameManager.changeScreen(ShapeType.menu);
                return;
        }
    }

    public final void keyReleased(int keyCode) {
        // Releases are mirrored the same way, though pointerReleased does nothing on this screen.
        Selector.onKeyReleased(keyCode);
        switch (keyCode) {
            case 103:
            case 102:
            case 108:
                if (Selector.selectorPos != null) {
                    pointerReleased(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
                }
                return;
        }
    }

    public final void onBack() {
        GameManager.changeScreen(ShapeType.menu);
    }

    public final void onEvent(int eventId) {
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    /**
     * Clears every reference so the bitmaps can be collected; render would fail after this call.
     */
    public final void release() {
        this.backgroundImage = null;
        this.backButtonImage = null;
        this.garageIconImage = null;
        this.playersIconImage = null;
        this.upgradesButton = null;
        this.playersButton = null;
        this.backButton = null;
        this.locationButton = null;
        this.locationIconImage = null;
        this.playersTextImage = null;
        this.garageTextImage = null;
        this.locationsTextImage = null;
        this.grayBoxImage = null;
    }
}

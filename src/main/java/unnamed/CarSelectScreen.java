package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * The level map: the 30 levels as LevelNodes, ten to a page, locked or open with their stars
 * from LevelData. A drag (or the keypad cursor pushed against a side) scrolls the pages, and a tap
 * on an open level starts it.
 */
public final class CarSelectScreen extends SceneObject {

    public static SpriteFont levelFont;
    /** 1: the level's ground is filled down the screen (Bitmap.drawTriangleStrip). */
    public static int groundFillMode = 1;
    /** 1: the level's ground line is 7 pixels thick, else 1 (MapLoader.drawShapes). */
    public static int groundLineMode = 1;

    private static final int LEVELS = 30;
    private static final int PER_PAGE = 10;
    private Bitmap background;
    private Bitmap backButton;
    private LevelNode[] nodes = new LevelNode[LEVELS];
    private float scroll;
    private int lastX;
    private int dragged;
    private boolean pressed;

    public CarSelectScreen() {
        background = new Bitmap("menuView/background.png");
        backButton = new Bitmap("pause/back-button.png");
        LevelNode.lockedImage = new Bitmap("levelSelect/locked.png");
        LevelNode.unlockedImage = new Bitmap("levelSelect/unlocked.png");
        LevelNode.starImage = new Bitmap("levelSelect/star.png");
        LevelNode.starFilledImage = new Bitmap("levelSelect/starFilled.png");
        LevelNode.bonusStarImage = new Bitmap("levelSelect/bonusStar.png");
        for (int i = 0; i < LEVELS; i++) {
            int page = i / PER_PAGE;
            int column = i % 5;
            int row = (i % PER_PAGE) / 5;
            Vector2 position = new Vector2(page * GameController.width + scaleX(10 + column * 17), scaleY(12 + row * 42));
            nodes[i] = new LevelNode(position, (byte) (i + 1), LevelData.getStars((byte) (i + 1)));
        }
    }

    /** @return percent of the screen width, in pixels. */
    public static int scaleX(float percent) {
        return (int) (percent * GameController.width / 100);
    }

    /** @return percent of the screen height, in pixels. */
    public static int scaleY(float percent) {
        return (int) (percent * GameController.height / 100);
    }

    private void scrollBy(float offsetX) {
        float min = -(LEVELS / PER_PAGE - 1) * GameController.width;
        if (scroll + offsetX > 0) {
            offsetX = -scroll;
        } else if (scroll + offsetX < min) {
            offsetX = min - scroll;
        }
        scroll += offsetX;
        for (int i = 0; i < LEVELS; i++) {
            nodes[i].shift(offsetX);
        }
    }

    public void update() {
        Selector.update();
        // The keypad cursor scrolls the map while it is held against either side.
        if (Selector.selectorPos != null) {
            if (Selector.selectorPos.x <= 0) {
                scrollBy(8);
            } else if (Selector.selectorPos.x >= GameController.width * 0.9f) {
                scrollBy(-8);
            }
        }
    }

    public void render(Graphics g) {
        Bitmap.drawBitmap(g, background, 0, 0);
        for (int i = 0; i < LEVELS; i++) {
            nodes[i].paint(g);
        }
        Bitmap.drawBitmap(g, backButton, 0, GameController.height - backButton.getHeight());
        Selector.render(g);
    }

    public void keyPressed(int keyCode) {
        Selector.onKeyPressed(keyCode);
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && Selector.selectorPos != null) {
            pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
        } else if (keyCode == 101) {
            onBack();
        }
    }

    public void keyReleased(int keyCode) {
        Selector.onKeyReleased(keyCode);
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && Selector.selectorPos != null) {
            pointerReleased(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
        }
    }

    public void pointerPressed(int pointerId, int x, int y) {
        lastX = x;
        dragged = 0;
        pressed = true;
    }

    public void pointerDragged(int x, int y) {
        dragged += Math.abs(x - lastX);
        scrollBy(x - lastX);
        lastX = x;
    }

    /** A tap pressed on this screen, not the end of a drag, on the back button or on an open level. */
    public void pointerReleased(int pointerId, int x, int y) {
        if (!pressed || dragged > 10) {
            return;
        }
        if (x <= backButton.getWidth() && y >= GameController.height - backButton.getHeight()) {
            onBack();
            return;
        }
        for (int i = 0; i < LEVELS; i++) {
            LevelNode node = nodes[i];
            if (!node.locked && x >= node.position.x && x <= node.position.x + LevelNode.unlockedImage.getWidth()
                    && y >= node.position.y && y <= node.position.y + LevelNode.unlockedImage.getHeight()) {
                GameManager.playClick();
                LevelData.currentLevelIndex = node.levelId;
                GameManager.changeScreen(ShapeType.level);
                return;
            }
        }
    }

    public void onBack() {
        GameManager.playClick();
        GameManager.changeScreen(ShapeType.menu);
    }

    public void onEvent(int eventId) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        background = null;
        backButton = null;
        nodes = null;
    }

    public void paint2D(Graphics g) {
    }

    public void paint3D(Graphics3D g3d) {
    }
}

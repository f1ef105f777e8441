/*
 * Shows up to three help pages laid side by side one screen width apart, with a page counter and
 * the shared selector drawn on top. A press loads the next page image and starts a leftward slide,
 * and the back action loads the previous image and starts a rightward slide; going past either end
 * returns to the menu. update moves the pages each frame until the slide ends, then keeps only the
 * current page's image loaded.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class   HelpScreen2 extends SceneObject {

    /**
     * Indexed by page number minus one; entries stay null until loadHelpImage fills them and are
     * cleared after each slide, so render skips nulls.
     */
    private com.taltavik.platform.Bitmap[] helpImages;
    private Vector2[] helpPositions;
    /**
     * Resting x of each page as recorded by syncTargets; a slide aims at this value plus or minus
     * one screen width.
     */
    private Vector2[] targetPositions;
    /**
     * 1-based page number; onBack can lower it to 0, which makes the screen leave.
     */
    private int currentPage = 1;
    private com.taltavik.platform.Bitmap backButtonImage;
    private boolean retreating, advancing;
    private int frameCounter;
    private int displayedPage;

    public HelpScreen2() {
        helpImages = new com.taltavik.platform.Bitmap[3];
        loadHelpImage(currentPage);
        backButtonImage = new com.taltavik.platform.Bitmap("/pause/back-button.png");

        helpPositions = new Vector2[helpImages.length];
        targetPositions = new Vector2[helpImages.length];

        for (int i = 0; i < helpPositions.length; i++) {
            // With a width of 240, page 1 rests at x 0, page 2 at 240 and page 3 at 480, so
            // sliding one width brings the next page into view.
            helpPositions[i] = new Vector2(i * GameController.width, 0);
            targetPositions[i] = new Vector2(i * GameController.width, 0);
        }


        // Gestures are turned on here and off again in release.
        GameMIDlet.instance.enableGestures();
        displayedPage = currentPage;

    }

    @Override
    public void update() {
        Selector.update();

        // Page numbers 21 to 23 are shown as 1 to 3 in the counter; any other value is shown
        // unchanged.
        if (currentPage == 21) {
            displayedPage = 1;
        } else if (currentPage == 22) {
            displayedPage = 2;
        } else if (currentPage == 23) {
            displayedPage = 3;
        } else {
            displayedPage = currentPage;
        }

        frameCounter++;

        if (advancing) {
            slideHelpPages(-1);
        } else if (retreating) {
            slideHelpPages(1);
        }
    }

    @Override
    public void render(Graphics g) {
        for (int i = 0; i < helpImages.length; i++) {
            if (helpImages[i] == null) {
                continue;
            }

            com.taltavik.platform.Bitmap.drawBitmap(g, helpImages[i], (int) helpPositions[i].x, (int) helpPositions[i].y);
        }

        GameManager.font.drawText(displayedPage + "/" + helpImages.length, g, GameController.width * 80 / 100, GameController.height * 5 / 100);
        Selector.render(g);
    }

    @Override
    public void keyPressed(int keyCode) {
        Selector.onKeyPressed(keyCode);
        // Key codes 103, 102 and 108 act as a press at the selector position, but only when the
        // selector has a position.
        if (keyCode == 103 ||
                keyCode == 102
                || keyCode == 108) {
            if (Selector.selectorPos != null) {
                pointerPressed(keyCode, (int) Selector.selectorPos.x, (int) Selector.selectorPos.y);
            }
        }
        if (keyCode == 101) {
            GameManager.changeScreen(ShapeType.menu);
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
        // Presses are dropped during the first 45 updates and while a slide runs, so currentPage
        // changes at most once per slide.
        if (frameCounter <= 45) {
            return;
        }

        if (advancing || retreating) {
            return;
        }

        // On the last page a press goes to the menu instead: with three pages, presses go 1, 2, 3,
        // then menu.
        if (currentPage < helpImages.length) {
            currentPage++;
            loadHelpImage(currentPage);
            GameManager.playClick();
            syncTargets();
            advancing = true;
        } else {
            GameManager.changeScreen(ShapeType.menu);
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
        if (advancing || retreating) {
            return;
        }
        GameManager.playClick();

        // The page is lowered before the bounds check; from page 1 this gives 0, loadHelpImage
        // ignores index -1 and the screen returns to the menu.
        currentPage--;
        loadHelpImage(currentPage);

        if (currentPage <= 0) {
            GameManager.changeScreen(ShapeType.menu);
            return;
        }

        syncTargets();
        retreating = true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void release() {
        GameMIDlet.instance.disableGestures();
        helpImages = null;
        helpPositions = null;
        targetPositions = null;
        backButtonImage = null;
    }

    private void syncTargets() {
        for (int i = 0; i < targetPositions.length; i++) {
            targetPositions[i].x = helpPositions[i].x;
        }
    }

    private void loadHelpImage(int pageNumber) {
        int arrayIndex = pageNumber - 1;

        if (arrayIndex < 0) {
            return;
        }


        helpImages[arrayIndex] = new com.taltavik.platform.Bitmap("/help/" + pageNumber + ".png");

    }

    private void slideHelpPages(int direction) {
        for (int i = 0; i < helpPositions.length; i++) {
            // Each page moves up to 32 pixels per update; with a width of 240 a slide takes eight
            // updates, and moveTowards clamps the last step to 16.
            helpPositions[i].x = MathUtil2.moveTowards(helpPositions[i].x, targetPositions[i].x + (direction * GameController.width), 32.0f);

            // All pages travel the same distance and arrive on the same update, so testing the
            // last page is enough; targets are then re-recorded at the new resting places.
            if (helpPositions[helpPositions.length - 1].x == targetPositions[targetPositions.length - 1].x + (direction * GameController.width)) {
                retreating = advancing = false;

                int currentPageIndex = currentPage - 1;

                // Drop every page image except the current one
                for (int j = 0; j < helpImages.length; j++) {
                    if (j == currentPageIndex) {
                        continue;
                    }

                    helpImages[j] = null;
                }

                syncTargets();
            }
        }
    }

    @Override
    public void paint3D(Graphics3D g) {

    }

    @Override
    public void paint2D(Graphics g) {

    }
}

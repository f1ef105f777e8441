package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Root class representing one screen of the application
 */
public abstract class  GameScreen {

    /**
     * Updates and animates shapes during the screen
     */
    public abstract void update ();

    /**
     * Draws all that should be drawn during the screen
     */
    public abstract void render (Graphics g);

    public abstract void keyPressed (int keyCode);

    public abstract void keyReleased (int keyCode);

    public abstract void pointerPressed (int pointerId, int x, int y);

    public abstract void pointerReleased (int pointerId, int x, int y);

    public abstract void pointerDragged (int x, int y);

    /**
     * Called when the back button is pressed
     */
    public abstract void onBack ();

    public abstract void onEvent (int eventId);

    public abstract void onPause ();

    public abstract void onResume ();

    /**
     * Releases screen resources, like image references
     */
    public abstract void release ();

}

/*
 * Level goal that scrolls with the camera until the car reaches it. When the car's box overlaps
 * its collider while the player is alive, it stops acceleration and music, plays the clear sound
 * and sets the static levelCleared flag. After the flag is set it stops moving and stops checking,
 * but its collider is still refreshed each frame.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class GoalMarker extends GameObject {

    public static boolean levelCleared;

    public GoalMarker(float x, float y) {
        // Building a marker resets the shared flag for the new level.
        levelCleared = false;
        this.sprite = new Bitmap("/mapData/clear.png");
        this.position = new Vector2();
        this.position.x = x;
        // The marker sits 30 units below the given point.
        this.position.y = y + 30.0f;
        this.collider = new Rect(this, 0, 0);
    }

    public final void update() {
        if (!levelCleared) {
            this.position.x -= LevelScreen.cameraDeltaX;
            this.position.y -= LevelScreen.cameraDeltaY;
            // This is a strict box-overlap test against the car's edges, which LevelScreen
            // publishes as statics.
            if (!LevelScreen.instance.dead && this.collider.bottom > LevelScreen.carTop && this.collider.left < LevelScreen.carRight && this.collider.right > LevelScreen.carLeft && this.collider.top < LevelScreen.carBottom) {
                LevelScreen.accelerating = false;
                if (LevelScreen.instance.music != null) {
                    LevelScreen.instance.music.stopInBackground();
                }
                SoundManager.playSoundEvent(ShapeType.levelClearSound);
                levelCleared = true;
            }
        }
        this.collider.setFromSprite(this, 0, 0);
    }

    public final void paint(Graphics g) {
        Bitmap.drawBitmap(g, this.sprite, (int) this.position.x - this.sprite.getWidth() / 2, (int) this.position.y - this.sprite.getHeight() / 2 - 5);
    }

    public final void onAnimationEnd(int sequence) {
    }
}

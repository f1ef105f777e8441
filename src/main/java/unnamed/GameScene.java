/*
 * Models a collectible coin that scrolls with the level camera and is drawn centred on its
 * position. When its box overlaps the car while the coin sequence is showing, it adds to the
 * shared score, plays a sound and switches to a one-shot blow sequence. When that sequence ends,
 * onAnimationEnd asks EntityManager to remove it.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class GameScene extends GameObject
{
    /**
     * Shared by every instance, so it accumulates over all coins collected.
     */
    public static int score;

    public GameScene(float x, float y)
    {
        position = new Vector2();
        position.x = x;
        position.y = y;

        animation = new AnimationPlayer(this);
        animation.addSequence(UiImages.coinSprites, 700);
        animation.addSequence(UiImages.blowSprites, 700);
        // Sequence 0 is already current, so this call does not reset loopsRemaining: it stays -1
        // and the coin animation loops.
        animation.setSequence(0, false, 1);

        // AABB
        collider = new Rect(this, 0, 0);
    }

    public final void update()
    {
        // Subtracting the camera movement keeps the coin fixed in world space while the view
        // scrolls.
        position.x -= LevelScreen.cameraDeltaX;
        position.y -= LevelScreen.cameraDeltaY;

        // The test uses the box set at the end of the previous update, before this frame's scroll.
        if (collider.bottom > LevelScreen.carTop && collider.left < LevelScreen.carRight && collider.right > LevelScreen.carLeft && collider.top < LevelScreen.carBottom )
        {

            // Only the coin sequence scores, so overlapping during the blow sequence cannot award
            // points twice.
            if (this.animation.currentSequence == 0){
                score+=75;
                // Switching to a different sequence resets loops to 1, so the blow plays once.
                animation.setSequence(1, false, 1);
                SoundManager.playSoundEvent(ShapeType.coinSound);
            }
        }

        // advance the animation frame
        long now = System.currentTimeMillis();
        // A duration of -1 holds the current frame indefinitely.
        if (animation.frameDurations[animation.currentSequence][animation.currentFrame] != -1
                && now - animation.lastFrameTime > animation.frameDurations[animation.currentSequence][animation.currentFrame])
        {
            animation.currentFrame++;
            animation.lastFrameTime = now;
            if (animation.currentFrame >= animation.frames[animation.currentSequence].length)
            {
                animation.loopsRemaining--;
                // With one loop, the first wrap brings the count to 0, holds the last frame and
                // fires the callback; the looping coin goes from -1 to -2 and keeps restarting at
                // frame 0.
                if (animation.loopsRemaining == 0)
                {
                    animation.currentFrame = animation.frames[animation.currentSequence].length - 1;
                    animation.listener.onAnimationEnd(animation.currentSequence);
                }
                else
                {
                    animation.currentFrame = 0;
                }
            }
        }

        // aabb
        collider.setFromSprite(this, 0, 0);
    }

    public final void paint(Graphics g)
    {
         Bitmap.drawFrame(g, animation.frames[animation.currentSequence][animation.currentFrame],
                 (int) position.x - animation.getFrameWidth() / 2, (int) position.y - animation.getFrameHeight() / 2);
    }

    public final void onAnimationEnd(int sequence)
    {
        if (sequence == 1)
        {
            EntityManager.removeRequested = true;
        }
    }
}

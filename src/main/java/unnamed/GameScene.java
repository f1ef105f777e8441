package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class GameScene extends GameObject
{
    public static int score;

    public GameScene(float x, float y)
    {
        position = new Vector2();
        position.x = x;
        position.y = y;

        body = new AnimationPlayer(this);
        body.addSequence(UiImages.coinSprites, 700);
        body.addSequence(UiImages.blowSprites, 700);
        body.setSequence(0, false, 1);

        // AABB
        collider = new Rect(this, 0, 0);
    }

    public final void update()
    {
        position.x -= LevelScreen.cameraDeltaX;
        position.y -= LevelScreen.cameraDeltaY;

        if (collider.bottom > LevelScreen.carTop && collider.left < LevelScreen.carRight && collider.right > LevelScreen.carLeft && collider.top < LevelScreen.carBottom )
        {

            if (this.body.currentSequence == 0){
                score+=75;
                body.setSequence(1, false, 1);
                SoundManager.playSoundEvent(ShapeType.typeSeven);
            }
        }

        // advance the animation frame
        long now = System.currentTimeMillis();
        if (body.frameDurations[body.currentSequence][body.currentFrame] != -1
                && now - body.lastFrameTime > body.frameDurations[body.currentSequence][body.currentFrame])
        {
            body.currentFrame++;
            body.lastFrameTime = now;
            if (body.currentFrame >= body.frames[body.currentSequence].length)
            {
                body.loopsRemaining--;
                if (body.loopsRemaining == 0)
                {
                    body.currentFrame = body.frames[body.currentSequence].length - 1;
                    body.listener.onKeyPressed(body.currentSequence);
                }
                else
                {
                    body.currentFrame = 0;
                }
            }
        }

        // aabb
        collider.setFromSprite(this, 0, 0);
    }

    public final void paint(Graphics g)
    {
         Bitmap.drawFrame(g, body.frames[body.currentSequence][body.currentFrame],
                 (int) position.x - (int) body.getFrameWidth() / 2, (int) position.y - (int) body.getFrameHeight() / 2);
    }

    public final void onKeyPressed(int composite)
    {
        if (composite == 1)
        {
            EntityManager.removeRequested = true;
        }
    }
}

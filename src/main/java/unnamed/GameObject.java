/*
 * Base for scene entities, holding a position, animation, sprite and collider, plus hooks for
 * per-frame update, painting and the end of an animation.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {

    public Vector2 position;
    public AnimationPlayer animation;
    public Bitmap sprite;
    public Rect collider;

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void onAnimationEnd(int sequence);
}

/*
 * An abstract GameScreen subtype whose subclasses must supply a 2D paint on lcdui Graphics and a
 * 3D paint on an M3G Graphics3D.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;



public abstract class SceneObject extends GameScreen
{

 public SceneObject()
 {
 }

 public abstract void paint2D(Graphics g);

 public abstract void paint3D(Graphics3D g3d);
}

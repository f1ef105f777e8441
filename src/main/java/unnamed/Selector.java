/*
 * A static on-screen cursor. init sets its step and places it at the centre of the screen; key
 * presses set direction flags and key releases clear them. Each update moves the cursor by one
 * step for every held direction and clamps it to the screen, and render draws it. Until init has
 * run, update and render do nothing.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import javax.microedition.lcdui.Graphics;



public final class Selector
{

 private static int step;
 private static Bitmap selectorImage;
 public static Vector2 selectorPos;
 private static boolean moveUp;
 private static boolean moveDown;
 private static boolean moveLeft;
 private static boolean moveRight;

 public Selector()
 {
 }

 public static void init()
 {
  // The step is 2% of the screen width, truncated: a screen 240 pixels wide gives 4 pixels per
  // update.
  step = (int)(0.02F * GameController.width);
  selectorImage = new Bitmap("selector.png");
  selectorPos = new Vector2(GameController.width / 2, GameController.height / 2);
 }

 public static void render(Graphics g)
 {
  if(selectorImage != null && selectorPos != null)
   Bitmap.drawBitmap(g, selectorImage, (int)selectorPos.x, (int)selectorPos.y);
 }

 public static void update()
 {
  if(selectorPos == null)
  {
   return;
  } else
  {
   // Opposite directions held together cancel out, and diagonals move on both axes in the same
   // update.
   if(moveRight)
    selectorPos.x += step;
   if(moveUp)
    selectorPos.y -= step;
   if(moveLeft)
    selectorPos.x -= step;
   if(moveDown)
    selectorPos.y += step;
   // Keeps the position between 0 and the screen size minus the image size on each axis.
   selectorPos.x = MathUtil2.clamp(selectorPos.x, 0.0F, GameController.width - selectorImage.getWidth());
   selectorPos.y = MathUtil2.clamp(selectorPos.y, 0.0F, GameController.height - selectorImage.getHeight());
   return;
  }
 }

 public static void onKeyPressed(int keyCode)
 {
  // Two key codes map to each direction, and any other code is ignored.
  switch(keyCode)
  {
  case 109:
  case 117:
  {
   moveRight = true;
  }
  break;

  case 105:
  case 114:
  {
   moveUp = true;
  }
  break;

  case 107:
  case 116:
  {
   moveLeft = true;
  }
  break;

  case 115:
  case 111:
  {
   moveDown = true;
  }
  break;

  default:
  {
  }
  break;
  }
 }

 /**
  * Mirrors onKeyPressed, so a direction stops as soon as its key is released.
  */
 public static void onKeyReleased(int keyCode)
 {
  switch(keyCode)
  {
  case 109:
  case 117:
  {
   moveRight = false;
  }
  break;

  case 105:
  case 114:
  {
   moveUp = false;
  }
  break;

  case 107:
  case 116:
  {
   moveLeft = false;
  }
  break;

  case 115:
  case 111:
  {
   moveDown = false;
  }
  break;

  default:
  {
  }
  break;
  }
 }
}

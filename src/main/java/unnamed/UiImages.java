/*
 * A static holder for the menu, pause, level-end and driving-control bitmaps and for two sprite
 * sequences. loadImages fills every field from resources and has to run before any field is read.
 * An exception stops loading at that point and leaves the later fields null.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SpriteFrame;



public final class UiImages
{

 public static Bitmap menuBackground;


 public static Bitmap leftStar;
 public static Bitmap centerStar;
 public static Bitmap rightStar;
 public static Bitmap levelCompleteImage;
 public static Bitmap gameOverImage;
 public static Bitmap watchIcon;
 public static Bitmap noStar;
 public static Bitmap pauseButton;
 public static Bitmap pausePole;
 public static Bitmap resumeButton;
 public static Bitmap restartButton;
 public static Bitmap quitButton;
 public static Bitmap pausedLabel;
 public static Bitmap nextButton;
 public static Bitmap speedometer;
 public static SpriteFrame coinSprites[];
 public static Bitmap gasButton;
 public static Bitmap brakeButton;
 public static Bitmap gasPressedButton;
 public static Bitmap brakePressedButton;
 public static SpriteFrame blowSprites[];

 public UiImages()
 {
 }

 public static void loadImages()
 {
  Logger.logMessage("loading bitmaps");
  try
  {       
  
   
   pauseButton = new Bitmap("pause/pause.png");
   pausePole = new Bitmap("pause/pole.png");
   pausedLabel = new Bitmap("pause/paused.png");
   resumeButton = new Bitmap("pause/resume.png");
   restartButton = new Bitmap("pause/restart.png");
   quitButton = new Bitmap("pause/quit.png");

   menuBackground = new Bitmap("menuView/background.png");

   gameOverImage = new Bitmap("Clear Screen/game-over.png");
   speedometer = new Bitmap("images/speedometer.png");
   levelCompleteImage = new Bitmap("Clear Screen/level-complete.png");        
   noStar = new Bitmap("Clear Screen/no-star.png");  
   centerStar = new Bitmap("Clear Screen/centerStar.png");
   leftStar = new Bitmap("Clear Screen/leftStar.png");
   rightStar = new Bitmap("Clear Screen/rightStar.png");
   watchIcon = new Bitmap("Clear Screen/watch.png");
   nextButton = new Bitmap("Clear Screen/next.png"); 
         
   gasButton = new Bitmap("images/gas.png");
   gasPressedButton = new Bitmap("images/gasPressed.png"); 
   // The brake bitmaps come from files named break.png and breakPressed.png.
   brakeButton = new Bitmap("images/break.png");
   brakePressedButton = new Bitmap("images/breakPressed.png");   
   
   // Each loadSprites call reads "<path>.sprites" and "<path>.png" and cuts one frame per entry.
   coinSprites = SpriteFrame.loadSprites("/mapData/coin");
   
   blowSprites = SpriteFrame.loadSprites("mapData/blow");
  }
  catch(Exception e)
  {
   // Failures are only printed, so callers get no signal and must cope with null fields.
   e.printStackTrace();
  }
 }

}

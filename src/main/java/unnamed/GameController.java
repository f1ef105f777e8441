/*
 * Acts as the static hub between the platform and the active GameScreen: lifecycle, paint, key,
 * pointer, swipe and back events are forwarded to currentScreen, or logged when it is null. It
 * also derives a device id from the first inputs and keeps it in Preferences. init3D must run
 * before paint uses 3D; it builds a camera that maps screen pixels to clip space, and the shared
 * render state.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundPlayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;

public final class GameController
{

    /**
     * Set by the constructor; keyPressed and pointerPressed are instance methods, so the input
     * path reaches them through this field or another reference.
     */
    public static GameController instance;
    public static int height;
    public static int width;
    public static boolean supportsMixing;
    public static GameScreen currentScreen;

    // unique id built from the first inputs
    public static boolean uuidReady = false;
    /**
     * Collects input coordinates as decimal text until it is long enough to hash.
     */
    private static String uuidBuffer = "";
    public static String uuid = "";

    //3D
    public static Graphics3D graphics3D = null;
    private static Light light;
    private static Camera camera = null;
    private static Transform cameraTransform;

    static
    {
        GeometryUtils.vec3Depth(0.0F, 0.0F, 1.0F);
        GeometryUtils.vec3Depth(0.0F, 0.0F, 0.0F);
    }


    public GameController()
    {
        instance = this;

        width = GameMIDlet.instance.getWidth();
        height = GameMIDlet.instance.getHeight();

        SoundPlayer.countPlayers("/sounds/click.wav");

        String mixing = System.getProperty("supports.mixing");
        // An absent property means false; otherwise the value is trimmed and compared
        // case-insensitively, so " TRUE " counts as true.
        supportsMixing = mixing != null ? mixing.trim().toLowerCase().equals("true") : false;

        // A stored id skips building a new one, because buildUuid does nothing once uuidReady is
        // true.
        uuidReady = Preferences.get("UUID") != null;
        if (uuidReady) uuid = Preferences.get("UUID");
    }

    public static void update()
    {
        try
        {
            if (currentScreen != null)
            {
                currentScreen.update();
            }
            else Logger.logMessage("Game.update:->currentCanvas null");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void paint(javax.microedition.lcdui.Graphics g, float delta)
    {
        try
        {
            if (currentScreen != null)
            {
                //3D
                if (graphics3D != null)
                {
                    // With 3D enabled the screen must also be a SceneObject; if it is not, the
                    // cast throws and the catch below swallows the exception for this frame.
                    SceneObject screen = (SceneObject) currentScreen;
                    // Layer order is the 2D background, then the 3D pass between bindTarget and
                    // releaseTarget, then render(g) on top of both.
                    screen.paint2D(g);
                    graphics3D.bindTarget(g, false, 0);
                    graphics3D.setViewport(0, 0, width, height);
                    graphics3D.setCamera(camera, cameraTransform);
                    screen.paint3D(graphics3D);
                    graphics3D.releaseTarget();

                    graphics3D.bindTarget(g, false, 0);
                    graphics3D.setViewport(0, 0, width, height);
                    graphics3D.setCamera(camera, cameraTransform);

                    graphics3D.releaseTarget();
                }
                currentScreen.render(g);
            }
            else Logger.logMessage("Game.paint:->currentCanvas null");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void pause()
    {
        if (currentScreen != null)
        {
            currentScreen.onPause();
        }
        else Logger.logMessage("Game.pause:->currentCanvas null");
    }

    public static void resume()
    {
        if (currentScreen != null)
        {
            currentScreen.onResume();
        }
        else Logger.logMessage("Game.resume:->currentCanvas null");
    }

    public final void keyPressed(int keyCode)
    {

        if (currentScreen != null)
        {
            currentScreen.keyPressed(keyCode);
        }
        else Logger.logMessage("Game.keyPressed:->currentCanvas null");

        // The key code is passed as both coordinates, so key 53 appends "5353".
        buildUuid(keyCode, keyCode);
    }

    public static void keyReleased(int keyCode)
    {
        if (currentScreen != null)
        {
            currentScreen.keyReleased(keyCode);
        }
        else Logger.logMessage("Game.keyReleased:->currentCanvas null");
    }

    public static void keyRepeated(int keyCode)
    {
        if (currentScreen != null)
        {
        }
        else Logger.logMessage("Game.keyRepeated:->currentCanvas null");
    }

    public static void pointerDragged(int pointerId, int x, int y)
    {
        if (currentScreen != null)
        {
            currentScreen.pointerDragged(x, y);
        }
        else Logger.logMessage("Game.pointerDragged:->currentCanvas null");
    }

    public final void pointerPressed(int pointerId, int x, int y)
    {

        if (currentScreen != null)
        {
            currentScreen.pointerPressed(pointerId, x, y);
        }
        else Logger.logMessage("Game.pointerPressed:->currentCanvas null");

        // Each press appends x then y, so a press at (120, 45) adds "12045".
        buildUuid(x, y);
    }

    public static void pointerReleased(int pointerId, int x, int y)
    {
        if (currentScreen != null)
        {
            currentScreen.pointerReleased(pointerId, x, y);
        }
        else Logger.logMessage("Game.pointerReleased:->currentCanvas null");
    }

    public static void handleSwipe(int type)
    {
        if (currentScreen != null)
        {
            currentScreen.onEvent(type);
        }
        else Logger.logMessage("Game.handleSwipe:->currentCanvas null");
    }

    public static void onBackKey()
    {
        if (currentScreen != null)
        {
            currentScreen.onBack();
        }
        else Logger.logMessage("Game.onBackKey:->currentCanvas null");
    }

    public static void commandAction(Command command)
    {
        if (currentScreen != null)
        {
        }
        else Logger.logMessage("Game.commandAction:->currentCanvas null");
    }


    public static void buildUuid(int x, int y)
    {
        // Once the buffer passes 13 characters it is hashed; three presses like (120, 45) make 15
        // characters and finish it.
        if (!uuidReady) uuidBuffer = uuidBuffer + x + y;
        if (!uuidReady && uuidBuffer.length() > 13)
        {
            uuid = PlatformService.hashWithSalt(uuidBuffer);
            uuidReady = true;
            // The id is saved so that the constructor can restore it on the next start.
            Preferences.put("UUID", uuid);
        }
    }


    public static void init3D()
    {
        try
        {
            graphics3D = Graphics3D.getInstance();

            cameraTransform = new Transform();
            camera = new Camera();

            // Integer division happens before negation and the float conversion, so an odd width
            // loses half a pixel.
            float left = -width / 2;
            // Passing top as -height/2 and bottom as +height/2 makes the y scale negative, so
            // screen y grows downward. With height 320, y = 0 becomes -160 after the translate and
            // maps to clip y = 1.
            Transform transform = orthoProjection(width / 2, left, -height / 2, height / 2, 1, -1);
            // The translate shifts pixel coordinates into the centred volume: with width 240, x =
            // 240 becomes 120, which the x scale of 2/240 maps to 1.
            transform.postTranslate(-width/2, -height/2, 0);
            camera.setGeneric(transform);

            light = new Light();
            light.setMode(Light.AMBIENT);
            light.setColor(0xFFFFFF);
            light.setIntensity(10);

            // Every Bitmap draw shares this render state, so it has to exist before any 3D
            // painting.
            Bitmap.renderState = new PlatformService("donotdelete/plane/", null, null, null, null, null, false);

            CompositingMode compositingMode = new CompositingMode();
            compositingMode.setBlending(CompositingMode.ALPHA);
            // Alpha blending on the first appearance lets transparent sprite pixels show what lies
            // beneath.
            Bitmap.renderState.appearances[0].setCompositingMode(compositingMode);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while setting up 3D leaves the fields partly set and reports to the user
            // instead of throwing.
            PlatformService.showErrorAlert("An error has occurred. Please restart your phone to play this game.");
        }
    }

    private static Transform orthoProjection(float right, float left, float top, float bottom, float near, float far)
    {
        return GeometryUtils.orthoProjection(right, left, top, bottom, near, far);
    }


    public static void startGame()
    {
        GameManager.loadSettings();
    }

}

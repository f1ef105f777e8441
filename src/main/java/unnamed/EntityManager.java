/*
 * Keeps the shared list of game objects and a timed message queue, and drives them once per frame.
 * update lets each object run and drops those that flag themselves for removal, then counts down
 * the queued message timers. render paints the objects in list order, and adjustPositions shifts
 * every object by the level camera offset. All state is static, so the constructor must run before
 * any of these calls.
 */
package unnamed;

import com.taltavik.platform.Logger;
import com.taltavik.platform.SimpleList;
import javax.microedition.lcdui.Graphics;

public final class EntityManager {

    public static SimpleList entities;
    private static ModelHolder messageQueue;
    public static boolean removeRequested = false;

    /**
     * Reassigns the static fields, so creating another instance discards all existing objects and
     * messages.
     */
    public EntityManager() {
        entities = new SimpleList();
        messageQueue = new ModelHolder();
    }

    public final void update() {
        for (int i = 0; i < entities.size(); i++) {
            GameObject entity = (GameObject) entities.getItem(i);
            // Cleared before each object's update so that only this object's own request removes
            // it.
            removeRequested = false;
            entity.update();
            if (removeRequested) {
                entities.removeItem(entity);
                // Steps back so that the object which takes over index i after the removal is not
                // skipped.
                i--;
            }
        }
        //update the message queue
        for (int i = 0; i < messageQueue.messages.size(); i++) {
            SoundManager message = (SoundManager) messageQueue.messages.getItem(i);

            ((Vector2) null).x += ((Vector2) null).x;
            ((Vector2) null).y += ((Vector2) null).y;

            long currentTime = System.currentTimeMillis();
            // Subtracts the milliseconds since the previous tick, e.g. 2000 left with 150 elapsed
            // gives 1850.
            message.timeLeft -= (currentTime - message.lastTickTime);
            message.lastTickTime = currentTime;
            if (message.timeLeft <= 0) {
                messageQueue.messages.removeFirst(0);

                if (messageQueue.messages.size() > 0) {
                    messageQueue.messages.getItem(0);
                }
            }
        }
    }

    public static void render(Graphics g) {
        for (int i = 0; i < entities.size(); i++) {
            GameObject entity;
            entity = (GameObject) entities.getItem(i);


            entity.paint(g);
        }

        //render messages
        if (0 < messageQueue.messages.size()) {
            messageQueue.messages.getItem(0);
            Logger.logMessage("Warning!!! MessageFont is not set in MessageQueue.java");
        }
    }

    public static void adjustPositions() {
        for (int i = 0; i < entities.size(); i++) {
            GameObject entity = (GameObject) entities.getItem(i);
            // Makes positions camera-relative, e.g. x 500 with cameraX 320 becomes 180; each call
            // subtracts again.
            entity.position.x -= LevelScreen.instance.levelMap.cameraX;
            entity.position.y -= LevelScreen.instance.levelMap.cameraY;
        }
    }
}

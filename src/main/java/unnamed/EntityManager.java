package unnamed;

import com.taltavik.platform.Logger;
import com.taltavik.platform.SimpleList;
import javax.microedition.lcdui.Graphics;

public final class EntityManager {

    public static SimpleList entities;
    private static ModelHolder messageQueue;
    public static boolean removeRequested = false;

    public EntityManager() {
        entities = new SimpleList();
        messageQueue = new ModelHolder();
    }

    public final void update() {
        for (int i = 0; i < entities.size(); i++) {
            GameObject entity = (GameObject) entities.getItem(i);
            removeRequested = false;
            entity.update();
            if (removeRequested) {
                entities.removeItem(entity);
                i--;
            }
        }
        //update the message queue
        ModelHolder msgQueue = messageQueue;
        for (int i = 0; i < msgQueue.mesh.size(); i++) {
            SoundManager mesh = (SoundManager) msgQueue.mesh.getItem(i);

            ((Vector2) null).x += ((Vector2) null).x;
            ((Vector2) null).y += ((Vector2) null).y;

            long currentTime = System.currentTimeMillis();
            mesh.playCount -= (currentTime - mesh.lastPlayTime);
            mesh.lastPlayTime = currentTime;
            if (mesh.playCount <= 0) {
                msgQueue.mesh.removeFirst(0);

                if (msgQueue.mesh.size() > 0) {
                    msgQueue.mesh.getItem(0);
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
        ModelHolder msgQueue = messageQueue;
        Graphics g1 = g;
        ModelHolder messageQueue1 = msgQueue;
        if (0 < messageQueue1.mesh.size()) {
            messageQueue1.mesh.getItem(0);
            Logger.logMessage("Warning!!! MessageFont is not set in MessageQueue.java");
        }
    }

    public static void adjustPositions() {
        for (int i = 0; i < entities.size(); i++) {
            GameObject entity = (GameObject) entities.getItem(i);
            entity.position.x -= LevelScreen.instance.levelMap.cameraX;
            entity.position.y -= LevelScreen.instance.levelMap.cameraY;
        }
    }
}

package unnamed;

import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SoundPlayer;

public class SoundManager {

    public static KeyValueStore sounds;

    public static void addSound(Object id, int maxVolume, String path, int count) {
        if (sounds == null) {
            sounds = new KeyValueStore();
        } else if (sounds.containsKey(id)) {
            return;
        }
        SoundPlayer sound = new SoundPlayer(100, path, 1);
        sounds.put(id, sound);
    }

    public static void stopSound(Object id) {
        if (!GameManager.soundReady) {
            return;
        }
        if (sounds == null) {
            return;
        }
        SoundPlayer sound = (SoundPlayer) sounds.remove(id);
        if (sound != null) {
            sound.unloadSound();
        }
    }

    public static void playSoundEvent(Object id) {
        if (!GameManager.soundReady) {
            return;
        }
        if (sounds == null) {
            return;
        }
        // only one of these sounds is kept loaded at a time
        if (GameManager.soundReady && GameController.supportsMixing) {
            try {
                if (id == ShapeType.typeSeven) {
                    if (!sounds.containsKey(id)) {
                        stopSound(ShapeType.typeFive);
                        stopSound(ShapeType.typeFour);
                        stopSound(ShapeType.typeSix);

                        addSound(ShapeType.typeSeven, 100, "/sounds/Coin.wav", 1);
                    }

                } else if (id == ShapeType.typeSix || id == ShapeType.typeFour || id == ShapeType.typeFive

                        ) {
                    if (!sounds.containsKey(id)) {

                        stopSound(ShapeType.typeSeven);
                        stopSound(ShapeType.typeSix);
                        stopSound(ShapeType.typeFour);
                        stopSound(ShapeType.typeFive);


                        if (id == ShapeType.typeSix) {
                            Logger.logMessage("swaping sound SOUND_LEVEL_CLEAR");
                            addSound(ShapeType.typeSix, 100, "/sounds/levelClear.wav", 1);
                        } else if (id == ShapeType.typeFour) {
                            addSound(ShapeType.typeFour, 100, "/sounds/die.wav", 1);
                        } else if (id == ShapeType.typeFive) {
                            addSound(ShapeType.typeFive, 100, "/sounds/gameover.wav", 1);
                        }

                    }

                }
            } catch (Throwable t) {
            }
        }


        SoundPlayer sound = (SoundPlayer) sounds.get(id);
        if (sound != null) {
            sound.loadInBackground();
        }
    }

    public static void stopAllSounds() {
        if (!GameManager.soundReady) {
            return;
        }
        if (sounds == null) {
            return;
        }
        Object[] soundPlayers = sounds.values();
        if (soundPlayers == null) {
            return;
        }
        for (int i = 0; i < soundPlayers.length; i++) {
            SoundPlayer sound = (SoundPlayer) soundPlayers[i];
            sound.unloadInBackground();
        }
    }

    public int timeLeft;
    public long lastTickTime;

}

/*
 * Keeps a static registry of sound players keyed by an id object and plays, stops or unloads them
 * by that id. addSound creates the registry on first use, so play and stop calls do nothing until
 * a sound has been added. When mixing is supported, playSoundEvent swaps clips so that loading the
 * coin sound unloads the level-clear, die and game-over sounds, and loading any of those unloads
 * the coin sound and the other two. Every operation except addSound returns at once when sound is
 * disabled.
 */
package unnamed;

import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SoundPlayer;

public class SoundManager {

    /**
     * Maps each id to its SoundPlayer; created lazily by addSound.
     */
    public static KeyValueStore sounds;

    /**
     * An id that is already registered is ignored. The player is always built with the fixed
     * arguments 100 and 1, whatever maxVolume and count are passed.
     */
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
        // With sound disabled, nothing is removed or unloaded.
        if (!GameManager.soundEnabled) {
            return;
        }
        if (sounds == null) {
            return;
        }
        // Removing before unloading means a later playSoundEvent for this id reloads it through
        // the swap branch.
        SoundPlayer sound = (SoundPlayer) sounds.remove(id);
        if (sound != null) {
            sound.unloadSound();
        }
    }

    public static void playSoundEvent(Object id) {
        if (!GameManager.soundEnabled) {
            return;
        }
        if (sounds == null) {
            return;
        }
        // only one of these sounds is kept loaded at a time
        if (GameManager.soundEnabled && GameController.supportsMixing) {
            try {
                if (id == ShapeType.coinSound) {
                    if (!sounds.containsKey(id)) {
                        stopSound(ShapeType.gameOverSound);
                        stopSound(ShapeType.dieSound);
                        stopSound(ShapeType.levelClearSound);

                        addSound(ShapeType.coinSound, 100, "/sounds/Coin.wav", 1);
                    }

                } else if (id == ShapeType.levelClearSound || id == ShapeType.dieSound || id == ShapeType.gameOverSound

                        ) {
                    // The swap runs only when the requested clip is not loaded, so repeated plays
                    // reuse the loaded player.
                    if (!sounds.containsKey(id)) {

                        stopSound(ShapeType.coinSound);
                        stopSound(ShapeType.levelClearSound);
                        stopSound(ShapeType.dieSound);
                        stopSound(ShapeType.gameOverSound);


                        if (id == ShapeType.levelClearSound) {
                            Logger.logMessage("swaping sound SOUND_LEVEL_CLEAR");
                            addSound(ShapeType.levelClearSound, 100, "/sounds/levelClear.wav", 1);
                        } else if (id == ShapeType.dieSound) {
                            addSound(ShapeType.dieSound, 100, "/sounds/die.wav", 1);
                        } else if (id == ShapeType.gameOverSound) {
                            addSound(ShapeType.gameOverSound, 100, "/sounds/gameover.wav", 1);
                        }

                    }

                }
            } catch (Throwable t) {
            }
        }


        // Without mixing support, only sounds added elsewhere can play here; an unknown id plays
        // nothing.
        SoundPlayer sound = (SoundPlayer) sounds.get(id);
        if (sound != null) {
            sound.playInBackground();
        }
    }

    public static void stopAllSounds() {
        if (!GameManager.soundEnabled) {
            return;
        }
        if (sounds == null) {
            return;
        }
        // Stops playback only; the players stay loaded and registered.
        Object[] soundPlayers = sounds.values();
        if (soundPlayers == null) {
            return;
        }
        for (int i = 0; i < soundPlayers.length; i++) {
            SoundPlayer sound = (SoundPlayer) soundPlayers[i];
            sound.stopInBackground();
        }
    }

    public int timeLeft;
    public long lastTickTime;

}

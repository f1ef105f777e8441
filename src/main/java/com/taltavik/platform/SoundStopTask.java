/*
 * Stops a sound player's Player only while it is in the STARTED state, so an idle or paused player
 * is left alone; any exception from the player is logged rather than thrown.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class SoundStopTask implements Runnable {
    private final SoundPlayer player;

    SoundStopTask(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            if (player.player.getState() == Player.STARTED) {
                player.player.stop();
            }
        } catch (Exception e) {
            Logger.logMessage("errorSoundStop->Sound:" + e);
        }

    }
}

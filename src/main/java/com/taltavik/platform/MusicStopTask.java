/*
 * Stops a music player's Player only while it is in the STARTED state, so stopping an idle or
 * paused player does nothing; any exception from the player is logged rather than thrown.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class MusicStopTask implements Runnable {
    private final MusicPlayer player;

    MusicStopTask(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            if (player.player.getState() == Player.STARTED) {
                Logger.logMessage("Music stop music");
                player.player.stop();
            }
        } catch (Exception e) {
            Logger.logMessage("errorMusicStop->Music:" + e);
        }
    }
}

/*
 * Starts a music player's underlying Player on whatever thread runs this task. On a first failure
 * it reloads the player, marks it as retrying and calls playInBackground again; a second
 * consecutive failure clears the flag and gives up, and a success always clears it.
 */
package com.taltavik.platform;

final class MusicPlayTask implements Runnable {
    private final MusicPlayer player;

    MusicPlayTask(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            player.player.start();
            player.retrying = false;
        } catch (Exception e) {
            Logger.logMessage("errorMusicPlay->Music:" + e);
            if (!player.retrying) {
                MusicPlayer.reload(player);
                player.retrying = true;
                player.playInBackground();
            } else {
                player.retrying = false;
            }
        }

    }
}

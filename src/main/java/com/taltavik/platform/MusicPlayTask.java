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
            player.paused = false;
        } catch (Exception e) {
            Logger.logMessage("errorMusicPlay->Music:" + e);
            if (!player.paused) {
                MusicPlayer.reload(player);
                player.paused = true;
                player.loadInBackground();
            } else {
                player.paused = false;
            }
        }

    }
}

package com.taltavik.platform;

final class SoundStartTask implements Runnable {
    private final SoundPlayer player;

    SoundStartTask(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            player.player.start();
            player.paused = false;
        } catch (Exception e) {
            Logger.logMessage("errorSoundPlay->Sound:" + e);
            if (!player.paused) {
                SoundPlayer.reload(player);
                player.paused = true;
                player.loadInBackground();
            } else {
                player.paused = false;
            }
        }

    }
}

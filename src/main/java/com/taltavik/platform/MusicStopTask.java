package com.taltavik.platform;

final class MusicStopTask implements Runnable {
    private final MusicPlayer player;

    MusicStopTask(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            if (player.player.getState() == 400) {
                Logger.logMessage("Music stop music");
                player.player.stop();
            }
        } catch (Exception e) {
            Logger.logMessage("errorMusicStop->Music:" + e);
        }
    }
}

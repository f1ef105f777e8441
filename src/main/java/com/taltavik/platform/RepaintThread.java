/*
 * Drives frame rendering: while the canvas's repaintThreadRunning flag stays true, it repaints,
 * waits for the paint to finish, and sleeps out the rest of the frame time.
 */
package com.taltavik.platform;

final class RepaintThread extends Thread {
    private final GameCanvas canvas;

    RepaintThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // A frameRate of 0 throws ArithmeticException here and the thread ends before its first
        // frame.
        int delay = 1000 / this.canvas.frameRate;
        while(this.canvas.repaintThreadRunning) {
            long startTime = System.currentTimeMillis();
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            long elapsed = System.currentTimeMillis() - startTime;
            long remainingDelay = delay - elapsed;
            // At frameRate 25 the delay is 40 ms: a 32 ms paint leaves 8 ms to sleep, but a 36 ms
            // paint leaves 4, which is raised to 10, so the loop always sleeps at least 6 ms.
            if (remainingDelay <= 5L) {
                remainingDelay = 10L;
            }

            try {
                Thread.sleep(remainingDelay);
            } catch (Exception e) {
            }
        }

    }
}

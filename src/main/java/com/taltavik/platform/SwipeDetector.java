/*
 * Turns a stream of touch points into at most one swipe event. addPoint records timestamped
 * positions in a ring, and detectSwipe, called repeatedly, ages out points older than 400 ms and
 * compares the oldest remaining point with the newest. When the larger axis difference passes a
 * sixth of the canvas width, it sends one of four key codes to GameController and empties the
 * ring. swipeSent then blocks further detection until other code clears it.
 */
package com.taltavik.platform;

import unnamed.GameController;

public final class SwipeDetector {
    /**
     * Read once at construction, so the canvas must exist by then; a 240-pixel-wide canvas gives a
     * 40-pixel threshold.
     */
    private int swipeThreshold = GameMIDlet.instance.gameCanvas.getWidth()/6;
    int[][] points = new int[1100][2]; // a ring: startIndex and endIndex run on, taken modulo its length
    long[] timestamps = new long[1100];
    int startIndex = 0;
    /**
     * -1 means the ring is empty; endIndex marks the newest point and startIndex the oldest still
     * in use.
     */
    int endIndex = -1;
    long lastTouchTime = 0;
    boolean swipeSent = false;

    public final void addPoint(int x, int y) {
        // Drops a point arriving in the same millisecond as the previous one.
        if (System.currentTimeMillis() - lastTouchTime < 1) {
            return;
        }
        endIndex++;
        this.points[endIndex % points.length][0] = x;
        this.points[endIndex % points.length][1] = y;
        this.timestamps[endIndex % points.length] = lastTouchTime = System.currentTimeMillis();
    }

    public final void detectSwipe() {
        if(swipeSent) {
            return;
        }
        int directionX;
        int directionY;
        if (endIndex == -1) {
            return;
        }
        // Only one stale point is dropped per call, so a backlog of old points is trimmed over
        // several calls; dropping the last one empties the ring.
        if(timestamps[startIndex % points.length] != 0 && System.currentTimeMillis() - timestamps[startIndex % points.length] > 400) {
            startIndex++;

            if(startIndex > endIndex) {
                startIndex = 0;
                endIndex = -1;
                return;
            }
        }
        // Differences are oldest minus newest, so a positive value means the finger moved left or
        // up. With a 40-pixel threshold, moving from x=200 to x=150 with little vertical motion
        // gives 50 and sends 118.
        directionX = this.points[startIndex % points.length][0] - this.points[endIndex % points.length][0];
        directionY = this.points[startIndex % points.length][1] - this.points[endIndex % points.length][1];
        // 118-121 are the game canvas key codes sent for each swipe direction
        if (Math.abs(directionX) > Math.abs(directionY)) {
            if (Math.abs(directionX) > swipeThreshold) {
                if (directionX > 0) {
                    GameController.handleSwipe(118);
                    // After sending, the ring is emptied and lastTouchTime zeroed so the next
                    // touch is recorded without throttling.
                    swipeSent = true;
                    startIndex = 0;
                    endIndex = -1;
                    lastTouchTime = 0;
                    return;
                } else {
                    GameController.handleSwipe(119);
                    swipeSent = true;
                    startIndex = 0;
                    endIndex = -1;
                    lastTouchTime = 0;
                    return;
                }
            }
        } else {
            // Also reached when the two differences are equal, so ties are judged on the vertical
            // axis.
            if (Math.abs(directionY) > swipeThreshold) {
                if (directionY > 0) {
                    GameController.handleSwipe(120);
                    swipeSent = true;
                    startIndex = 0;
                    endIndex = -1;
                    lastTouchTime = 0;
                    return;
                } else {
                    GameController.handleSwipe(121);
                    swipeSent = true;
                    startIndex = 0;
                    endIndex = -1;
                    lastTouchTime = 0;
                    return;
                }
            }
        }
    }
}

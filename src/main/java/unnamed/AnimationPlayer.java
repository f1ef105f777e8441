/*
 * Holds the frame sequences and per-frame durations for one GameObject, along with where playback
 * stands: sequence, frame, time of the last frame switch and loops left. Sequences are appended
 * and then addressed by the order they were added. The owner advances frames itself by reading and
 * writing these public fields, and then notifies listener.
 */
package unnamed;

import com.taltavik.platform.SpriteFrame;

public final class AnimationPlayer
{
    public SpriteFrame[][] frames = new SpriteFrame[1][];
    public int[/*sequence*/][/*frame*/] frameDurations = new int[1][];
    public long lastFrameTime = System.currentTimeMillis();
    public int /*sequence*/ currentSequence;
    public int /*frame*/ currentFrame;
    /**
     * A default of -1 only moves further from zero when decremented, so playback that never resets
     * it keeps looping.
     */
    public int loopsRemaining = -1;
    public GameObject listener;

    public AnimationPlayer(GameObject listener)
    {
        this.listener = listener;
    }

    public final void addSequence(SpriteFrame[] theFrames, int time) {
        // Both arrays start with one empty row, which the first call fills; each later call grows
        // both arrays before filling the last row.
        if (frames[frames.length - 1] != null) {
            frames = MathUtil2.growFrameRows(frames, 1);
            frameDurations = MathUtil2.growIntRows(frameDurations, 1);
        }

        frames[frames.length - 1] = theFrames;
        int[] newTimes = new int[theFrames.length];
        for (int i = 0; i < theFrames.length; i++) {
            // Integer division spreads the total time evenly and drops the remainder: 700 ms over
            // 6 frames gives 116 ms each.
            newTimes[i] = time / theFrames.length;
        }
        frameDurations[frameDurations.length - 1] = newTimes;
    }

    public final void setSequence(int sequence, boolean restart, int loops)
    {
        // Choosing the current sequence again without restart keeps its frame, loop count and
        // timer running.
        if (currentSequence != sequence || restart)
        {
            currentFrame = 0;
            loopsRemaining = loops;
            lastFrameTime = System.currentTimeMillis();
        }
        currentSequence = sequence;
    }

    public final int getFrameWidth()
    {
        return frames[currentSequence][currentFrame].trimWidth;
    }

    public final int getFrameHeight()
    {
        return frames[currentSequence][currentFrame].trimHeight;
    }


}

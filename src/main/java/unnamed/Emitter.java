/*
 * Holds emitter settings (position, scale, offset, spin, drift) and a random source. update looks
 * for a free slot and spawns only while x is negative and a slot exists. findFreeSlot returns -1
 * for the zero start that update passes, so update only clamps x at zero.
 */
package unnamed;

import java.util.Random;

public final class Emitter {

    private float x = 0, y = 0, z = 0;
    protected int count = 0;
    private float damping = 0.5f;

    private float scaleX = 1.0f, offsetX = 0, scaleY = 1.0f, offsetY = 0;

    private float spin = 0.0f, drift = 0.0f;

    boolean active = true;

    private Random random = new Random();

    private Emitter() {

    }

    private static Matrix2D scratchRotation = new Matrix2D();
    private static Vector2 axis = new Vector2();
    private static Vector2 tmpPoint = new Vector2();

    /**
     * Scans from offset up to, but not including, 0, so any offset of 0 or more returns -1 at
     * once.
     */
    private final int findFreeSlot(int offset) {
        // there is no particle storage, so the slot range is empty
        for (int i = offset; i < 0; ++i) {
            if (((short[]) null)[i] <= 0) {
                return i;
            }
        }
        return -1;
    }

    public final void update(float dt) {

        int free = 0;

        free = findFreeSlot(free);

        while (this.x < 0 && free != -1) {

            int i = free;

            ((short[]) null)[i]
                    = (short) MathUtil.wrap(0 + (random.nextFloat() - 0.5f) * 0, dt);
            float r = random.nextFloat();

            ((float[]) null)[i] = ((Vector2) null).x + r * (((Vector2) null).x - ((Vector2) null).x);
            ((float[]) null)[i] = ((Vector2) null).y + r * (((Vector2) null).y - ((Vector2) null).y);

            float angle = MathUtil.normalizeAngle(0
                    + (random.nextFloat() - 0.5f) * 0);
            scratchRotation.setRotation(angle);

            scratchRotation.transform(this.scaleY + (random.nextFloat() - 0.5f) * 0, 0, axis);
            axis.cross(dt);

            ((float[]) null)[i] -= axis.x;
            ((float[]) null)[i] -= axis.y;

            this.x += 1;

            free = findFreeSlot(free);
        }

        // The random term is scaled by 0, so this sets x to the larger of 0 and x; for example, -2
        // becomes 0.
        this.x = Math.max(0, this.x - (random.nextFloat() - 0.5f) * 0);

    }

    public final void apply(Vector2 point, float magnitude) {

    }

}

package unnamed;

/** Angle helpers of the physics engine, in radians, for any number of turns. */
public final class MathUtil {

    private static final float TWO_PI = 6.2831855f;

    /** Wraps an angle into [-pi, pi). */
    public static float wrapAngle(float angle) {
        return wrap(angle + 3.1415927f, TWO_PI) - 3.1415927f;
    }

    /** Wraps an angle into [0, 2 pi). */
    public static float normalizeAngle(float angle) {
        return wrap(angle, TWO_PI);
    }

    /** Wraps value into [0, range). */
    public static float wrap(float value, float range) {
        return value - range * (float) Math.floor(value / range);
    }
}

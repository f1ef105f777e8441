/*
 * Static helpers for the screens: array reversal and growth, clamping, stepping a value toward a
 * target, string splitting, vector arithmetic and ordering points around their centroid. Sine and
 * cosine work in whole degrees from 91-entry tables filled in static initializers. The two
 * functions call each other, shifting by 90 degrees until the angle falls in 0 to 90. rotateX and
 * rotateY, and the angle search in sortPointsByAngle, are built on these tables.
 */
package unnamed;

import com.taltavik.platform.SimpleList;
import com.taltavik.platform.SpriteFrame;

/**
 * Utility class for various math operations.
 */
public final class   MathUtil2 {

    public static int[] reverseInts (final int[] source)
    {
        // The element at source index i lands at index length-1-i, so {1, 2, 3} becomes {3, 2, 1};
        // the source array is left unchanged.
        final int[] reversed = new int[source.length];
        int i = 0;
        for (int index = source.length - 1; index >= 0; --index) {
            reversed[index] = source[i++];
        }
        return reversed;
    }

    /**
     * Returns a copy of the rows with one more, empty row at the end.
     */
    public static int[][] growIntRows(int[][] rows, int row){
        // Only row references are copied, so the old and new arrays share their rows; the last
        // slot is null.
        int[][] newData = new int[rows.length+1][];
        System.arraycopy(rows, 0, newData, 0, rows.length);
        return newData;
    }

    /**
     * Returns a copy of the rows with one more, empty row at the end.
     */
    public static SpriteFrame[][] growFrameRows(SpriteFrame[][] rows, int row){
        SpriteFrame[][] newData = new SpriteFrame[rows.length+1][];
        System.arraycopy(rows, 0, newData, 0, rows.length);
        return newData;
    }

    /**
     * Clamps the given value to the range from zero to max.
     *
     * @param value The value to be clamped.
     * @param min   Not used; the lower bound is always zero.
     * @param max   The largest value the clamped value is allowed to be.
     * @return The clamped value.
     */
    public static float clamp(float value, float min, float max) {
        if ((value <= 0)) {
            return 0;
        } else if ((value >= max)) {
            return max;
        }

        return value;
    }

    private static float sinDegrees(float degrees) {
        // Above 90 degrees, sin(d) = cos(d - 90) is used, which in turn may come back here. For
        // example, sin(200) becomes cos(110), which becomes -sin(20). A fractional angle is
        // truncated to the table entry below, so 45.7 reads entry 45.
        if ((degrees = normalizeDegrees(degrees)) > 90) {
            return cosDegrees(degrees - 90);
        }

        return sinTable[(int) degrees];
    }

    private static float cosDegrees(float degrees) {
        if ((degrees = normalizeDegrees(degrees)) > 90) {
            return -sinDegrees(degrees - 90);
        }

        return cosTable[(int) degrees];
    }

    private static float normalizeDegrees(float degrees) {
        if (degrees >= 360) {
            // Whole turns are removed, so 725 becomes 5. Negative values get enough turns added to
            // become non-negative, so -30 becomes 330. -360 would become 360 and is reset to 0,
            // keeping the result in 0 up to but not including 360.
            degrees -= ((int) (degrees / 360) * 360);
        }

        if (degrees < 0) {
            degrees += (360 * ((int) ((-degrees / 360) + 1)));

            if (degrees == 360) {
                degrees = 0;
            }
        }

        return degrees;
    }

    public static float rotateX(float pointX, float pointY, float centerX, float centerY, float angle) {
        // Returns the point plus the offset from the point to the center, turned by the angle in
        // degrees. At angle 0 this gives centerX. For point (0, 0), center (1, 0) and angle 90,
        // rotateX gives about 0 and rotateY gives -1.
        return pointX + ((centerX - pointX) * cosDegrees(angle)) + ((centerY - pointY) * sinDegrees(angle));
    }

    public static float rotateY(float pointX, float pointY, float centerX, float centerY, float angle) {
        return pointY - ((centerX - pointX) * sinDegrees(angle)) + ((centerY - pointY) * cosDegrees(angle));
    }

    private static float[] sinTable = new float[91];

    static {
        for (int i = 0; i <= 90; i++) {
            sinTable[i] = (float) Math.sin(Math.toRadians(i));
        }
    }

    private static float[] cosTable = new float[91];

    static {
        for (int i = 0; i <= 90; i++) {
            cosTable[i] = (float) Math.cos(Math.toRadians(i));
        }
    }

    private static float[] tanTable = new float[91];

    static {
        for (int i = 0; i <= 90; i++) {
            tanTable[i] = (float) Math.tan(Math.toRadians(i));
        }
    }

    public static String[] split(String arg, String separator) {
        String[] parts;

        int index = 0;
        SimpleList items = new SimpleList();

        // Each pass cuts the text at the first separator, so "a,,b" with "," gives "a", "" and
        // "b". Text with no separator gives a one-element array. The separator must not be empty,
        // because indexOf would then keep returning 0 and the loop would never end.
        while ((index = arg.indexOf(separator)) != -1) {
            items.addItem(arg.substring(0, index));
            arg = arg.substring(index + separator.length());
        }

        items.addItem(arg);

        parts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            parts[i] = ((String) items.getItem(i));
        }

        return parts;
    }

    /**
     * Steps at most max toward the destination and never overshoots. For example, with moving 10,
     * destination 50 and max 32, the first call gives 42 and the next gives 50. Once the value
     * equals the destination it is returned unchanged.
     */
    public static float moveTowards(float moving, float destination, float max) {

        if (moving == destination) {
            return moving;
        }

        int direction = 1;

        if (destination < moving) {
            direction = -1;
        }

        float result = moving + (max * direction);

        if (direction == 1 && result >= destination) {
            result = destination;
        } else if (direction == -1 && result <= destination) {
            result = destination;
        }

        return result;
    }

    public static Vector2 addVectors(Vector2 vector1, Vector2 vector2) {
        return new Vector2((vector1.x + vector2.x), (vector1.y + vector2.y));
    }

    public static Vector2 subtractVectors(Vector2 vector1, Vector2 vector2) {
        return new Vector2((vector1.x - vector2.x), (vector1.y - vector2.y));
    }

    public static Vector2 copyVector(Vector2 source, float epsilon) {
        return new Vector2(source.x, source.y);

    }

    public static boolean parseBoolean(String s) {
        // Surrounding spaces and case are ignored; any text other than true gives false, and a
        // null string throws a NullPointerException.
        if (s.trim().equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    public static Vector2 copyVectorInPlace(Vector2 source, float epsilon) {
        source.x = source.x;
        source.y = source.y;

        return source;
    }

    public static Vector2[] sortPointsByAngle(Vector2[] points) {
        Vector2[] sorted = new Vector2[points.length];

        for (int i = 0; i < points.length; i++) {
            sorted[i] = points[i];
        }

        // The centroid is the mean of all points; each point's angle is measured from the point
        // toward this centroid.
        Vector2 avg = new Vector2(0, 0);

        for (int i = 0; i < sorted.length; i++) {
            avg.x += sorted[i].x;
            avg.y += sorted[i].y;
        }

        avg = new Vector2(avg.x / sorted.length, avg.y / sorted.length);
        float[] angles = new float[sorted.length];

        for (int i = 0; i < sorted.length; i++) {

            float x = avg.x - sorted[i].x;
            float y = avg.y - sorted[i].y;
            float inverseLength = 1 / (float) Math.sqrt(x * x + y * y);

            Vector2 direction = new Vector2(x, y);
            direction.x *= inverseLength;
            direction.y *= inverseLength;

            int angle;

            // The angle within a quadrant is the whole degree whose tangent is nearest to |y/x|.
            // The search stops as soon as val falls between two adjacent entries and picks the
            // closer one. A point directly above or below the centroid (x equal to 0) takes 90.
            if (x != 0) {
                float val = Math.abs(direction.y / direction.x);
                float[] array = tanTable;

                // Binary search for the table entry nearest to val
                int j = 0;
                int k = array.length - 1;
                angle = -1;

                while (j <= k) {
                    int mid = (j + k) / 2;

                    if (val == array[mid]) {
                        angle = mid;
                        break;
                    } else if (val > array[mid]) {
                        j = mid + 1;
                        if (val < array[j]) {
                            if (array[j] - val < val - array[mid]) {
                                angle = j;
                                break;
                            }

                            angle = mid;
                            break;
                        }
                    } else if (val < array[mid]) {
                        k = mid - 1;
                        if (val > array[k]) {
                            if (val - array[k] < array[mid] - val) {
                                angle = k;
                                break;
                            }

                            angle = mid;
                            break;
                        }
                    }
                }
            } else {
                angle = 90;
            }

            // The quadrant is set from the signs of the direction, giving 0 to 360 degrees. For
            // example, the point (0, 0) with centroid (1, 1) gives 45 degrees, and a direction of
            // (-1, 1) gives 180 - 45 = 135.
            if (direction.x < 0 && direction.y >= 0) {
                angle = 180 - angle;
            } else if ((direction.x < 0 && direction.y < 0)) {
                angle += 180;
            } else if ((direction.x >= 0 && direction.y < 0)) {
                angle = 360 - angle;
            }

            angles[i] = angle;
        }

        // An exchange sort puts the copies in order of rising angle; the array passed in keeps its
        // order.
        for (int i = 0; i < sorted.length - 1; i++) {
            for (int j = i + 1; j < sorted.length; j++) {
                if (angles[i] > angles[j]) {
                    //swap
                    float tempAngle = angles[i];
                    angles[i] = angles[j];
                    angles[j] = tempAngle;

                    Vector2 tempVec = sorted[i];
                    sorted[i] = sorted[j];
                    sorted[j] = tempVec;
                }
            }
        }

        return sorted;
    }

    public static Vector2[] reverseVectors(Vector2[] source) {
        Vector2[] reversed = new Vector2[source.length];
        int i = 0;
        for (int index = source.length - 1; index >= 0; --index) {
            reversed[index] = source[i++];
        }
        return reversed;
    }
}

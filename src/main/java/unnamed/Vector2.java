package unnamed;

/**
 * A 2D vector of the physics engine (y up). Every mutator changes this vector in place. cross is
 * the cross product with a spin (the velocity of a point turning with the engine's angular
 * velocity, which counts clockwise), and setEdgeNormal gives an edge's normal direction.
 */
public final class Vector2 {

    public static final Vector2 UNIT_X = new Vector2(1.0f, 0.0f);

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    /** this += v * s */
    public final void addScaled(Vector2 v, float s) {
        this.x += v.x * s;
        this.y += v.y * s;
    }

    /** this -= v */
    public final void subtract(Vector2 v) {
        this.x -= v.x;
        this.y -= v.y;
    }

    /** this = a - b */
    public final void setDiff(Vector2 a, Vector2 b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
    }

    /** this = the edge a - b turned a quarter turn, (dy, -dx): the edge's normal, not normalized */
    public final void setEdgeNormal(Vector2 a, Vector2 b) {
        this.x = a.y - b.y;
        this.y = b.x - a.x;
    }

    /** this = v * s */
    public final void setScaled(Vector2 v, float s) {
        this.x = v.x * s;
        this.y = v.y * s;
    }

    public final void scale(float s) {
        this.x *= s;
        this.y *= s;
    }

    public final void divide(float s) {
        this.x /= s;
        this.y /= s;
    }

    /** Makes this a unit vector; a zero vector stays zero. */
    public final void normalize() {
        float len = length();
        if (len != 0.0f) {
            divide(len);
        }
    }

    /** (x, y) = (y, -x) */
    public final void perpendicular() {
        float t = this.x;
        this.x = this.y;
        this.y = -t;
    }

    /** (x, y) = (s * y, -s * x): the cross product with the spin s, not a rotation */
    public final void cross(float s) {
        float t = this.x;
        this.x = s * this.y;
        this.y = -s * t;
    }

    public final float length() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public final float lengthSquared() {
        return this.x * this.x + this.y * this.y;
    }

    /** Whether this point lies left of the line from a to b. */
    public final boolean isLeftOf(Vector2 a, Vector2 b) {
        return (b.x - a.x) * (this.y - a.y) - (b.y - a.y) * (this.x - a.x) > 0;
    }

    /** Whether the segments p1-p2 and q1-q2 cross; if they do, out is set to the crossing point. */
    public static boolean segmentIntersection(Vector2 p1, Vector2 p2, Vector2 q1, Vector2 q2, Vector2 out) {
        float rx = p2.x - p1.x, ry = p2.y - p1.y;
        float sx = q2.x - q1.x, sy = q2.y - q1.y;
        float d = rx * sy - ry * sx;
        if (d == 0) {
            return false;
        }
        float t = ((q1.x - p1.x) * sy - (q1.y - p1.y) * sx) / d;
        float u = ((q1.x - p1.x) * ry - (q1.y - p1.y) * rx) / d;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return false;
        }
        out.x = p1.x + t * rx;
        out.y = p1.y + t * ry;
        return true;
    }

    public String toString() {
        return "(" + this.x + ", " + this.y + ")";
    }
}

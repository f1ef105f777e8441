/*
 * Builds a convex shape from vertices placed around the local origin and precomputes what
 * collision and dynamics code reads from it: the distinct edge directions as vertex index pairs, a
 * bounding radius, the narrowest and widest extents across those directions, area, centroid, and
 * mass and inertia with their inverses. A single vertex stands for a circle whose radius is that
 * vertex's distance from the origin. The constructor runs buildEdgePairs, then the radius and
 * width pass, then computeMassData, then setMass, which recomputes mass data only when the area is
 * nonzero. transformVertices writes world-space copies into a caller-owned array and leaves the
 * local vertices unchanged.
 */
package unnamed;

import java.util.Vector;

public class ConvexPolygon {


    protected Vector2[] vertices;
    /**
     * Index pairs (current vertex, previous vertex), one pair per distinct edge direction; slots
     * after the last pair hold -1 so readers can stop early.
     */
    int[] edgePairs;
    /**
     * Counts filled ints in edgePairs, which is twice the number of distinct directions.
     */
    int edgeCount = 0;
    private int maxLength;
    float radius;
    private float minWidth;
    float maxWidth;
    float area = 0.0f;
    protected float restitution = 0.0f;
    protected float friction = 0.25f;
    private float mass = 1.0f;
    float inverseMass = 1.0f;
    float inertia = 1.0f;
    float inverseInertia = 1.0f;
    int registryIndex = -1;
    protected Vector2 centroid = new Vector2();

    /**
     * A circle is stored as one vertex at (0, radius), so its radius comes out as the vertex
     * length.
     */
    public static ConvexPolygon circle(int radius) {
        Vector2[] vertices = new Vector2[1];
        vertices[0] = new Vector2(0.0f, radius);
        return new ConvexPolygon(vertices);

    }

    public ConvexPolygon(Vector2[] vertices) {
        // With more than 12 vertices the constructor returns at once, leaving vertices null and
        // every other field at its default.
        if (vertices.length > 12) {
            return;
        }
        this.vertices = vertices;
        this.computeEdges();
        // Must follow computeEdges because setMass branches on the area that computeMassData has
        // just set.
        setMass(1.0f);
    }

    protected ConvexPolygon() {

    }

    private void computeEdges() {
        this.buildEdgePairs();

        //find max length of vector from origin
        this.maxLength = 0;
        for (int i = 0; i < this.vertices.length; i++) {
            Vector2 v = this.vertices[i];
            // maxLength is an int, so the radius is the largest vertex distance truncated: corners
            // at (±1, ±1) have length 1.414 and give radius 1.
            if (v.lengthSquared() > this.maxLength * this.maxLength)
                this.maxLength = (int) v.length();
        }
        this.radius = this.maxLength;
        computeMassData();


        // widest and narrowest extent of the polygon across its edge directions
        this.minWidth = this.maxWidth = this.radius * 2.0f;
        for (int i = 0; i < this.edgePairs.length; i += 2) {
            if (this.edgePairs[i] < 0) {
                //reached the end of edge pairs
                break;
            }
            //get edge vector
            Vector2 v = new Vector2(vertices[edgePairs[i]]);
            v.subtract(vertices[edgePairs[i + 1]]);
            v.normalize();
            float max, min;
            // project the first vertex
            float k = vertices[0].x * v.y - vertices[0].y * v.x;
            min = max = k;
            //get max and min of k  in  all projections
            for (int c = 1; c < this.vertices.length; c++) {
                // An else-if is enough here because min and max both start at the first
                // projection.
                if ((k = vertices[c].x * v.y - vertices[c].y * v.x) < min) {
                    min = k;
                } else if (k > max) {
                    max = k;
                }
            }

            if (maxWidth < max - min) {
                maxWidth = (max - min);
            }
            if (minWidth > (max - min)) {
                minWidth = max - min;
            }

        }
    }

    public final Vector2[] getVertices() {
        return this.vertices;
    }

    public final float getRadius() {
        return this.radius;
    }

    void buildEdgePairs() {
        // A circle has no edges, so edgeCount stays 0 and the width loop exits at once.
        if (this.vertices.length == 1) {
            this.edgePairs = new int[0];
            this.edgeCount = 0;
            return;

        }
        // Sized for one pair per vertex, the most there can be when no directions repeat.
        this.edgePairs = new int[vertices.length << 1];
        Vector directions = new Vector();
        int lastIndex = this.vertices.length - 1;

        // Each edge runs from lastIndex to i, so the first edge closes the loop from the last
        // vertex to vertex 0.
        for (int i = 0; i < this.vertices.length; i++) {
            Vector2 v = new Vector2(this.vertices[i]);
            v.subtract(this.vertices[lastIndex]);
            v.normalize();
            boolean unique = true;
            for (int j = 0; j < directions.size(); j++) {
                Vector2 va = (Vector2) directions.elementAt(j);
                // A dot product magnitude above the threshold marks the directions as parallel or
                // antiparallel. The square (-1,-1),(1,-1),(1,1),(-1,1) therefore yields only
                // [0,3,1,0,-1,-1,-1,-1], with edgeCount 4.
                if (Math.abs(v.x * va.x + v.y * va.y) > 0.9980469f) {
                    unique = false;
                    break;
                }
            }

            if (unique) {
                edgePairs[directions.size() << 1] = i;
                edgePairs[(directions.size() << 1) + 1] = lastIndex;
                directions.addElement(v);
            }
            lastIndex = i;
        }
        this.edgeCount = (directions.size()) << 1;
        for (int j = directions.size() << 1; j < this.edgePairs.length; j++) {
            this.edgePairs[j] = -1;
        }
        return;
    }

    public final void setFriction(float friction) {
        this.friction = friction;
    }

    public final void setRestitution(float restitution) {
        this.restitution = restitution;
    }

    public final void setMass(float mass) {
        // A zero-area shape (a segment or collinear points) keeps its mass unchanged and gets
        // infinite inertia, yet inverse values of 1.
        if (this.area == 0) {
            this.inertia = Float.MAX_VALUE;
            this.inverseMass = 1.0f;
            this.inverseInertia = 1.0f;
            return;
        }
        this.mass = mass;
        this.inverseMass = 1.0f / mass;
        // A mass too large to invert would give 0, which is replaced by 1.
        if (this.inverseMass == 0) {
            this.inverseMass = 1.0f;
        }
        computeMassData();
    }

    void computeMassData() {

        this.area = 0.0f;
        this.inertia = 0.0f;

        if (this.vertices.length == 1)//	circle
        {
            this.area = 3.1415927f * (this.radius * this.radius);
            // Solid disk inertia about its center, mass * r^2 / 2.
            this.inertia = (this.mass / 2.0f) * this.radius * this.radius;
        } else if (this.vertices.length > 2) {
            // get area and inertia for all triangles in the polygon
            for (int i = 0; i < this.vertices.length; i++) {
                Vector2 p = this.vertices[i];
                Vector2 q = this.vertices[(i + 1 >= this.vertices.length) ? 0 : i + 1];
                // D is the negative of the cross product p × q, so counter-clockwise vertices give
                // a negative area, as noted below.
                float D = q.x * p.y - q.y * p.x;
                //area of triangles = 1/2 base*height
                float triangleArea = D / 2.0f;

                this.area += triangleArea;
                //inertia sums the rotational inertia of each triangle
                float px1, px2, py1, py2;
                px1 = p.x;
                py1 = p.y;
                px2 = q.x;
                py2 = q.y;
                float x2 = px1 * px1 + px2 * px1 + px2 * px2;
                float y2 = py1 * py1 + py2 * py1 + py2 * py2;
                // Each term is the origin triangle's second moment. Dividing by the signed area at
                // the end cancels the sign and scales the result by mass.
                this.inertia += (D * (x2 / 12.0f + y2 / 12.0f));

            }
            this.inertia = (this.inertia / this.area) * this.mass;

        }
        //calculate centroids (counter-clockwise polygons have a negative area here)
        if (this.area != 0) {
            float x = 0.0f;
            float y = 0.0f;

            // i trails j, starting at the last vertex, so every edge including the closing one is
            // summed once.
            for (int i = this.vertices.length - 1, j = 0; j < this.vertices.length; i = j++) {
                float D = this.vertices[j].x * this.vertices[i].y - this.vertices[i].x * this.vertices[j].y;
                x += D * (this.vertices[j].x + this.vertices[i].x);
                y += D * (this.vertices[j].y + this.vertices[i].y);
            }
            // The sum and the area carry the same sign, so the centroid comes out correct for
            // either winding.
            x /= (6.0f * this.area);
            y /= (6.0f * this.area);
            this.centroid.set(x, y);
        } else {
            this.centroid.set(0.0f, 0.0f);
        }

        // Adds mass times the squared distance from the origin to the centroid.
        this.inertia += this.mass * this.centroid.lengthSquared();

        if (this.inertia == 0.0f) {
            // Zero inertia gives a very large inverse instead of a division by zero.
            this.inverseInertia = Integer.MAX_VALUE;
        } else {
            this.inverseInertia = 1.0f / this.inertia;
        }

    }


    //transform vertices
    protected final void transformVertices(Vector2 center, Matrix2D orientation, Vector2[] dst) {
        // A destination shorter than the vertex list gets nothing written. Every dst element must
        // already exist, because results are written into it.
        if (dst.length < this.vertices.length) {
            return;
        }
        for (int i = 0; i < this.vertices.length; i++) {
            orientation.transform(this.vertices[i], dst[i]);
            // The vertex is rotated first and then moved by center.
            dst[i].x += center.x;
            dst[i].y += center.y;
        }
    }


}

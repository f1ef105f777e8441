/*
 * Narrow-phase collision tests that produce Contact records, both between the convex shapes of two
 * bodies and between a body and a ground segment held by a ContactSolver. A shape with more than
 * one vertex is handled as a polygon, and any other shape as a circle of its radius; the entry
 * points choose the pairwise routine from these counts. Each routine runs separating-axis tests in
 * which a gap may be closed by the vertices' displacements, keeps the least-penetrating axis,
 * orients it, picks support points and fills a reused, pooled or new contact. The helpers read the
 * static axis, separation, flip flag and displacement arrays that the calling routine set, and
 * every call overwrites them.
 */
package unnamed;

public final class PolygonCollider {

    /**
     * Scratch vectors shared by all routines, whose values only matter within one call;
     * findAxisDistance and finishSingleContact overwrite scratchB and scratchC.
     */
    private static Vector2 scratchA = new Vector2();
    private static Vector2 scratchB = new Vector2();
    private static Vector2 scratchC = new Vector2();
    private static Vector2 scratchD = new Vector2();
    private static Vector2 relativePos = new Vector2();
    private static Vector2 tempAxis = new Vector2();
    /**
     * Axis chosen by the latest separation tests; routines negate it in place, so its sign depends
     * on how far the current routine has run.
     */
    private static Vector2 bestAxis = new Vector2();
    /**
     * Copy of bestAxis taken before later negations; it is passed to obtainManifold and serves as
     * the ray direction for A's points in findAxisDistance.
     */
    private static Vector2 axisHint = new Vector2();
    private static Vector2 tempPoint = new Vector2();
    private static Vector2 relativeVelocity = new Vector2();
    /**
     * True when bestAxis came from A's normals and false when it came from B's; only
     * collidePolygons assigns it, and findAxisDistance compares it with onA.
     */
    private static boolean flipped = false;
    /**
     * Penetration along bestAxis as returned by the separation helpers: positive for overlap,
     * negative for a gap the displacements can still close; -Integer.MAX_VALUE marks both an unset
     * value and a separated axis.
     */
    private static float bestSeparation = 0;
    /**
     * Up to two support points per side from selectSupportPoints; the entries are references to
     * the input vertices, and contactDepths hold each point's height above the deepest point along
     * the axis.
     */
    private static Vector2[] contactPointsA = new Vector2[2];
    private static Vector2[] contactPointsB = new Vector2[2];
    private static float[] contactDepthsA = new float[2];
    private static float[] contactDepthsB = new float[2];
    /**
     * Holds the current ground segment's two endpoints, so the point-array helpers can treat the
     * segment as a two-vertex shape.
     */
    private static Vector2[] pairPoints = new Vector2[2];
    /**
     * Zero motion for the ground segment's two endpoints, assigned as that side's displacement
     * array in the interval routines.
     */
    private static Vector2[] zeroDisplacements;
    /**
     * Displacement arrays for the two sides of the current test, indexed like the point arrays;
     * each routine assigns them before the separation helpers read them.
     */
    private static Vector2[] displacementsA;
    private static Vector2[] displacementsB;

    static {
        zeroDisplacements = new Vector2[2];
        zeroDisplacements[0] = new Vector2();
        zeroDisplacements[1] = new Vector2();
    }

    /**
     * Tests the whole models of two bodies. A circle paired with a polygon is passed with the
     * polygon first, so the polygon is always the first body in collidePolygonCircle.
     */
    public static Contact collide(Body ownerA, Body ownerB)
    {
        // An existing contact marked ignored ends the test with null; otherwise it is handed to
        // the routine to be refreshed.
        Contact reuse = ownerA.findContact(ownerB);
        if (reuse != null && reuse.ignored)
        {
            return null;
        }

        int numA = ownerA.model.vertices.length;
        if (numA > 1)
        {
            int numB = ownerB.model.vertices.length;
            if (numB > 1)
            {
                return collidePolygons(ownerA, 0, ownerB, 0, reuse);
            }

            return collidePolygonCircle(ownerA, 0, ownerB, 0, reuse);
        }

        int numB = ownerB.model.vertices.length;
        if (numB > 1)
        {
            return collidePolygonCircle(ownerB, 0, ownerA, 0, reuse);
        }

        return collideCircles(ownerA, 0, ownerB, 0, reuse);
    }

    /**
     * Same dispatch as collide, but per child index: for a SkinGroup the child polygon's vertex
     * count picks polygon or circle, and the contact lookup uses both indices.
     */
    public static Contact collideIndexed(Body ownerA, int indexA, Body ownerB, int indexB)
    {
        Contact reuse = ownerA.findContactWith(indexA, ownerB, indexB);
        if (reuse != null && reuse.ignored)
        {
            return null;
        }

        boolean edgeA;
        if (ownerA.model instanceof SkinGroup)
        {
            ConvexPolygon group = ((SkinGroup) ownerA.model).children[indexA];
            edgeA = group.vertices.length > 1;
        }
        else
        {
            edgeA = ownerA.model.vertices.length > 1;
        }

        boolean edgeB;
        if (ownerB.model instanceof SkinGroup)
        {
            ConvexPolygon group = ((SkinGroup) ownerB.model).children[indexB];
            edgeB = group.vertices.length > 1;
        }
        else
        {
            edgeB = ownerB.model.vertices.length > 1;
        }

        if (edgeA)
        {
            if (edgeB)
            {
                return collidePolygons(ownerA, indexA, ownerB, indexB, reuse);
            }

            return collidePolygonCircle(ownerA, indexA, ownerB, indexB, reuse);
        }

        if (edgeB)
        {
            return collidePolygonCircle(ownerB, indexB, ownerA, indexA, reuse);
        }

        return collideCircles(ownerA, indexA, ownerB, indexB, reuse);
    }

    /**
     * Tests a body's whole model against ground segment edgeIndex, whose endpoints and type come
     * from the solver's parallel interval arrays. Polygons go to collidePolygonInterval and
     * single-vertex shapes to collideCircleInterval.
     */
    protected static Contact collideInterval(Body ownerA, ContactSolver solver, int edgeIndex)
    {
        Contact reuse = solver.findContact(ownerA, 0, edgeIndex);
        if (reuse != null && reuse.ignored)
        {
            return null;
        }

        Contact out;
        int verticesA = ownerA.model.vertices.length;
        if (verticesA > 1)
        {
            out = collidePolygonInterval(
                    ownerA, 0, solver.getGround(), edgeIndex,
                    solver.intervalStarts[edgeIndex], solver.intervalEnds[edgeIndex],
                    solver.intervalTypes[edgeIndex], reuse);
        }
        else
        {
            out = collideCircleInterval(
                    ownerA, 0, solver.getGround(), edgeIndex,
                    solver.intervalStarts[edgeIndex], solver.intervalEnds[edgeIndex],
                    solver.intervalTypes[edgeIndex], reuse);
        }

        // Only a result that differs from the contact findContact returned is passed to
        // addContact.
        if (out != reuse)
        {
            solver.addContact(out);
        }

        if (out == null && reuse != null)
        {
            reuse.ignored = false;
        }

        return out;
    }

    protected static Contact collideIntervalIndexed(Body ownerA, int indexA, ContactSolver solver, int edgeIndex)
    {
        Contact reuse = solver.findContact(ownerA, indexA, edgeIndex);
        if (reuse != null && reuse.ignored)
        {
            return null;
        }

        boolean edge;
        if (ownerA.model instanceof SkinGroup)
        {
            ConvexPolygon group = ((SkinGroup) ownerA.model).children[indexA];
            edge = group.vertices.length > 1;
        }
        else
        {
            edge = ownerA.model.vertices.length > 1;
        }

        Contact out;
        if (edge)
        {
            out = collidePolygonInterval(
                    ownerA, indexA, solver.getGround(), edgeIndex,
                    solver.intervalStarts[edgeIndex], solver.intervalEnds[edgeIndex],
                    solver.intervalTypes[edgeIndex], reuse);
        }
        else
        {
            out = collideCircleInterval(
                    ownerA, indexA, solver.getGround(), edgeIndex,
                    solver.intervalStarts[edgeIndex], solver.intervalEnds[edgeIndex],
                    solver.intervalTypes[edgeIndex], reuse);
        }

        if (out != reuse)
        {
            solver.addContact(out);
        }

        if (out == null && reuse != null)
        {
            reuse.ignored = false;
        }

        return out;
    }

    /**
     * Circle-circle test using the two centers and radii; relativePos ends up as the unit normal
     * from B's center toward A's.
     */
    private static Contact collideCircles(
            Body ownerA, int indexA, Body ownerB, int indexB, Contact reuse) {

        relativePos.x = ownerA.position.x;
        relativePos.y = ownerA.position.y;
        relativePos.subtract(ownerB.position);

        ConvexPolygon polyA;
        ConvexPolygon polyB;
        int iA;
        int iB;

        if (ownerA.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerA.model).segmentOffsets;
            polyA = ((SkinGroup) ownerA.model).children[indexA];
            iA = ranges[indexA];
        }
        else
        {
            polyA = ownerA.model;
            iA = 0;
        }

        if (ownerB.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerB.model).segmentOffsets;
            polyB = ((SkinGroup) ownerB.model).children[indexB];
            iB = ranges[indexB];
        }
        else
        {
            polyB = ownerB.model;
            iB = 0;
        }

        // Each circle's displacement at its segment start offset (0 for a plain model), projected
        // on the unnormalized center offset.
        float projA = ownerA.displacements[iA].x * relativePos.x + ownerA.displacements[iA].y * relativePos.y;
        float projB = ownerB.displacements[iB].x * relativePos.x + ownerB.displacements[iB].y * relativePos.y;
        float distance = relativePos.length();

        // Coincident centers give no normal direction, so no contact is produced.
        if (distance == 0)
        {
            return null;
        }

        // limit is how far the circles may close along the center line, never below zero. Example:
        // distance 5, projB 10 and projA 0 give a limit of 2; with radii 1 and 1 the gap of 3
        // exceeds 2, so the result is null.
        float limit = Math.max((-projA + projB) / distance, 0);

        // Pen-depths

        float depth = distance - polyA.radius - polyB.radius;

        // Check for collision

        if (depth > limit)
        {
            return null;
        }

        // Places the contact on A's surface facing B. With A at (5,0), B at the origin and radius
        // 1, the point is (4,0). The stored value is -depth, which is positive when the circles
        // overlap.
        relativePos.divide(distance);
        scratchB.set(ownerA.position);
        scratchB.addScaled(relativePos, -polyA.radius);

        Contact out = obtainManifold(reuse, relativePos, ownerA, indexA, ownerB, indexB);
        out.setPoint(scratchB, -depth, true);

        return out;
    }

    /**
     * Polygon A against circle B. The candidate axes are A's edge normals plus the direction from
     * B's center to A's nearest vertex. separationWithOffset tests each axis, treating B as its
     * center widened by its radius.
     */
    private static Contact collidePolygonCircle (
            Body ownerA, int indexA, Body ownerB, int indexB, Contact reuse)
    {
        ConvexPolygon polyA;
        ConvexPolygon polyB;
        int iStartA;
        int iStartB;
        int iEndA;
        int nBoundsA;
        int i;
        Vector2[] pointsA = ownerA.getPoints();
        Vector2[] normsA = ownerA.getNormals();
        displacementsA = ownerA.displacements;
        displacementsB = ownerB.displacements;

        // For a SkinGroup, segmentOffsets[index] and segmentOffsets[index+1] bound the child's
        // vertices and normals inside the body's flattened arrays; a single model uses the whole
        // arrays.
        if (ownerA.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerA.model).segmentOffsets;
            polyA = ((SkinGroup) ownerA.model).children[indexA];
            iStartA = ranges[indexA];
            iEndA = ranges[indexA + 1];
            i = ranges[indexA];
            nBoundsA = ranges[indexA + 1];
        }
        else
        {
            polyA = ownerA.model;
            iStartA = 0;
            iEndA = polyA.vertices.length;
            i = 0;
            nBoundsA = normsA.length;
        }

        if (ownerB.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerB.model).segmentOffsets;
            polyB = ((SkinGroup) ownerB.model).children[indexB];
            iStartB = ranges[indexB];
        }
        else
        {
            polyB = ownerB.model;
            iStartB = 0;
        }

        // Test A's axes against B's center

        bestSeparation = -Integer.MAX_VALUE;

        // Keeps the normal with the smallest penetration; any separated axis ends the test with
        // null.
        for (; i < nBoundsA; i++)
        {
            float val = separationWithOffset(pointsA, iStartA, iEndA,
                    ownerB.position, polyB.radius, iStartB, normsA[i]);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            if (val < bestSeparation || bestSeparation == -Integer.MAX_VALUE)
            {
                bestAxis.set(normsA[i]);
                bestSeparation = val;
            }
        }

        // Test B's center vs individual A vertices

        float bestDistance = ownerB.model.maxWidth + ownerA.model.maxWidth;
        boolean found = false;

        // Finds A's vertex nearest B's center, considering only vertices closer than the sum of
        // the two models' maxWidth.
        for (i = iStartA; i < iEndA; i++)
        {
            relativePos.setDiff(pointsA[i], ownerB.position);

            float len = relativePos.length();

            if (len < bestDistance)
            {
                bestDistance = len;
                tempPoint.set(relativePos);
                found = true;
            }
        }

        if (found)
        {
            tempPoint.normalize();

            float val = separationWithOffset(pointsA, iStartA, iEndA, ownerB.position,
                    polyB.radius, iStartB, tempPoint);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            // The vertex axis wins even when it is up to 0.0625 deeper than the best face normal.
            if (val < bestSeparation + 0.0625f || bestSeparation == -Integer.MAX_VALUE)
            {
                bestAxis.set(tempPoint);
                bestSeparation = val;
            }
        }

        // Orient the normal against the offset between the centroids

        scratchB.set(ownerA.getWorldPoint(polyA.centroid));
        scratchC.set(ownerB.getWorldPoint(polyB.centroid));
        scratchA.setDiff(scratchC, scratchB);

        // Flips the axis when it points from A's centroid toward B's, leaving it pointing from B
        // toward A; along it, A's lowest projections are its vertices nearest B.
        if (bestAxis.x * scratchA.x + bestAxis.y * scratchA.y > 0)
        {
            bestAxis.scale(-1);
        }

        // Copied before finishSingleContact can negate bestAxis in place, so the manifold receives
        // the direction before any negation.
        axisHint.x = bestAxis.x;
        axisHint.y = bestAxis.y;

        Contact out = obtainManifold(reuse, axisHint, ownerA, indexA, ownerB, indexB);

        // Find A's contact points along reference edge

        int iBestA = selectSupportPoints(pointsA, iStartA, iEndA, bestAxis,
                contactPointsA, contactDepthsA);

        return finishSingleContact(out, ownerB, polyB, bestAxis, iBestA);
    }

    /**
     * Polygon-polygon separating-axis test over both polygons' normals. Near-touching axes are
     * ranked by their cross product with the relative velocity, and the result is then clipped in
     * finishContacts.
     */
    private static Contact collidePolygons (
            Body ownerA, int indexA, Body ownerB, int indexB, Contact reuse
    ) {

        int iStartA;
        int iEndA;
        int iStartB;
        int iEndB;
        int nBoundsA;
        int boundsStartB;
        int nBoundsB;
        ConvexPolygon polyA;
        ConvexPolygon polyB;
        int i;
        Vector2[] pointsA = ownerA.getPoints();
        Vector2[] pointsB = ownerB.getPoints();
        Vector2[] normsA = ownerA.getNormals();
        Vector2[] normsB = ownerB.getNormals();
        displacementsA = ownerA.displacements;
        displacementsB = ownerB.displacements;

        if (ownerA.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerA.model).segmentOffsets;
            polyA = ((SkinGroup) ownerA.model).children[indexA];
            iStartA = ranges[indexA];
            iEndA = ranges[indexA + 1];
            i = ranges[indexA];
            nBoundsA = ranges[indexA + 1];
        }
        else
        {
            polyA = ownerA.model;
            iStartA = 0;
            iEndA = polyA.vertices.length;
            i = 0;
            nBoundsA = normsA.length;
        }

        if (ownerB.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerB.model).segmentOffsets;
            polyB = ((SkinGroup) ownerB.model).children[indexB];
            iStartB = ranges[indexB];
            iEndB = ranges[indexB + 1];
            boundsStartB = ranges[indexB];
            nBoundsB = ranges[indexB + 1];
        }
        else
        {
            polyB = ownerB.model;
            iStartB = 0;
            iEndB = polyB.vertices.length;
            boundsStartB = 0;
            nBoundsB = normsB.length;
        }

        // Test A bisectors vs B

        bestSeparation = -Integer.MAX_VALUE;
        // Highest |normal x relativeVelocity| seen so far among axes whose separation is below
        // 1.25 * 0.0625 = 0.078125.
        float bestErrorScore = 0.0f;

        relativeVelocity.setDiff(ownerA.linearVelocity, ownerB.linearVelocity);

        for (; i < nBoundsA; i++)
        {
            float val = separationAlongAxis(pointsA, iStartA, iEndA,
                    pointsB, iStartB, iEndB, normsA[i]);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            if (val < bestSeparation || bestSeparation == -Integer.MAX_VALUE)
            {
                // Below 0.078125 an axis is taken only if its cross score is at least the best so
                // far. Example: with relative velocity (0,-2), normal (1,0) scores 2 and normal
                // (0,1) scores 0, so (1,0) is kept.
                if (val < 1.25f * 0.0625f)
                {
                    // For small separations prefer the axis with the larger cross product against relativeVelocity

                    float tempError = Math.abs(normsA[i].x * relativeVelocity.y - normsA[i].y * relativeVelocity.x);

                    if (tempError >= bestErrorScore)
                    {
                        bestAxis.set(normsA[i]);
                        bestSeparation = val;
                        flipped = true;
                        bestErrorScore = tempError;
                    }
                }
                else
                {
                    bestAxis.set(normsA[i]);
                    bestSeparation = val;
                    flipped = true;
                }
            }
            else if (val < 1.25f * 0.0625f)
            {
                // A near-touching axis can replace a shallower one when its cross score is as high
                // or higher; on equal scores the later axis wins.
                float tempError = Math.abs(normsA[i].x * relativeVelocity.y - normsA[i].y * relativeVelocity.x);

                if (tempError >= bestErrorScore)
                {
                    bestAxis.set(normsA[i]);
                    bestSeparation = val;
                    flipped = true;
                    bestErrorScore = tempError;
                }
            }
        }

        // Test B bisectors vs A

        for (i = boundsStartB; i < nBoundsB; i++)
        {
            // Same selection for B's normals; flipped becomes false whenever one of them is
            // chosen.
            float val = separationAlongAxis(
                    pointsA, iStartA, iEndA, pointsB, iStartB, iEndB, normsB[i]);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            if (val < bestSeparation)
            {
                if (val < 1.25F * 0.0625F)
                {
                    float tempError = Math.abs(normsB[i].x * relativeVelocity.y - normsB[i].y * relativeVelocity.x);

                    if (tempError >= bestErrorScore)
                    {
                        bestAxis.set(normsB[i]);
                        bestSeparation = val;
                        flipped = false;
                        bestErrorScore = tempError;
                    }
                }
                else
                {
                    bestAxis.set(normsB[i]);
                    bestSeparation = val;
                    flipped = false;
                }
            }
            else if (val < 1.25f * 0.0625f)
            {
                float tempError = Math.abs(normsB[i].x * relativeVelocity.y - normsB[i].y * relativeVelocity.x);

                if (tempError >= bestErrorScore)
                {
                    bestAxis.set(normsB[i]);
                    bestSeparation = val;
                    flipped = false;
                    bestErrorScore = tempError;
                }
            }
        }

        // Orient the normal against the offset between the centroids

        scratchB.set(ownerA.getWorldPoint(polyA.centroid));
        scratchC.set(ownerB.getWorldPoint(polyB.centroid));
        scratchA.setDiff(scratchC, scratchB);

        // After this flip bestAxis points from B toward A, so A's lowest projections along it are
        // its vertices nearest B.
        if (bestAxis.x * scratchA.x + bestAxis.y * scratchA.y > 0)
        {
            bestAxis.scale(-1);
        }

        // Find the contact points for the two edges

        int iBestA = selectSupportPoints(pointsA, iStartA, iEndA, bestAxis, contactPointsA, contactDepthsA);

        // Negated to point from A toward B, which finds B's vertices nearest A; bestAxis stays
        // negated for finishContacts and findAxisDistance.
        bestAxis.scale(-1);
        int iBestB = selectSupportPoints(pointsB, iStartB, iEndB, bestAxis, contactPointsB, contactDepthsB);

        // A vertex meeting a vertex yields a fresh Contact built from the two points, bypassing
        // both the existing contact and the pool.
        if (iBestA == 1 && iBestB == 1)
        {
            return new Contact(contactPointsA[0], contactPointsB[0], ownerA, ownerB);
        }
        else
        {
            // axisHint receives the direction before negation, from B toward A; it is passed to
            // obtainManifold and used by findAxisDistance for A's points.
            axisHint.x = bestAxis.x;
            axisHint.y = bestAxis.y;
            axisHint.scale(-1);

            Contact out = obtainManifold(reuse, axisHint, ownerA, indexA, ownerB, indexB);

            return finishContacts(out, bestAxis, iBestA, iBestB,
                    pointsA, iStartA, iEndA, pointsB, iStartB, iEndB);
        }
    }

    /**
     * Circle body A against the ground segment first-second. The candidate axes are the segment
     * normal and the direction from A's center to the nearer endpoint; the segment plays the
     * polygon side with zero displacement.
     */
    private static Contact collideCircleInterval (
            Body ownerA, int indexA, Body ownerB, int indexB,
            Vector2 first, Vector2 second, short axisType, Contact reuse
    ) {
        ConvexPolygon polyA;
        int i;

        pairPoints[0] = first;
        pairPoints[1] = second;

        // tempAxis becomes a unit perpendicular of the segment.
        tempAxis.set(second);
        tempAxis.subtract(first);
        tempAxis.normalize();
        tempAxis.perpendicular();

        // Roles are swapped for separationWithOffset: the segment's points read displacementsA,
        // here zeros, and the circle's center reads displacementsB.
        displacementsA = zeroDisplacements;
        displacementsB = ownerA.displacements;

        // For type 0 the normal is flipped when A's position is not left of the segment; type 1
        // always flips it, and other types keep it.
        if (axisType == 0 && !ownerA.position.isLeftOf(first, second) || axisType == 1)
        {
            tempAxis.scale(-1);
        }

        if (ownerA.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerA.model).segmentOffsets;
            polyA = ((SkinGroup) ownerA.model).children[indexA];
            i = ranges[indexA];
        }
        else
        {
            polyA = ownerA.model;
            i = 0;
        }

        bestSeparation = -Integer.MAX_VALUE;

        float val = separationWithOffset(pairPoints, 0, 1,
                ownerA.position, polyA.radius, i, tempAxis);

        if (val == -Integer.MAX_VALUE)
        {
            return null;
        }

        bestAxis.set(tempAxis);
        bestSeparation = val;

        // Test A's center vs the segment's end points

        float bestDistance = tempAxis.lengthSquared() + polyA.maxWidth;
        boolean found = false;

        // The nearest-endpoint search is bounded by tempAxis.lengthSquared() + maxWidth, which is
        // 1 + maxWidth because tempAxis is a unit vector.
        for (int k = 0; k < pairPoints.length; k++)
        {
            relativePos.setDiff(pairPoints[k], ownerA.position);

            float len = relativePos.length();

            if (len < bestDistance)
            {
                bestDistance = len;
                tempPoint.set(relativePos);
                found = true;
            }
        }

        if (found)
        {
            tempPoint.normalize();

            val = separationWithOffset(pairPoints, 0, 2,
                    ownerA.position, polyA.radius, i, tempPoint);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            // Same 0.0625 preference for the endpoint axis as in collidePolygonCircle.
            if (val < bestSeparation + 0.0625f || bestSeparation == -Integer.MAX_VALUE)
            {
                bestAxis.set(tempPoint);
                bestSeparation = val;
            }
        }

        axisHint.x = bestAxis.x;
        axisHint.y = bestAxis.y;

        // The ground is passed as the first body here, so the contact lists the segment before the
        // circle.
        Contact out = obtainManifold(reuse, axisHint, ownerB, indexB, ownerA, indexA);

        // Find the segment's contact points along the axis

        int iBestA = selectSupportPoints(
                pairPoints, 0, 2, bestAxis, contactPointsA, contactDepthsA);

        return finishSingleContact(out, ownerA, polyA, bestAxis, iBestA);
    }

    /**
     * Polygon body A against the ground segment first-second. Tests A's normals and the segment
     * normal, orients the result by the interval type, then clips as collidePolygons does, with
     * the segment as B.
     */
    private static Contact collidePolygonInterval (
            Body ownerA, int indexA, Body ownerB, int indexB,
             Vector2 first, Vector2 second, short axisType, Contact reuse
    ) {
        int iStart;
        int iEnd;
        int nNorms;
        ConvexPolygon polyA;
        int i;
        Vector2[] pointsA = ownerA.getPoints();
        pairPoints[0] = first;
        pairPoints[1] = second;
        Vector2[] normsA = ownerA.getNormals();

        tempAxis.set(second);
        tempAxis.subtract(first);
        tempAxis.normalize();
        tempAxis.perpendicular();

        displacementsA = ownerA.displacements;
        displacementsB = zeroDisplacements;

        // For type 0 the segment normal is flipped when A's position is not left of the segment;
        // type 2 always flips it.
        if (axisType == 0 && !ownerA.position.isLeftOf(first, second) || axisType == 2)
        {
            tempAxis.scale(-1);
        }

        // i and iEnd bound A's vertices; iStart begins at the same offset but serves as the normal
        // index in the loop below.
        if (ownerA.model instanceof SkinGroup)
        {
            int[] ranges = ((SkinGroup) ownerA.model).segmentOffsets;
            polyA = ((SkinGroup) ownerA.model).children[indexA];
            i = ranges[indexA];
            iEnd = ranges[indexA + 1];
            iStart = ranges[indexA];
            nNorms = ranges[indexA + 1];
        }
        else
        {
            polyA = ownerA.model;
            i = 0;
            iEnd = polyA.vertices.length;
            iStart = 0;
            nNorms = normsA.length;
        }

        bestSeparation = -Integer.MAX_VALUE;

        for (; iStart < nNorms; iStart++)
        {
            float val = separationAlongAxis(pointsA, i, iEnd, pairPoints, 0, 2, normsA[iStart]);

            if (val == -Integer.MAX_VALUE)
            {
                return null;
            }

            if (val < bestSeparation || bestSeparation == -Integer.MAX_VALUE)
            {
                bestAxis.set(normsA[iStart]);
                bestSeparation = val;
            }
        }

        // Check line's normal

        float val = separationAlongAxis(pointsA, i, iEnd, pairPoints, 0, 1, tempAxis);

        if (val == -Integer.MAX_VALUE)
        {
            return null;
        }

        // The segment normal replaces a face normal only when it is strictly shallower.
        if (val < bestSeparation)
        {
            bestAxis.set(tempAxis);
            bestSeparation = val;
        }

        // Force normal to point the right direction

        switch (axisType)
        {
            default:
                break;

            // Type 0: the axis must not point from A's centroid toward the segment midpoint, so it
            // ends up pointing from the segment toward A.
            case 0:
                scratchB.set(first);
                scratchB.x += second.x;
                scratchB.y += second.y;
                scratchB.divide(2);
                scratchC.set(ownerA.getWorldPoint(polyA.centroid));
                scratchA.setDiff(scratchB, scratchC);

                if (bestAxis.x * scratchA.x + bestAxis.y * scratchA.y > 0)
                {
                    bestAxis.scale(-1);
                }

                break;

            // Types 1 and 2: the axis is made to agree with the oriented segment normal; a dot
            // product of zero counts as disagreement.
            case 1:
            case 2:
                if (bestAxis.x * tempAxis.x + bestAxis.y * tempAxis.y <= 0)
                {
                    bestAxis.scale(-1);
                }
                break;
        }

        // Find the contact points

        int iBestA = selectSupportPoints(
                pointsA, i, iEnd, bestAxis, contactPointsA, contactDepthsA);

        // Negated so that the segment endpoints nearest A are found; the range 0..2 makes both
        // endpoints candidates.
        bestAxis.scale(-1);

        int iBestB = selectSupportPoints(
                pairPoints, 0, 2, bestAxis, contactPointsB, contactDepthsB);

        if (iBestA == 1 && iBestB == 1)
        {
            return new Contact(contactPointsA[0], contactPointsB[0], ownerA, ownerB);
        }

        axisHint.x = bestAxis.x;
        axisHint.y = bestAxis.y;
        axisHint.scale(-1);

        Contact out = obtainManifold(reuse, axisHint, ownerA, indexA, ownerB, indexB);

        return finishContacts(out, bestAxis, iBestA, iBestB,
                pointsA, i, iEnd, pairPoints, 0, 2);
    }

    /**
     * Fills the contact from the support-point counts. A vertex against an edge gives one point at
     * bestSeparation, two edges give the inner ends of their overlap along the tangent, and any
     * other pair of counts returns null.
     */
    private static Contact finishContacts
            (
                    Contact out,
                    Vector2 axis,
                    int numA,
                    int numB,
                    Vector2[] pointsA,
                    int iStartA,
                    int iEndA,
                    Vector2[] pointsB,
                    int iStartB,
                    int iEndB
            ) {
        // The third setPoint argument is true for points taken from A and false for points taken
        // from B, as in the other calls.
        if (numA == 1 && numB == 2)
        {
            out.setPoint(contactPointsA[0], bestSeparation, true);
        }
        else if (numA == 2 && numB == 1)
        {
            out.setPoint(contactPointsB[0], bestSeparation, false);
        }
        else if (numA == 2 && numB == 2)
        {
            int iA = 0;
            int iB = 0;

            // Projects the points onto the edge tangent (x*axis.y - y*axis.x). minA/a2 and minB/b2
            // are each edge's low and high tangent coordinates, and iA and iB index the low ends.
            float minA = contactPointsA[0].x * axis.y - contactPointsA[0].y * axis.x;
            float a2 = minA;
            float temp = contactPointsA[1].x * axis.y - contactPointsA[1].y * axis.x;

            if (minA > temp)
            {
                minA = temp;
                iA = 1;
            }
            else if (minA < temp)
            {
                a2 = temp;
            }

            float minB = contactPointsB[0].x * axis.y - contactPointsB[0].y * axis.x;
            float b2 = minB;
            temp = contactPointsB[1].x * axis.y - contactPointsB[1].y * axis.x;

            if (minB > temp)
            {
                minB = temp;
                iB = 1;
            }
            else if (minB < temp)
            {
                b2 = temp;
            }

            float val;

            // The first contact is the lower of the two high ends, and the second is the higher of
            // the two low ends. Example: A spans [0,3] and B spans [1,4]; since a2 (3) is below b2
            // (4), A's end at 3 is taken, and since minA (0) is below minB (1), B's end at 1 is
            // taken.
            if (a2 < b2)
            {
                val = findAxisDistance(contactPointsA[1 - iA], true, pointsB, iStartB, iEndB);
                // Depth is the measured distance minus the point's height above the deepest
                // support point; a val of 0.3 with an offset of 0.1 gives 0.2.
                out.setPoint(contactPointsA[1 - iA], val - contactDepthsA[1 - iA], true);
            }
            else
            {
                val = findAxisDistance(contactPointsB[1 - iB], false, pointsA, iStartA, iEndA);
                out.setPoint(contactPointsB[1 - iB], val - contactDepthsB[1 - iB], false);
            }

            if (minA < minB)
            {
                val = findAxisDistance(contactPointsB[iB], false, pointsA, iStartA, iEndA);
                out.setSecondPoint(contactPointsB[iB], val - contactDepthsB[iB], false);
            }
            else
            {
                val = findAxisDistance(contactPointsA[iA], true, pointsB, iStartB, iEndB);
                out.setSecondPoint(contactPointsA[iA], val - contactDepthsA[iA], true);
            }
        }
        else
        {
            return null;
        }

        return out;
    }

    /**
     * Measures a clipped point's depth by casting a ray against the other polygon's edges; when
     * flipped differs from onA, no ray is cast and bestSeparation is returned.
     */
    private static final float findAxisDistance (
            Vector2 contact, boolean onA, Vector2[] points, int iStart, int iEnd) {

        // Casts a line from the contact along the axis and returns the distance to the
        //   nearest crossed edge, negated when it lies in the axis direction

        if (flipped != onA) { return bestSeparation; }

        // The ray runs from the contact along axisHint for A's points or bestAxis for B's, scaled
        // by bestSeparation * 1000, so its direction follows the sign of bestSeparation. Example:
        // axis (0,1), a contact at the origin and bestSeparation 0.5 put the end at (0,500); an
        // edge crossed at (0,0.5) gives offset (0,-0.5) and a result of 0.5, while bestSeparation
        // -0.5 hits (0,-0.5) and returns -0.5.
        Vector2 end = scratchB;
        end.set(contact);
        Vector2 axis = onA ? axisHint : bestAxis;
        end.addScaled(axis, bestSeparation * 1000.0f);
        Vector2 hit = scratchC;
        Vector2 offset = scratchD;

        float bestDist = -1;
        float bestVal = 0;
        // Edges run from points[iLast] to points[iStart], starting with the closing edge from the
        // last vertex to the first.
        int iLast = iEnd - 1;

        for (; iStart < iEnd; iStart++)
        {
            if (Vector2.segmentIntersection(points[iStart], points[iLast], contact, end, hit))
            {
                offset.set(contact);
                offset.subtract(hit);

                float dist = offset.length();

                // Keeps the nearest crossing; -1 means no crossing has been found yet.
                if (bestDist == -1 || bestDist > dist)
                {
                    bestDist = dist;
                    bestVal = dist;

                    if (axis.x * offset.x + axis.y * offset.y > 0)
                    {
                        bestVal = -bestVal;
                    }
                }
            }

            iLast = iStart;
        }

        // A ray that crosses no edge gives a distance of 0.
        if (bestDist == -1)
        {
            return 0;
        }

        return bestVal;
    }

    /**
     * Writes one contact for collidePolygonCircle or collideCircleInterval, where i is the
     * support-point count. One point uses that vertex; two points mean an edge faces the circle,
     * so the point is placed on the circle's surface.
     */
    private static Contact finishSingleContact(
            Contact out, Body ownerA, ConvexPolygon polyA, Vector2 axis, int i) {

        if (i == 1)
        {
            out.setPoint(contactPointsA[0], bestSeparation, true);
        }
        else if (i == 2)
        {
            // Negates the caller's bestAxis in place. Example: center (0,0), radius 1 and axis
            // (0,1) before negation give the surface point (0,1).
            axis.scale(-1);
            scratchB.set(ownerA.position);
            scratchB.addScaled(axis, -polyA.radius);
            out.setPoint(scratchB, bestSeparation, false);
        }
        else
        {
            return null;
        }

        return out;
    }

    /**
     * Overlap of two vertex sets projected on axis, given as the smaller of the two interval
     * overlaps and positive when they overlap. Returns -Integer.MAX_VALUE when a gap exceeds what
     * the vertices' displacements along the axis could close.
     */
    private static float separationAlongAxis ( Vector2[] pointsA, int iStartA, int iEndA,
        Vector2[] pointsB, int iStartB, int iEndB, Vector2 axis)
    {
        float minA;
        float maxA;
        float minB;
        float maxB;
        float minMotionA = 0;
        float minMotionB = 0;
        float maxMotionA = 0;
        float maxMotionB = 0;

        // min and max start at the first projection. A vertex's displacement is recorded only when
        // the vertex sets a new extreme and moves outward: negative at the min, positive at the
        // max.
        maxA = minA = pointsA[iStartA].x * axis.x + pointsA[iStartA].y * axis.y;

        while (iStartA < iEndA)
        {
            float temp = pointsA[iStartA].x * axis.x + pointsA[iStartA].y * axis.y;
            float motion = displacementsA[iStartA].x * axis.x + displacementsA[iStartA].y * axis.y;

            if (temp <= minA)
            {
                minA = temp;

                if (motion < 0)
                {
                    minMotionA = motion;
                }
            }
            else if (temp >= maxA)
            {
                maxA = temp;

                if (motion > 0)
                {
                    maxMotionA = motion;
                }
            }

            iStartA++;
        }

        maxB = minB = pointsB[iStartB].x * axis.x + pointsB[iStartB].y * axis.y;

        for (; iStartB < iEndB; iStartB++)
        {
            float vis = pointsB[iStartB].x * axis.x + pointsB[iStartB].y * axis.y;
            float motion = displacementsB[iStartB].x * axis.x + displacementsB[iStartB].y * axis.y;

            if (vis <= minB)
            {
                minB = vis;

                if (motion < 0)
                {
                    minMotionB = motion;
                }
            }
            else if (vis >= maxB)
            {
                maxB = vis;

                if (motion > 0)
                {
                    maxMotionB = motion;
                }
            }
        }

        // Separated only if the gap stays open after the vertices' motion along
        //   the axis

        float limitA = Math.min(minMotionA, -maxMotionB);
        float limitB = Math.min(minMotionB, -maxMotionA);

        // gapA is the gap with A above B, and gapB the gap with B above A. Example: A on [0,2] and
        // B on [1,3] give gapA -3 and gapB -1, so the result is 1.
        float gapA = minA - maxB;
        float gapB = minB - maxA;

        // limitA and limitB are at most zero, so -limit is the closing motion allowed. Example:
        // gapA 0.5, with A's min moving -0.3 and B's max moving +0.2, gives limitA -0.3; since 0.5
        // exceeds 0.3 the axis is separated, while a gapA of 0.2 would return -0.2.
        if (gapA > -limitA || gapB > -limitB)
        {
            return -Integer.MAX_VALUE;
        }

        if (gapA > gapB)
        {
            return -gapA;
        }

        return -gapB;
    }

    /**
     * Like separationAlongAxis, but side B is a single pivot point widened by offset on both
     * sides, with its motion read from displacementsB[based].
     */
    private static float separationWithOffset(Vector2[] points, int iStart, int iEnd,
            Vector2 pivot, float offset, int based, Vector2 axis)
    {
        float min;
        float max;
        float minMotion = 0;
        float pivotMinMotion = 0;
        float maxMotion = 0;
        float pivotMaxMotion = 0;
        float temp;
        float motion;
        float centerSub;
        float centerAdd;

        max = min = points[iStart].x * axis.x + points[iStart].y * axis.y;

        while (iStart < iEnd)
        {
            temp = points[iStart].x * axis.x + points[iStart].y * axis.y;
            motion = displacementsA[iStart].x * axis.x + displacementsA[iStart].y * axis.y;

            if (temp <= min)
            {
                min = temp;

                if (motion < 0)
                {
                    minMotion = motion;
                }
            }
            else if (temp >= max)
            {
                max = temp;

                if (motion > 0)
                {
                    maxMotion = motion;
                }
            }

            iStart++;
        }

        // Center bounds of the pivot

        centerSub = pivot.x * axis.x + pivot.y * axis.y - offset;
        centerAdd = pivot.x * axis.x + pivot.y * axis.y + offset;

        // Only one pivot displacement is used; it counts on the min side when negative and on the
        // max side otherwise.
        motion = displacementsB[based].x * axis.x + displacementsB[based].y * axis.y;

        if (motion < 0)
        {
            pivotMinMotion = motion;
        }
        else
        {
            pivotMaxMotion = motion;
        }

        // Separated only if the gap stays open after the vertices' motion along
        //   the axis

        float limitA = Math.min(minMotion, -pivotMaxMotion);
        float limitB = Math.min(pivotMinMotion, -maxMotion);

        // Example: points projecting to [0,2] with the pivot at 4 and offset 1 give gapB 1, which
        // is separated when nothing moves; with the pivot at 2.5 the result is 0.5.
        float gapA = min - centerAdd;
        float gapB = centerSub - max;

        if (gapA > -limitA || gapB > -limitB)
        {
            return -Integer.MAX_VALUE;
        }

        if (gapA > gapB)
        {
            return -gapA;
        }

        return -gapB;
    }

    /**
     * Finds the lowest and second-lowest projections on axis among points[iStart..iEnd) and stores
     * references to those vertices; at least two points are needed. Returns 2 when the second lies
     * within max(4, bestSeparation) of the lowest, otherwise 1.
     */
    private static int selectSupportPoints
            (
                    Vector2[] points,
                    int iStart,
                    int iEnd,
                    Vector2 axis,
                    Vector2[] contacts,
                    float[] depths
            ) {
        float temp;
        float bestTemp;
        float worstTemp;

        int iBest = iStart;
        int iWorst = iStart + 1;
        bestTemp = points[iStart].x * axis.x + points[iStart].y * axis.y;
        worstTemp = points[iStart + 1].x * axis.x + points[iStart + 1].y * axis.y;

        if (worstTemp < bestTemp)
        {
            temp = bestTemp;
            bestTemp = worstTemp;
            worstTemp = temp;
            iBest = iStart + 1;
            iWorst = iStart;
        }

        iStart += 2;

        while (iStart < iEnd)
        {
            temp = points[iStart].x * axis.x + points[iStart].y * axis.y;

            // A new lowest pushes the previous lowest into second place.
            if (temp < bestTemp)
            {
                iWorst = iBest;
                worstTemp = bestTemp;
                iBest = iStart;
                bestTemp = temp;
            }
            else if (temp < worstTemp)
            {
                iWorst = iStart;
                worstTemp = temp;
            }

            iStart++;
        }

        depths[0] = 0;
        contacts[0] = points[iBest];

        // 2 * 2.0f is 4. Example: projections 0, 3 and 10 give two points with depths 0 and 3; had
        // the second lowest been 5, only one point would be kept.
        if (worstTemp < bestTemp + Math.max(2 * 2.0f, bestSeparation))
        {
            depths[1] = worstTemp - bestTemp;
            contacts[1] = points[iWorst];

            return 2;
        }

        return 1;
    }

    /**
     * Returns the contact to fill: the existing one, woken and reset with the new axis and bodies;
     * otherwise the top of PhysicsWorld's pool; otherwise a new one.
     */
    private static Contact obtainManifold (
            Contact out, Vector2 axis, Body ownerA, int indexA, Body ownerB, int indexB
    ) {
        if (out == null)
        {
            if (PhysicsWorld.pooledCount > 0)
            {
                out = PhysicsWorld.contactPool[--PhysicsWorld.pooledCount];
                // Clears the popped slot so the pool array no longer refers to the contact handed
                // out.
                PhysicsWorld.contactPool[PhysicsWorld.pooledCount] = null;
                out.resetImpulses();
                out.reset(axis, ownerA, indexA, ownerB, indexB);
            }
            else
            {
                out = new Contact(axis, ownerA, indexA, ownerB, indexB);
            }
        }
        else
        {
            // Unlike a pooled contact, an existing contact is not passed to resetImpulses.
            out.wake();
            out.reset(axis, ownerA, indexA, ownerB, indexB);
        }

        return out;
    }
}

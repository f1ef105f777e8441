/*
 * Builds a compound polygon from child polygons. buildEdgePairs joins their edge pairs into one
 * array, with each child's indexes shifted by its segment offset. computeMassData sums the
 * children's area and inertia. segmentOffsets needs children.length + 1 entries, because the last
 * one records the total.
 */
package unnamed;

public final class SkinGroup extends ConvexPolygon {

    ConvexPolygon[] children;
    int[] segmentOffsets;

    final void buildEdgePairs() {
        int totalEdgeCount = 0;
        for (int i = 0; i < this.children.length; i++) {
            totalEdgeCount += this.children[i].edgeCount;
        }
        this.edgeCount = totalEdgeCount;
        this.edgePairs = new int[this.edgeCount];
        int edgePairWriteIdx = 0;
        for (int i = 0; i < this.children.length; i++) {
            // The offset is half the write position; e.g. a first child with 6 edge entries makes
            // the second child start at segment 3.
            this.segmentOffsets[i] = edgePairWriteIdx / 2;
            for (int j = 0; j < this.children[i].edgeCount; j++) {
                this.edgePairs[edgePairWriteIdx] = this.segmentOffsets[i] + this.children[i].edgePairs[j];
                edgePairWriteIdx++;
            }
        }
        this.segmentOffsets[this.children.length] = edgePairWriteIdx / 2;
    }

    final void computeMassData() {
        this.area = 0.0f;
        this.inertia = 0.0f;
        for (int i = 0; i < this.children.length; i++) {
            this.area += this.children[i].area;
            this.inertia += this.children[i].inertia;
        }
        // Zero inertia gets a very large inverse instead of a division by zero.
        if (this.inertia == 0.0f) {
            this.inverseInertia = Integer.MAX_VALUE;
        } else {
            this.inverseInertia = 1.0f / this.inertia;
        }
    }

}

package unnamed;

public final class SkinGroup extends ConvexPolygon {

    ConvexPolygon[] children;
    int[] segmentOffsets;

    final void buildEdgeNormals() {
        int totalEdgeCount = 0;
        for (int i = 0; i < ((Object[]) null).length; i++) {
            totalEdgeCount += ((ConvexPolygon) null).edgeCount;
        }
        this.edgeCount = totalEdgeCount;
        this.edgePairs = new int[this.edgeCount];
        int edgePairWriteIdx = 0;
        for (int i = 0; i < ((Object[]) null).length; i++) {
            ((int[]) null)[i] = edgePairWriteIdx / 2;
            for (int j = 0; j < ((ConvexPolygon) null).edgeCount; j++) {
                this.edgePairs[edgePairWriteIdx] = ((int[]) null)[i] + ((ConvexPolygon) null).edgePairs[j];
                edgePairWriteIdx++;
            }
        }
        ((int[]) null)[((Object[]) null).length] = edgePairWriteIdx / 2;
    }

    final void computeMassData() {
        this.area = 0.0f;
        this.mass = 0.0f;
        for (int i = 0; i < ((Object[]) null).length; i++) {
            this.area += ((ConvexPolygon) null).area;
            this.mass += ((ConvexPolygon) null).mass;
        }
        if (this.mass == 0.0f) {
            this.inverseMass = 2.1474836E9f;
        } else {
            this.inverseMass = 1.0f / this.mass;
        }
    }

}

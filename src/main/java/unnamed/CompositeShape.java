// A shape made of several convex parts; vertices and edges hold all parts in order, and
// shapeOffsets[i] is part i's first index in vertices.
package unnamed;

public class CompositeShape extends Shape {
   public Shape[] shapes;
   public int[] shapeOffsets;

   public CompositeShape(Shape[] parts) {
      this.shapes = parts;
      this.shapeOffsets = new int[parts.length];
      int vertexCount = 0;
      int edgeCount = 0;
      for (int i = 0; i < parts.length; i++) {
         this.shapeOffsets[i] = vertexCount;
         vertexCount += parts[i].vertices.length;
         edgeCount += parts[i].edgeCount;
      }
      this.vertices = new Point[vertexCount];
      this.edges = new int[edgeCount];
      this.edgeCount = edgeCount;
      int e = 0;
      for (int i = 0; i < parts.length; i++) {
         for (int j = 0; j < parts[i].vertices.length; j++) {
            // The parts' Point objects are shared, not copied.
            this.vertices[this.shapeOffsets[i] + j] = parts[i].vertices[j];
         }
         for (int j = 0; j < parts[i].edgeCount; j++) {
            // Each part's edges index its own vertices, so they are shifted by its offset. For
            // example, parts of 3 and 4 vertices get offsets 0 and 3, and the second part's index
            // 2 becomes 5.
            this.edges[e++] = parts[i].edges[j] + this.shapeOffsets[i];
         }
      }
   }

   public final int partCount() {
      return this.shapes.length;
   }

   public final Shape getPart(int i) {
      return this.shapes[i];
   }

   public Shape copy() {
      CompositeShape s = new CompositeShape(this.shapes);
      this.copyTo(s);
      return s;
   }
}

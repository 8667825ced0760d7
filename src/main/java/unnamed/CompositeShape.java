// A shape made of several convex parts; vertices and edges hold all parts in order, and
// shapeOffsets[i] is part i's first index in vertices.
package unnamed;

public class CompositeShape extends Shape {
   public Shape[] shapes;
   public int[] shapeOffsets;

   public CompositeShape(Shape[] parts) {
      this.shapes = parts;
      this.shapeOffsets = new int[parts.length];
      int n = 0;
      int m = 0;
      for (int i = 0; i < parts.length; i++) {
         this.shapeOffsets[i] = n;
         n += parts[i].vertices.length;
         m += parts[i].jointCount;
      }
      this.vertices = new Point[n];
      this.edges = new int[m];
      this.jointCount = m;
      m = 0;
      for (int i = 0; i < parts.length; i++) {
         for (int j = 0; j < parts[i].vertices.length; j++) {
            this.vertices[this.shapeOffsets[i] + j] = parts[i].vertices[j];
         }
         for (int j = 0; j < parts[i].jointCount; j++) {
            this.edges[m++] = parts[i].edges[j] + this.shapeOffsets[i];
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

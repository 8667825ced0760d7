// Collision shape: local vertices in 20.12 (one vertex = a circle of radius), inverse mass and
// inverse inertia in 8.24 (0 = immovable / never spins), edges as vertex index pairs, and the
// user data built from its text.
package unnamed;

public class Shape {
   /** Inverse mass of Shape.create: a quarter of a unit mass. */
   private static final long DEFAULT_INVERSE_MASS = 4L << 24;

   public Point[] vertices;
   public int radius;
   public long inverseMass;
   public long inverseInertia;
   public int edgeCount;
   public int[] edges;
   private ResourceLoader userData;

   public Shape() {
   }

   /** A circle of radius r px at (0, 0). */
   public static Shape create(int r) {
      Shape s = new Shape();
      s.vertices = new Point[]{new Point()};
      // Pixels to 20.12: a radius of 5 px is stored as 20480.
      s.radius = r << 12;
      s.inverseMass = DEFAULT_INVERSE_MASS;
      s.inverseInertia = 0;
      s.edgeCount = 0;
      s.edges = new int[0];
      return s;
   }

   /**
    * Rotates each local vertex, then adds pos; out needs at least vertices.length Point objects
    * already allocated.
    */
   public final void computeWorld(Point pos, Rotation t, Point[] out) {
      for (int i = 0; i < this.vertices.length; i++) {
         t.transform(this.vertices[i], out[i]);
         out[i].x += pos.x;
         out[i].y += pos.y;
      }
   }

   public Point[] getVertices() {
      // The live array is returned; changes to it change this shape.
      return this.vertices;
   }

   public final void setUserData(ResourceLoader data) {
      this.userData = data;
   }

   public final ResourceLoader getUserData() {
      return this.userData;
   }

   /** Shares vertices, edges and user data. */
   public Shape copy() {
      Shape s = new Shape();
      this.copyTo(s);
      return s;
   }

   /**
    * A shallow copy: both shapes share the same vertex, edge and user data objects, so editing a
    * vertex moves both.
    */
   final void copyTo(Shape s) {
      s.vertices = this.vertices;
      s.radius = this.radius;
      s.inverseMass = this.inverseMass;
      s.inverseInertia = this.inverseInertia;
      s.edgeCount = this.edgeCount;
      s.edges = this.edges;
      s.userData = this.userData;
   }

   public final void setRadius(int px) {
      this.radius = px << 12;
   }

   /** Takes the inverse mass and inertia of the other shape. */
   public final void setShape(Shape other) {
      this.inverseMass = other.inverseMass;
      this.inverseInertia = other.inverseInertia;
   }

   /** Reads one shape record of a level file (see World.read). */
   public static Shape read(DataReader r, ResourceLoader res) {
      Shape s;
      if (r.readByte() == 1) {
         // Type byte 1: a part count byte, that many simple records, then the composite's own
         // inverse mass and inertia.
         Shape[] parts = new Shape[r.readByte()];
         for (int i = 0; i < parts.length; i++) {
            parts[i] = readSimple(r);
         }
         s = new CompositeShape(parts);
         s.inverseMass = r.readInt();
         s.inverseInertia = r.readInt();
      } else {
         s = readSimple(r);
      }
      // The text is read even when res is null, so the reader stays at the start of the next
      // record.
      String text = r.readString();
      if (res != null) {
         s.userData = res.load(text, 0);
      }
      return s;
   }

   private static Shape readSimple(DataReader r) {
      Shape s = new Shape();
      s.vertices = new Point[r.readByte()];
      for (int i = 0; i < s.vertices.length; i++) {
         s.vertices[i] = r.readPoint();
      }
      s.radius = r.readInt();
      s.inverseMass = r.readInt();
      s.inverseInertia = r.readInt();
      s.edgeCount = r.readByte();
      s.edges = new int[s.edgeCount];
      for (int i = 0; i < s.edgeCount; i++) {
         s.edges[i] = r.readByte();
      }
      return s;
   }
}

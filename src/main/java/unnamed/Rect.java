/*
 * Position and size built through the Point and Size factories. The no-argument constructor makes
 * a zero rectangle, and Rect.create(1, 2, 3, 4) prints as "((1, 2),(3, 4))".
 */
package unnamed;

public final class Rect {
   public Point position;
   public Size size;

   public Rect() {
      this(0, 0, 0, 0);
   }

   public static Rect create(int x, int y, int width, int height) {
      return new Rect(x, y, width, height);
   }

   private Rect(int x, int y, int width, int height) {
      this.position = Point.create(x, y);
      this.size = Size.create(width, height);
   }

   public final String toString() {
      return "((" + this.position.x + ", " + this.position.y + "),(" + this.size.width + ", " + this.size.height + "))";
   }
}

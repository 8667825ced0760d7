/*
 * Mutable width and height pair. The no-argument constructor gives zero, and create(3, 4) prints
 * as "<3, 4>".
 */
package unnamed;

public final class Size {
   public int width;
   public int height;

   public Size() {
      this(0, 0);
   }

   private Size(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public static Size create(int width, int height) {
      return new Size(width, height);
   }

   public final String toString() {
      return "<" + this.width + ", " + this.height + ">";
   }
}

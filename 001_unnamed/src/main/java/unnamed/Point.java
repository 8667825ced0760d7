package unnamed;

/**
 * Used as a mutable integer x/y pair for points, offsets and scales. copy returns a new instance,
 * and copyFrom overwrites this one in place.
 */
public final class Point {
   public int x;
   public int y;

   public Point(){

   }

   public final void set(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final void copyFrom(Point copy) {
      this.x = copy.x;
      this.y = copy.y;
   }

   public final Point copy() {
      return create(this.x, this.y);
   }

   public Point(int x, int y){
         this.x = x;
         this.y = y;

   }

   public final String toString() {
      return "(" + this.x + ", " + this.y + ")";
   }

   public static final Point create(int givenX, int givenY) {
      return new Point(givenX, givenY);
   }
}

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

   public final void copyFrom(Point other) {
      this.x = other.x;
      this.y = other.y;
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

   public static final Point create(int x, int y) {
      return new Point(x, y);
   }

   /**
    * Integer part of x read as 20.12, floored. Example: 10240 gives 2.
    */
   public final int getX() {
      return this.x >> 12;
   }

   public final int getY() {
      return this.y >> 12;
   }

   /** This becomes b minus a. */
   public final void set(Point a, Point b) {
      // Example: a (1, 2) and b (4, 6) give (3, 4).
      this.x = b.x - a.x;
      this.y = b.y - a.y;
   }

   /** Adds v times the 20.12 factor s. */
   public final void addScaled(Point v, int s) {
      // The long product keeps v times s from overflowing before the shift. Example: v.x 8192 with
      // s 2048 adds 4096.
      this.x += (int) ((long) v.x * s >> 12);
      this.y += (int) ((long) v.y * s >> 12);
   }

   /** Multiplies by the 20.12 factor f. */
   public final void scale(long f) {
      this.x = (int) (this.x * f >> 12);
      this.y = (int) (this.y * f >> 12);
   }

   /** Rotates by an angle in 8.24 radians (counter-clockwise for x right, y up). */
   public final void rotate(int a) {
      Rotation.fromAngle(a).transform(this, this);
   }

   /** Scales to length 4096 (a zero point stays zero, as NaN casts to 0). */
   public final void normalize() {
      double len = Math.sqrt((double) this.x * this.x + (double) this.y * this.y);
      // Example: (3, 4) becomes (2457, 3276), because each part is truncated.
      this.x = (int) (this.x * 4096.0 / len);
      this.y = (int) (this.y * 4096.0 / len);
   }

   /** (x, y) becomes (-y, x). */
   public final void perpendicular() {
      // x is saved first because the next line overwrites y, which the new x needs.
      int nx = -this.y;
      this.y = this.x;
      this.x = nx;
   }
}

// A mutable real number (a double; CLDC 1.1), used for ratios, reciprocals, angles and the
// progress of timed actions. value() gives the integer part.
package unnamed;

public final class Interpolator {
   /**
    * These shared instances are mutable; calling a setter on one changes it for every user.
    */
   public static final Interpolator ZERO = new Interpolator(0);
   public static final Interpolator IDENTITY = new Interpolator(1);
   public static final Interpolator PI = new Interpolator();
   public static final Interpolator HALF_CIRCLE_DEGREES = new Interpolator(180);

   static {
      // Set here, since no constructor takes a double.
      PI.v = Math.PI;
   }

   private double v;

   public Interpolator() {
   }

   /**
    * Exact for any long up to 2^53 in magnitude.
    */
   public Interpolator(long n) {
      this.v = n;
   }

   public Interpolator(Interpolator other) {
      this.v = other.v;
   }

   public final void set(long n) {
      this.v = n;
   }

   public final void set(Interpolator other) {
      this.v = other.v;
   }

   public final void multiply(Interpolator other) {
      this.v *= other.v;
   }

   public final void scale(int n) {
      this.v *= n;
   }

   public final void divide(int n) {
      this.v /= n;
   }

   public final void divideBy(Interpolator other) {
      this.v /= other.v;
   }

   /** Becomes its reciprocal; the reciprocal of 0 is infinite, not an error. */
   public final void invert() {
      this.v = 1.0 / this.v;
   }

   /** The integer part, toward zero. */
   public final int value() {
      // Example: 2.7 gives 2 and -2.7 gives -2.
      return (int) this.v;
   }

   public final void sqrt() {
      this.v = Math.sqrt(this.v);
   }

   public final void round() {
      // Halves round up: 2.5 gives 3, -2.5 gives -2.
      this.v = Math.floor(this.v + 0.5);
   }

   public final void sin() {
      this.v = Math.sin(this.v);
   }

   public final void cos() {
      this.v = Math.cos(this.v);
   }

   public final boolean isZero() {
      // An exact comparison; a tiny leftover from division is not zero.
      return this.v == 0;
   }

   public final boolean greaterEqual(Interpolator other) {
      return this.v >= other.v;
   }

   public final boolean lessEqual(Interpolator other) {
      return this.v <= other.v;
   }
}

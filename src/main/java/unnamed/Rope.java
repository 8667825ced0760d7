// A pull-only joint: the world anchors of its two bodies may come no farther apart than the span
// (whole px); shorter is slack.
package unnamed;

public class Rope extends Joint {
   final Point localA;
   final Point localB;
   private final int span;
   int style;

   // solver state for the current step
   boolean taut;
   double nx;
   double ny;
   double impulse;
   final Point rA = new Point();
   final Point rB = new Point();

   /**
    * localA and localB are kept as the same objects, so later changes to those points move the
    * anchors. span has no setter.
    */
   public Rope(Body a, Body b, Point localA, Point localB, int lengthPx) {
      super(a, b);
      this.localA = localA;
      this.localB = localB;
      this.span = lengthPx;
   }

   public final int getSpan() {
      return this.span;
   }

   public final void setStyle(int style) {
      this.style = style;
   }
}

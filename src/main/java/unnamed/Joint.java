// A constraint between two bodies, held by a World.
package unnamed;

public class Joint {
   Body bodyA;
   Body bodyB;

   /**
    * Package-private, so joints are only made within this package.
    */
   Joint(Body a, Body b) {
      this.bodyA = a;
      this.bodyB = b;
   }

   public final Body getBodyA() {
      return this.bodyA;
   }

   public final Body getBodyB() {
      return this.bodyB;
   }

   /**
    * Compares by identity, not equals.
    */
   public final boolean connectsTo(Body body) {
      return this.bodyA == body || this.bodyB == body;
   }
}

// A touch found by World.stepPhysics between bodyA and bodyB: normal (length 4096) from A
// to B, depth and point in 20.12. Recycled through World.pool.
package unnamed;

public class Contact {
   Body bodyA;
   Body bodyB;
   int indexA;
   int indexB;
   boolean pooled;
   /**
    * normal and point are final, so a contact reused from the pool keeps the same Point objects.
    */
   final Point normal = new Point();
   int depth;
   final Point point = new Point();
   /**
    * Set only by resolve in this class.
    */
   boolean resolved;

   // solver state: positions when found, accumulated impulses
   int startAX;
   int startAY;
   int startBX;
   int startBY;
   double impulse;
   double tangentImpulse;

   public final Body getBodyA() {
      return this.bodyA;
   }

   public final Body getBodyB() {
      return this.bodyB;
   }

   public final boolean involves(Body body) {
      return this.bodyA == body || this.bodyB == body;
   }

   /** Marks the contact handled by the game. */
   public final void resolve() {
      this.resolved = true;
   }

   /** Marker only. */
   public final void ignore() {
   }
}

// The physics world: bodies, joints (ropes), gravity, and the contacts found by the last
// stepPhysics. Units: positions, velocities and gravity in 20.12 px, px/s, px/s²; dt in 20.12
// seconds; inverse masses and inertias in 8.24. A non-solid body is a sensor: it gets no gravity
// and no contact impulses, but its contacts are still reported.
package unnamed;

import java.util.Vector;

/**
 * Each frame needs step(dt) before stepPhysics: step stores dt in time, and stepPhysics uses that
 * value to reset and integrate bodies and to scale every position correction. Contacts are rebuilt
 * on every stepPhysics, so those read through getContacts belong to the last call only.
 */
public class World {
   /** Recycle bin for contacts (filled by Body.releaseSlots). */
   public static Contact[] pool = new Contact[64];
   /**
    * Count of usable entries at the front of pool; collide pops from index poolSize-1 and nulls
    * that slot, so entries at or past poolSize are never read.
    */
   public static int poolSize = 0;

   /** Bodies removed since the last stepPhysics; their contact slots are released there. */
   public final Vector removedSlots;

   /**
    * Only the first bodyCount entries are live; getBodies hands out this array itself, so callers
    * must stop at bodyCount().
    */
   private Body[] bodies;
   private int bodyCount;
   private Joint[] joints;
   private int jointCount;
   /**
    * Grows by doubling in collide; entries past contactCount keep old contacts until overwritten,
    * so readers must stop at contactCount().
    */
   private Contact[] contacts = new Contact[32];
   private int contactCount;
   private Sentinel sentinel;
   private final Point gravity;
   /**
    * Set by step; the correction passes divide by it, which is why they run only when it is
    * positive.
    */
   private int time;
   private boolean enabled;
   /**
    * Number of velocity passes over contacts and taut ropes per stepPhysics; substeps is the
    * number of position-correction passes that follow integration.
    */
   private int iterations = 8;
   private int substeps = 4;

   /**
    * Tangent impulse is clamped to ±0.3 times the accumulated normal impulse; e.g. a normal
    * impulse of 1000 allows friction between -300 and 300.
    */
   private static final double FRICTION = 0.3;
   /** Per-step velocity factor, 20.12 (just below 1). */
   private static final int DAMPING = 4080;
   /** Largest position correction of one constraint in one pass, 20.12 px. */
   private static final double MAX_CORRECTION = 16 << 12;
   /**
    * Half a pixel in 20.12: penetration up to this depth is left uncorrected.
    */
   private static final double CONTACT_SLOP = 2048;
   /**
    * Fraction of the remaining error removed per correction pass; e.g. 10 px of error asks for a 6
    * px move, which MAX_CORRECTION would cap at 16 px.
    */
   private static final double CORRECTION = 0.6;

   /**
    * Reused offset buffers for solveContact and correctContact, filled fresh on each call; impulse
    * is likewise overwritten by every push and shift.
    */
   private final Point scratchA = new Point();
   private final Point scratchB = new Point();
   private final Point impulse = new Point();

   /**
    * Both arrays start with 16 slots, so the doubling in addBody and addJoint always has a nonzero
    * length to grow from.
    */
   public World() {
      this.bodies = new Body[16];
      this.joints = new Joint[16];
      this.removedSlots = new Vector();
      this.gravity = new Point();
   }

   /** Takes over the other world's bodies, joints, gravity and settings. */
   protected World(World that) {
      // Shares the arrays, vector and gravity point by reference, so changes through either world
      // show in both; contacts are not taken, and this world starts with an empty contact list.
      this.bodies = that.bodies;
      this.bodyCount = that.bodyCount;
      this.joints = that.joints;
      this.jointCount = that.jointCount;
      this.removedSlots = that.removedSlots;
      this.sentinel = that.sentinel;
      this.gravity = that.gravity;
      this.time = that.time;
      this.enabled = that.enabled;
      this.iterations = that.iterations;
      this.substeps = that.substeps;
   }

   /**
    * Reads a level file: gravity, shapes, bodies, then ropes between bodies by file index.
    */
   public static World read(DataReader r, ResourceLoader res) {
      // Order of the stream: gravity x and y as ints, a short shape count and shapes, a short body
      // count and bodies, then a short rope count and ropes.
      World world = new World();
      world.gravity.x = r.readInt();
      world.gravity.y = r.readInt();
      Vector shapes = new Vector();
      for (int i = r.readShort(); i > 0; i--) {
         shapes.addElement(Shape.read(r, res));
      }
      // Kept in file order so rope records can name their bodies by index into this list.
      Body[] list = new Body[r.readShort()];
      for (int i = 0; i < list.length; i++) {
         list[i] = Body.read(r, shapes, res);
         world.addBody(list[i]);
      }
      for (int i = r.readShort(); i > 0; i--) {
         // One byte per rope record is read and discarded before the two body indices.
         r.readByte();
         Body a = list[r.readShort()];
         Body b = list[r.readShort()];
         Point localA = r.readPoint();
         Point localB = r.readPoint();
         // The final int of the record is passed to Rope after the two local anchor points.
         world.addJoint(new Rope(a, b, localA, localB, r.readInt()));
      }
      return world;
   }

   public final void addBody(Body body) {
      // Full array: a copy of twice the size replaces it, keeping order; e.g. the 17th body moves
      // storage from 16 to 32 slots.
      if (this.bodyCount == this.bodies.length) {
         Body[] grown = new Body[this.bodyCount * 2];
         System.arraycopy(this.bodies, 0, grown, 0, this.bodyCount);
         this.bodies = grown;
      }
      this.bodies[this.bodyCount++] = body;
   }

   /** Removes the body at once (no-op if absent); its contact slots go back at the next step. */
   public void removeBody(Body body) {
      for (int i = 0; i < this.bodyCount; i++) {
         if (this.bodies[i] == body) {
            // Shifts the tail left to keep the order, then nulls the freed last slot; a body not
            // found leaves the array and removedSlots untouched.
            System.arraycopy(this.bodies, i + 1, this.bodies, i, this.bodyCount - i - 1);
            this.bodies[--this.bodyCount] = null;
            // Its contacts still sit in the current list, so their release waits for the start of
            // the next stepPhysics.
            this.removedSlots.addElement(body);
            return;
         }
      }
   }

   public final Body[] getBodies() {
      return this.bodies;
   }

   public final int bodyCount() {
      return this.bodyCount;
   }

   public final void addJoint(Joint joint) {
      if (this.jointCount == this.joints.length) {
         Joint[] grown = new Joint[this.jointCount * 2];
         System.arraycopy(this.joints, 0, grown, 0, this.jointCount);
         this.joints = grown;
      }
      this.joints[this.jointCount++] = joint;
   }

   /**
    * Unlike removeBody, the joint goes at once with nothing deferred.
    */
   public final void removeJoint(Joint joint) {
      for (int i = 0; i < this.jointCount; i++) {
         if (this.joints[i] == joint) {
            System.arraycopy(this.joints, i + 1, this.joints, i, this.jointCount - i - 1);
            this.joints[--this.jointCount] = null;
            return;
         }
      }
   }

   public final Joint[] getJoints() {
      return this.joints;
   }

   public final int jointCount() {
      return this.jointCount;
   }

   public final void add(Sentinel listener) {
      this.sentinel = listener;
   }

   /** Gravity (0, gy) in whole px/s². */
   public final void setGravity(int gy) {
      // Shifting by 12 converts whole px/s² to 20.12; e.g. 300 becomes 1228800.
      this.gravity.set(0, gy << 12);
   }

   public final Contact[] getContacts() {
      return this.contacts;
   }

   public final int contactCount() {
      return this.contactCount;
   }

   /** The last dt, 20.12 seconds. */
   public final int getTime() {
      return this.time;
   }

   /** Switches collision detection (off by default). */
   public final void setEnabled(boolean on) {
      this.enabled = on;
   }

   public final void setIterations(int n) {
      this.iterations = n;
   }

   public final void setSubsteps(int n) {
      this.substeps = n;
   }

   /** Stores dt and applies gravity to every solid body. */
   public final void step(int dt) {
      // Only solid bodies receive gravity; sensors keep their velocity.
      this.time = dt;
      for (int i = 0; i < this.bodyCount; i++) {
         if (this.bodies[i].solid) {
            this.bodies[i].moveBy(this.gravity, dt);
         }
      }
   }

   /** Finds contacts, solves contacts and ropes, and moves the bodies by one dt. */
   public final void stepPhysics() {
      // Bodies removed since the last call release their contact slots first, then each live body
      // releases its own and is reset with the stored dt before any new contact is found.
      for (int i = 0; i < this.removedSlots.size(); i++) {
         ((Body) this.removedSlots.elementAt(i)).releaseSlots();
      }
      this.removedSlots.removeAllElements();
      for (int i = 0; i < this.bodyCount; i++) {
         this.bodies[i].releaseSlots();
         this.bodies[i].reset(this.time);
      }
      // Old contacts are dropped from the count here; with detection switched off, the list stays
      // empty.
      this.contactCount = 0;
      if (this.enabled) {
         this.detect();
      }
      // Each rope is measured once here; rA, rB, nx, ny and taut stay fixed through all the
      // velocity passes below.
      for (int i = 0; i < this.jointCount; i++) {
         if (this.joints[i] instanceof Rope) {
            this.prepareRope((Rope) this.joints[i]);
         }
      }
      // Repeated passes let the accumulated impulses of contacts and ropes settle against each
      // other; each pass handles contacts first, then taut ropes.
      for (int it = 0; it < this.iterations; it++) {
         for (int i = 0; i < this.contactCount; i++) {
            Contact c = this.contacts[i];
            // Contacts involving a sensor stay in the list for readers but get no impulse.
            if (c.bodyA.solid && c.bodyB.solid) {
               this.solveContact(c);
            }
         }
         for (int i = 0; i < this.jointCount; i++) {
            if (this.joints[i] instanceof Rope && ((Rope) this.joints[i]).taut) {
               this.solveRope((Rope) this.joints[i]);
            }
         }
      }
      // Bodies move by their solved velocities before the position passes, which measure where
      // they ended up.
      for (int i = 0; i < this.bodyCount; i++) {
         this.bodies[i].integrate(this.time);
      }
      // Skipped when dt is zero or less, since correctContact and correctRope divide by time.
      if (this.time > 0) {
         // Each substep re-measures every rope, slack or not, then corrects contacts; correctRope
         // itself returns early when the rope is not over its span.
         for (int s = 0; s < this.substeps; s++) {
            for (int i = 0; i < this.jointCount; i++) {
               if (this.joints[i] instanceof Rope) {
                  this.correctRope((Rope) this.joints[i]);
               }
            }
            for (int i = 0; i < this.contactCount; i++) {
               Contact c = this.contacts[i];
               if (c.bodyA.solid && c.bodyB.solid) {
                  this.correctContact(c);
               }
            }
         }
      }
      // Applied last; 4080/4096 keeps about 99.6% of the velocity on each call.
      for (int i = 0; i < this.bodyCount; i++) {
         this.bodies[i].damp(DAMPING, DAMPING);
      }
   }

   // ---- solver ---------------------------------------------------------------------------------

   /** Inverse mass along the unit direction (nx, ny) at offset r, 8.24. */
   private static double inverseMass(Body b, Point r, double nx, double ny) {
      // k = inverse mass + (r × n)² · inverse inertia; dividing by 2^24 keeps the rotational term
      // in the 8.24 scale of the mass term.
      double k = b.getInverseMass();
      if (b.isRotatable()) {
         double rn = r.x * ny - r.y * nx;
         k += rn * rn * b.getInverseInertia() / 16777216.0;
      }
      return k;
   }

   /** Velocity of the body's point at offset r, 20.12 px/s; spin is minus the angular speed. */
   private static double velocityX(Body b, Point r) {
      return b.velocity.x + (double) b.spin * r.y / 16777216.0;
   }

   private static double velocityY(Body b, Point r) {
      return b.velocity.y - (double) b.spin * r.x / 16777216.0;
   }

   /** Applies lambda along (nx, ny) to B and its opposite to A, as velocity impulses. */
   private void push(Body a, Point rA, Body b, Point rB, double lambda, double nx, double ny) {
      // Truncation to int drops the fraction, so an impulse component below one unit is not
      // applied.
      this.impulse.x = (int) (lambda * nx);
      this.impulse.y = (int) (lambda * ny);
      b.pushBack(this.impulse, rB);
      a.pushFront(this.impulse, rA);
   }

   /** Moves B by lambda along (nx, ny) and A the opposite way, as position corrections. */
   private void shift(Body a, Point rA, Body b, Point rB, double lambda, double nx, double ny) {
      this.impulse.x = (int) (lambda * nx);
      this.impulse.y = (int) (lambda * ny);
      // Both bodies are moved first, then each applyCorrection receives the stored dt.
      b.rotateAround(this.impulse, rB);
      a.rotateAroundInverse(this.impulse, rA);
      b.applyCorrection(this.time);
      a.applyCorrection(this.time);
   }

   private void solveContact(Contact c) {
      Body a = c.bodyA;
      Body b = c.bodyB;
      Point rA = this.scratchA;
      Point rB = this.scratchB;
      rA.set(a.position, c.point);
      rB.set(b.position, c.point);
      // Normals are stored scaled by 4096, so dividing restores a unit vector.
      double nx = c.normal.x / 4096.0;
      double ny = c.normal.y / 4096.0;
      double k = inverseMass(a, rA, nx, ny) + inverseMass(b, rB, nx, ny);
      // Zero when both bodies have no inverse mass and no rotational term, so there is nothing to
      // push.
      if (k <= 0) {
         return;
      }
      // Relative velocity of B's contact point minus A's.
      double vx = velocityX(b, rB) - velocityX(a, rA);
      double vy = velocityY(b, rB) - velocityY(a, rA);
      // Impulse that cancels the normal relative velocity; multiplying by 2^24 undoes the 8.24
      // scale of k.
      double lambda = -(vx * nx + vy * ny) * 16777216.0 / k;
      double total = c.impulse + lambda;
      // The accumulated impulse may not go below zero, so contacts only push apart; e.g. with 50
      // stored and lambda -80, total becomes 0 and only -50 is applied.
      if (total < 0) {
         total = 0;
      }
      lambda = total - c.impulse;
      c.impulse = total;
      this.push(a, rA, b, rB, lambda, nx, ny);
      // friction along the tangent, bounded by the normal impulse
      double tx = -ny;
      double ty = nx;
      k = inverseMass(a, rA, tx, ty) + inverseMass(b, rB, tx, ty);
      vx = velocityX(b, rB) - velocityX(a, rA);
      vy = velocityY(b, rB) - velocityY(a, rA);
      lambda = -(vx * tx + vy * ty) * 16777216.0 / k;
      // Limit uses the normal impulse accumulated so far, so friction can grow across passes as
      // the normal impulse grows.
      double limit = FRICTION * c.impulse;
      total = c.tangentImpulse + lambda;
      if (total > limit) {
         total = limit;
      } else if (total < -limit) {
         total = -limit;
      }
      lambda = total - c.tangentImpulse;
      c.tangentImpulse = total;
      this.push(a, rA, b, rB, lambda, tx, ty);
   }

   private void correctContact(Contact c) {
      Body a = c.bodyA;
      Body b = c.bodyB;
      double nx = c.normal.x / 4096.0;
      double ny = c.normal.y / 4096.0;
      // depth now = depth when found minus how far B has moved away from A along the normal
      double moved = ((b.position.x - c.startBX) - (a.position.x - c.startAX)) * nx
            + ((b.position.y - c.startBY) - (a.position.y - c.startAY)) * ny;
      // E.g. depth 40960 (10 px) with B moved 4096 away gives 40960 - 4096 - 2048 = 34816 still to
      // remove.
      double error = c.depth - moved - CONTACT_SLOP;
      if (error <= 0) {
         return;
      }
      Point rA = this.scratchA;
      Point rB = this.scratchB;
      rA.set(a.position, c.point);
      rB.set(b.position, c.point);
      double k = inverseMass(a, rA, nx, ny) + inverseMass(b, rB, nx, ny);
      if (k <= 0) {
         return;
      }
      // Move per pass is 60% of the error but at most 16 px.
      double move = Math.min(error * CORRECTION, MAX_CORRECTION);
      // move·4096/time turns a distance into the velocity that covers it in one dt; e.g. 1 px with
      // dt 68 (about 1/60 s) gives about 246723, roughly 60 px/s in 20.12.
      this.shift(a, rA, b, rB, move * 4096.0 / this.time * 16777216.0 / k, nx, ny);
   }

   /** Finds the anchors' offsets and the direction from A's anchor to B's; returns their distance. */
   private static double measure(Rope rope) {
      Body a = rope.bodyA;
      Body b = rope.bodyB;
      // World-frame anchor offsets are written into the rope, and solveRope and correctRope read
      // them as rA and rB.
      a.getTransform().transform(rope.localA, rope.rA);
      b.getTransform().transform(rope.localB, rope.rB);
      double dx = (double) b.position.x + rope.rB.x - a.position.x - rope.rA.x;
      double dy = (double) b.position.y + rope.rB.y - a.position.y - rope.rA.y;
      // taut requires len > 0, so a zero-length measurement, whose direction is undefined, never
      // reaches solveRope.
      double len = Math.sqrt(dx * dx + dy * dy);
      rope.nx = dx / len;
      rope.ny = dy / len;
      return len;
   }

   /** Measures the rope and whether it is stretched (to within half a pixel). */
   private void prepareRope(Rope rope) {
      double len = measure(rope);
      // Impulse starts from zero on every step; nothing carries over from the previous one.
      rope.impulse = 0;
      // Span is whole px shifted to 20.12; e.g. span 50 gives 204800, and the rope counts as taut
      // from 202752 upward.
      rope.taut = len > 0 && len >= ((long) rope.getSpan() << 12) - 2048;
   }

   /** Pull-only: removes any velocity that stretches the rope further. */
   private void solveRope(Rope rope) {
      Body a = rope.bodyA;
      Body b = rope.bodyB;
      double k = inverseMass(a, rope.rA, rope.nx, rope.ny) + inverseMass(b, rope.rB, rope.nx, rope.ny);
      if (k <= 0) {
         return;
      }
      double vx = velocityX(b, rope.rB) - velocityX(a, rope.rA);
      double vy = velocityY(b, rope.rB) - velocityY(a, rope.rA);
      double lambda = -(vx * rope.nx + vy * rope.ny) * 16777216.0 / k;
      double total = rope.impulse + lambda;
      // Clamped to zero or below: negative impulses along the A-to-B direction draw B toward A, so
      // the rope never pushes.
      if (total > 0) {
         total = 0;
      }
      lambda = total - rope.impulse;
      rope.impulse = total;
      this.push(a, rope.rA, b, rope.rB, lambda, rope.nx, rope.ny);
   }

   /** Pulls the ends of a stretched rope back toward its span. */
   private void correctRope(Rope rope) {
      Body a = rope.bodyA;
      Body b = rope.bodyB;
      // Only length beyond the span counts here; unlike prepareRope, no half-pixel allowance
      // applies.
      double error = measure(rope) - ((long) rope.getSpan() << 12);
      if (error <= 0) {
         return;
      }
      double k = inverseMass(a, rope.rA, rope.nx, rope.ny) + inverseMass(b, rope.rB, rope.nx, rope.ny);
      if (k <= 0) {
         return;
      }
      double move = Math.min(error * CORRECTION, MAX_CORRECTION);
      // The minus sign moves B toward A along the A-to-B direction, shortening the rope.
      this.shift(a, rope.rA, b, rope.rB, -move * 4096.0 / this.time * 16777216.0 / k, rope.nx, rope.ny);
   }

   // ---- collision detection ----------------------------------------------------------------

   private void detect() {
      // Each pair is visited once because j starts after i.
      for (int i = 0; i < this.bodyCount; i++) {
         Body a = this.bodies[i];
         if (!a.collidable) {
            continue;
         }
         for (int j = i + 1; j < this.bodyCount; j++) {
            Body b = this.bodies[j];
            // Pairs are skipped if either body is not collidable, both are inactive, they share a
            // group, or their bounding boxes do not overlap on x or y.
            if (!b.collidable || (!a.active && !b.active) || a.sameGroup(b)
                  || a.maxX < b.minX || b.maxX < a.minX || a.maxY < b.minY || b.maxY < a.minY) {
               continue;
            }
            Shape sa = a.getShape();
            Shape sb = b.getShape();
            // Every part of one body is tested against every part of the other; a plain shape
            // counts as one part.
            int partsA = sa instanceof CompositeShape ? ((CompositeShape) sa).shapes.length : 1;
            int partsB = sb instanceof CompositeShape ? ((CompositeShape) sb).shapes.length : 1;
            for (int pa = 0; pa < partsA; pa++) {
               for (int pb = 0; pb < partsB; pb++) {
                  this.collide(a, pa, b, pb);
               }
            }
         }
      }
   }

   private static Shape part(Shape s, int i) {
      return s instanceof CompositeShape ? ((CompositeShape) s).shapes[i] : s;
   }

   /**
    * Index in the body's world-point array where that part's vertices begin.
    */
   private static int partOffset(Shape s, int i) {
      return s instanceof CompositeShape ? ((CompositeShape) s).shapeOffsets[i] : 0;
   }

   // best separating axis of the current pair
   private double bestOverlap;
   private double bestX;
   private double bestY;
   private boolean bestFlip;

   /**
    * Tests one axis; false if it separates the parts. Keeps the axis of least overlap, pointing
    * from A to B.
    */
   private boolean testAxis(double nx, double ny, Point[] pa, int oa, int ca, int radA,
                            Point[] pb, int ob, int cb, int radB) {
      // A zero-length axis cannot separate anything, so it is passed over as overlapping.
      double len = Math.sqrt(nx * nx + ny * ny);
      if (len == 0) {
         return true;
      }
      nx /= len;
      ny /= len;
      double minA = Double.MAX_VALUE;
      double maxA = -Double.MAX_VALUE;
      for (int i = oa; i < oa + ca; i++) {
         double p = pa[i].x * nx + pa[i].y * ny;
         minA = Math.min(minA, p);
         maxA = Math.max(maxA, p);
      }
      double minB = Double.MAX_VALUE;
      double maxB = -Double.MAX_VALUE;
      for (int i = ob; i < ob + cb; i++) {
         double p = pb[i].x * nx + pb[i].y * ny;
         minB = Math.min(minB, p);
         maxB = Math.max(maxB, p);
      }
      // Widening by the radius makes a one-vertex part behave as a circle; polygons pass a radius
      // of 0.
      minA -= radA;
      maxA += radA;
      minB -= radB;
      maxB += radB;
      // E.g. A on [0,10] and B on [8,20] give forward 2 and backward 20: overlap 2, not flipped,
      // so the axis already points from A to B.
      double forward = maxA - minB;
      double backward = maxB - minA;
      double overlap = Math.min(forward, backward);
      if (overlap <= 0) {
         return false;
      }
      if (overlap < this.bestOverlap) {
         this.bestOverlap = overlap;
         this.bestX = nx;
         this.bestY = ny;
         this.bestFlip = backward < forward;
      }
      return true;
   }

   /** Tests the edge normals of a polygon part (consecutive vertices, closed). */
   private boolean testEdges(Point[] poly, int op, int cp, Point[] pa, int oa, int ca, int radA,
                             Point[] pb, int ob, int cb, int radB) {
      // A single-vertex part (a circle) has no edges to test.
      if (cp < 2) {
         return true;
      }
      for (int i = 0; i < cp; i++) {
         Point v0 = poly[op + i];
         Point v1 = poly[op + (i + 1) % cp];
         // (-dy, dx) is perpendicular to the edge from v0 to v1; testAxis normalises it.
         if (!this.testAxis(-(double) (v1.y - v0.y), v1.x - v0.x, pa, oa, ca, radA, pb, ob, cb, radB)) {
            return false;
         }
      }
      return true;
   }

   /** Adds the axis from the polygon vertex nearest the circle's centre. */
   private boolean testNearest(Point centre, Point[] poly, int op, int cp, Point[] pa, int oa, int ca,
                               int radA, Point[] pb, int ob, int cb, int radB) {
      // Axis from the closest vertex to the circle centre covers the corner case that edge normals
      // alone miss.
      double best = Double.MAX_VALUE;
      double ax = 0;
      double ay = 0;
      for (int i = op; i < op + cp; i++) {
         double dx = (double) centre.x - poly[i].x;
         double dy = (double) centre.y - poly[i].y;
         if (dx * dx + dy * dy < best) {
            best = dx * dx + dy * dy;
            ax = dx;
            ay = dy;
         }
      }
      return this.testAxis(ax, ay, pa, oa, ca, radA, pb, ob, cb, radB);
   }

   private void collide(Body a, int partA, Body b, int partB) {
      Shape sa = part(a.getShape(), partA);
      Shape sb = part(b.getShape(), partB);
      Point[] pa = a.getWorldPoints();
      Point[] pb = b.getWorldPoints();
      int oa = partOffset(a.getShape(), partA);
      int ob = partOffset(b.getShape(), partB);
      int ca = sa.vertices.length;
      int cb = sb.vertices.length;
      // Radius applies only to single-vertex parts.
      int radA = ca == 1 ? sa.radius : 0;
      int radB = cb == 1 ? sb.radius : 0;
      this.bestOverlap = Double.MAX_VALUE;
      // Two circles: the only axis is the line between the centres; coincident centres fall back
      // to (0, 1).
      if (ca == 1 && cb == 1) {
         double dx = (double) pb[ob].x - pa[oa].x;
         double dy = (double) pb[ob].y - pa[oa].y;
         if (dx == 0 && dy == 0) {
            dy = 1;
         }
         if (!this.testAxis(dx, dy, pa, oa, 1, radA, pb, ob, 1, radB)) {
            return;
         }
      } else {
         // Any separating edge normal from either part ends the test with no contact.
         if (!this.testEdges(pa, oa, ca, pa, oa, ca, radA, pb, ob, cb, radB)
               || !this.testEdges(pb, ob, cb, pa, oa, ca, radA, pb, ob, cb, radB)) {
            return;
         }
         if (ca == 1 && !this.testNearest(pa[oa], pb, ob, cb, pa, oa, ca, radA, pb, ob, cb, radB)) {
            return;
         }
         if (cb == 1 && !this.testNearest(pb[ob], pa, oa, ca, pa, oa, ca, radA, pb, ob, cb, radB)) {
            return;
         }
      }
      // bestFlip reverses the stored axis so the normal points from A to B.
      double nx = this.bestFlip ? -this.bestX : this.bestX;
      double ny = this.bestFlip ? -this.bestY : this.bestY;
      double tx = -ny;
      double ty = nx;
      // The deepest features: A's furthest along n, B's furthest against n (within a pixel).
      double frontA = -Double.MAX_VALUE;
      for (int i = oa; i < oa + ca; i++) {
         frontA = Math.max(frontA, pa[i].x * nx + pa[i].y * ny);
      }
      double frontB = Double.MAX_VALUE;
      for (int i = ob; i < ob + cb; i++) {
         frontB = Math.min(frontB, pb[i].x * nx + pb[i].y * ny);
      }
      double loA = Double.MAX_VALUE;
      double hiA = -Double.MAX_VALUE;
      for (int i = oa; i < oa + ca; i++) {
         // A's vertices within 4096 (one pixel) of its front form its contact feature, and
         // likewise for B below.
         if (pa[i].x * nx + pa[i].y * ny >= frontA - 4096) {
            double q = pa[i].x * tx + pa[i].y * ty;
            loA = Math.min(loA, q);
            hiA = Math.max(hiA, q);
         }
      }
      double loB = Double.MAX_VALUE;
      double hiB = -Double.MAX_VALUE;
      for (int i = ob; i < ob + cb; i++) {
         if (pb[i].x * nx + pb[i].y * ny <= frontB + 4096) {
            double q = pb[i].x * tx + pb[i].y * ty;
            loB = Math.min(loB, q);
            hiB = Math.max(hiB, q);
         }
      }
      // Contact point sits at the middle of where the two features overlap along the tangent, or
      // the mean of their four ends when they do not overlap.
      double lo = Math.max(loA, loB);
      double hi = Math.min(hiA, hiB);
      double q = lo <= hi ? (lo + hi) / 2 : (loA + hiA + loB + hiB) / 4;
      // Along the normal, the point lies midway between A's front plus its radius and B's front
      // minus its radius.
      double p = (frontA + radA + frontB - radB) / 2;

      Contact c;
      // Reuses a released contact when the pool has one, otherwise allocates.
      if (poolSize > 0) {
         c = pool[--poolSize];
         pool[poolSize] = null;
      } else {
         c = new Contact();
      }
      c.pooled = false;
      c.resolved = false;
      c.bodyA = a;
      c.bodyB = b;
      c.indexA = partA;
      c.indexB = partB;
      c.normal.x = (int) (nx * 4096);
      c.normal.y = (int) (ny * 4096);
      // Depth is the least overlap found, truncated to int in 20.12 px.
      c.depth = (int) this.bestOverlap;
      c.point.x = (int) (p * nx + q * tx);
      c.point.y = (int) (p * ny + q * ty);
      // Starting positions let correctContact tell how far the bodies have separated since
      // detection.
      c.startAX = a.position.x;
      c.startAY = a.position.y;
      c.startBX = b.position.x;
      c.startBY = b.position.y;
      c.impulse = 0;
      c.tangentImpulse = 0;
      // Registered with both bodies so stepPhysics can release it through releaseSlots.
      a.addSlot(c);
      b.addSlot(c);
      if (this.contactCount == this.contacts.length) {
         Contact[] grown = new Contact[this.contactCount * 2];
         System.arraycopy(this.contacts, 0, grown, 0, this.contactCount);
         this.contacts = grown;
      }
      this.contacts[this.contactCount++] = c;
   }
}

/*
 * Keeps a rigid body's fixed-point pose (position, velocity, rotation, spin) together with a
 * Shape, and lazily caches the shape's world-space vertices and edge normals, which every pose
 * change marks stale. Impulse methods change velocity and spin, rotateAround and its inverse build
 * up a separate correction in pivot and spinOffset, and integrate and applyCorrection then move
 * the pose by dt. Through reset, updateBounds builds an axis-aligned box that covers the shape now
 * and after dt, and fills offsets with each vertex's displacement. Up to eight Contact slots link
 * the body to contacts, and releaseSlots returns them to World.pool. A body made by read or a
 * constructor has its arrays sized to its shape before any cached getter runs.
 */
package unnamed;

import java.util.Vector;

public class Body {

   
  /**
   * Position and velocity carry 12 fractional bits, as the integer constructor shows by shifting
   * its coordinates left by 12.
   */
  protected Point position = new Point();
  protected Point velocity = new Point();

   
  /**
   * Correction buffer that rotateAround and rotateAroundInverse add to; applyCorrection applies it
   * once to the pose and then zeroes it, together with spinOffset.
   */
  protected Point pivot = new Point();

   
  /**
   * Kept normalized by setRotation, and transform is updated on every change so the two stay in
   * step.
   */
  protected int rotation = 0;

   
  protected int spin = 0;
  protected int spinOffset = 0;

   
  /**
   * Rotation built from the rotation field; computing the world points relies on it.
   */
  private Rotation transform = Rotation.fromAngle(0);

   
  private boolean rotatable = true;

   
  boolean active = true;

   
  boolean collidable = true;

   
  boolean solid = true;

   
  protected Shape shape;

   
  /**
   * Cached world vertices, trusted only while pointsValid is set.
   */
  private Point[] worldPoints;

   
  /**
   * Per-vertex displacement over dt, written by expandBounds and indexed like worldPoints.
   */
  Point[] offsets;

   
  private boolean pointsValid = false;

   
  /**
   * Unit perpendiculars of the shape's edges, trusted only while jointsValid is set.
   */
  private Point[] jointPoints;

   
  private boolean jointsValid = false;

   
  /**
   * Bounding box in the same fixed-point units as position, recomputed by updateBounds.
   */
  int minX = 0;

   
  int maxX = 0;

   
  int minY = 0;

   
  int maxY = 0;

  int depth = 0;

   
  /**
   * Number of filled entries at the front of slots, never more than its length of eight.
   */
  private int slotCount = 0;

   
  private Contact[] slots = new Contact[8];

   
  /**
   * While set, every method that changes velocity, spin, position or the correction buffer does
   * nothing; setRotation clears it.
   */
  private boolean frozen = false;

   
  /**
   * The value -1 means the body belongs to no group.
   */
  protected int groupId = -1;

   
  private ResourceLoader resource = null;

   
  /**
   * Scratch objects shared by every Body, so their contents mean something only inside a single
   * call.
   */
  private static Point scratchPoint = new Point();

   
  private static Rotation scratchTransform = new Rotation();

   
  /**
   * Integer coordinates are shifted into fixed point, so (3, 5) becomes (12288, 20480); shape must
   * be set before rebuildArrays, which sizes the caches from it, and an inactive body starts
   * frozen.
   */
  public Body(int x, int y, Shape collisionShape, boolean active) {
    this.position = new Point(x << 12, y << 12);
    this.shape = collisionShape;
    this.rebuildArrays();
    this.active = active;
    this.frozen = !active;
  }

   
  public Body(Point position, Shape collisionShape, boolean active) {
    this.position = position.copy();
    this.shape = collisionShape;
    this.rebuildArrays();
    this.active = active;
    this.frozen = !active;
  }

  /**
   * Shares the shape by reference but builds fresh caches; frozen, groupId, the slots and the
   * correction buffer keep their defaults rather than the source's values.
   */
  private Body(Body src) {
    this.shape = src.shape;
    this.rebuildArrays();
    this.position = src.position.copy();
    this.velocity = src.velocity.copy();
    this.setRotation(src.rotation);
    this.spin = src.spin;
    this.depth = src.depth;
    this.active = src.active;
    this.rotatable = src.rotatable;
    this.solid = src.solid;
    this.collidable = src.collidable;
    if (src.resource != null) {
      this.resource = src.resource.copy();
    }
  }

  private Body() {
  }

   
  public final Body copy() {
    return new Body(this);
  }

   
  /**
   * Fields are read in a fixed order; before version 1280 one extra leading item is skipped, and
   * the shape is found by a byte index into collisionShapes, so that vector must already hold it.
   */
  public static Body read(DataReader reader, Vector collisionShapes, ResourceLoader resources) {
    Body body = new Body();
    if (reader.version() < 1280) {
      reader.skip();
    }
    body.position = reader.readPoint();
    body.velocity = reader.readPoint();
    body.setRotation(reader.readInt());
    body.spin = reader.readInt();
    body.shape = (Shape) collisionShapes.elementAt(reader.readByte());
    // Flags: 1 = active, 2 = rotatable, 4 = no collision, 8 = not solid.
    int flags = reader.readByte();
    body.active = (flags & 0x1) != 0;
    body.rotatable = (flags & 0x2) != 0;
    body.collidable = (flags & 0x4) == 0;
    body.solid = (flags & 0x8) == 0;
    body.depth = reader.readShort();
    // The resource path is read only when the file version is above 1536; with a null loader the
    // string is still consumed but nothing is loaded.
    if (reader.version() > 1536) {
      String resPath = reader.readString();
      if (resources != null) {
        body.resource = resources.load(resPath, 1);
      }
    }
    // Only now is the shape known, so the caches are sized last; frozen stays false whatever the
    // active flag says.
    body.rebuildArrays();
    return body;
  }

   
  public final boolean sameGroup(Body other) {
    // Two bodies that are both still -1 are never counted as one group.
    return other.groupId == this.groupId && this.groupId != -1;
  }

   
  /**
   * Must run again whenever the shape changes, because both caches are indexed by its vertex and
   * edge counts.
   */
  private void rebuildArrays() {
    this.worldPoints = new Point[this.shape.vertices.length];
    this.offsets = new Point[this.shape.vertices.length];
    for (int i = 0; i < this.worldPoints.length; i++) {
      this.worldPoints[i] = new Point();
      this.offsets[i] = new Point();
    }
    // Each joint point stands for an edge stored as two vertex indices, so edgeCount 8 gives 4
    // joint points.
    this.jointPoints = new Point[this.shape.edgeCount / 2];
    for (int i = 0; i < this.jointPoints.length; i++) {
      this.jointPoints[i] = new Point();
    }
    this.pointsValid = false;
    this.jointsValid = false;
  }

   
  public final boolean isActive() {
    return this.active;
  }

   
  public final boolean isRotatable() {
    return this.rotatable;
  }

   
  public final void setRotatable(boolean rotatable) {
    this.rotatable = rotatable;
  }

   
  public final void disableCollision(boolean noCollision) {
    this.collidable = false;
  }

   
  public final void setSolid(boolean solid) {
    this.solid = solid;
  }

   
  /**
   * An inactive body reports zero, so any impulse scaled by this value leaves it unchanged.
   */
  public final long getInverseMass() {
    if (this.active) {
      return this.shape.inverseMass;
    }
    return 0L;
  }

   
  public final long getInverseInertia() {
    if (this.active) {
      return this.shape.inverseInertia;
    }
    return 0L;
  }

   
  /**
   * Both caches are marked stale first so that updateBounds rebuilds the world points from the
   * current pose.
   */
  public final void reset(int delta) {
    this.pointsValid = false;
    this.jointsValid = false;
    this.updateBounds(delta);
  }

   
  public final Point transformPoint(Point localPoint) {
    // Rotates by the cached transform and then adds position, giving a world point in the same
    // units as position.
    Point worldPoint = this.transform.transform(localPoint);
    worldPoint.x += this.position.x;
    worldPoint.y += this.position.y;
    return worldPoint;
  }

   
  /**
   * Same mapping as transformPoint, but the result is written into the caller's resultPoint.
   */
  public final void transform(Point localPoint, Point resultPoint) {
    this.transform.transform(localPoint, resultPoint);
    resultPoint.x += this.position.x;
    resultPoint.y += this.position.y;
  }

   
  public final void transformWithPivot(Point localPoint, Point resultPoint) {
    resultPoint.x = localPoint.x;
    resultPoint.y = localPoint.y;
    resultPoint.rotate(this.spin);
    resultPoint.x += this.velocity.x;
    resultPoint.y += this.velocity.y;
  }

   
  /**
   * Counterpart of transformWithPivot that uses the correction pair spinOffset and pivot.
   */
  protected final void transformAlt(Point localPoint, Point resultPoint) {
    resultPoint.x = localPoint.x;
    resultPoint.y = localPoint.y;
    resultPoint.rotate(this.spinOffset);
    resultPoint.x += this.pivot.x;
    resultPoint.y += this.pivot.y;
  }

   
  public final Shape getShape() {
    return this.shape;
  }

   
  public final void setShape(Shape collisionShape) {
    this.shape = collisionShape;
    // Resizes the caches for the new shape and marks them stale.
    this.rebuildArrays();
  }

   
  /**
   * Computes the vertices only on the first call after a pose change; the returned array is the
   * cache itself and is overwritten the next time it is rebuilt.
   */
  public final Point[] getWorldPoints() {
    if (!this.pointsValid) {
      this.shape.computeWorld(this.position, this.transform, this.worldPoints);
      this.pointsValid = true;
    }
    return this.worldPoints;
  }

   
  /**
   * Edge i uses the vertex indices edges[2i] and edges[2i+1]; each entry is built from those two
   * world vertices, then normalized and turned perpendicular.
   */
  public final Point[] getJointPoints() {
    if (!this.jointsValid) {
      if (!this.pointsValid) {
        this.getWorldPoints();
      }
      // The scan stops at the first negative start index, and entries past it keep their old
      // values.
      for (int i = 0; i < this.jointPoints.length && this.shape.edges[i << 1] >= 0; i++) {
        this.jointPoints[i].set(this.worldPoints[this.shape.edges[i << 1]], this.worldPoints[this.shape.edges[(i << 1) + 1]]);
        this.jointPoints[i].normalize();
        this.jointPoints[i].perpendicular();
      }
      this.jointsValid = true;
    }
    return this.jointPoints;
  }

   
  public final int getRotation() {
    return this.rotation;
  }

   
  public final Rotation getTransform() {
    return this.transform;
  }

   
  public final Point getPosition() {
    return this.position;
  }

   
  /**
   * Any rotation change, including the one made by integrate, also unfreezes the body and marks
   * both caches stale.
   */
  public final void setRotation(int angle) {
    this.rotation = MathUtil.normalizeAngle(angle);
    this.transform.setAngle(this.rotation);
    this.pointsValid = false;
    this.jointsValid = false;
    this.frozen = false;
  }

   
  /**
   * Wraps by repeatedly adding or subtracting the same constant, so -10 becomes that constant
   * minus 10; unlike setRotation it leaves frozen unchanged.
   */
  public final void normalizeRotation(int angle) {
    this.rotation = angle;
    while (this.rotation < 0) {
      this.rotation += 105414356;
    }
    while (this.rotation > 105414356) {
      this.rotation -= 105414356;
    }
    this.transform.setAngle(this.rotation);
    this.pointsValid = false;
    this.jointsValid = false;
  }

   
  /**
   * Adds velocityDelta scaled by dt to the velocity; ignored when the body is inactive or frozen.
   */
  public final void moveBy(Point velocityDelta, int dt) {
    if (this.active && !this.frozen) {
      this.velocity.addScaled(velocityDelta, dt);
    }
  }

   
  /**
   * The cross product of contact point and force is computed in long to avoid int overflow; the
   * velocity changes by inverseMass times force shifted right by 24, so inverseMass 4096 and
   * force.x 8192 add 2 to velocity.x.
   */
  public final void pushBack(Point force, Point contactPoint) {
    if (this.active && !this.frozen) {
      if (this.rotatable) {
        // The cross product of contact point and force, scaled twice by 4096, changes spin only
        // while the rotatable flag is set.
        this.spin -= ((contactPoint.x * (long) force.y - contactPoint.y * (long) force.x) >> 12) * this.shape.inverseInertia >> 12;
      }
      this.velocity.x += this.shape.inverseMass * force.x >> 24;
      this.velocity.y += this.shape.inverseMass * force.y >> 24;
    }
  }

   
  /**
   * Mirrors pushBack with every sign flipped; since the product is negated before the shift, a
   * product of 2^23 adds 0 in pushBack but -1 here.
   */
  final void pushFront(Point force, Point contactPoint) {
    if (this.active && !this.frozen) {
      if (this.rotatable) {
        this.spin += ((contactPoint.x * (long) force.y - contactPoint.y * (long) force.x) >> 12) * this.shape.inverseInertia >> 12;
      }
      this.velocity.x += (-this.shape.inverseMass * force.x) >> 24;
      this.velocity.y += (-this.shape.inverseMass * force.y) >> 24;
    }
  }

   
  /**
   * Same impulse as pushBack but into pivot and spinOffset; applyCorrection later folds them into the
   * pose and clears them.
   */
  public final void rotateAround(Point force, Point contactPoint) {
    if (this.active && !this.frozen) {
      if (this.rotatable) {
        this.spinOffset -= ((contactPoint.x * (long) force.y - contactPoint.y * (long) force.x) >> 12) * this.shape.inverseInertia >> 12;
      }
      this.pivot.x += this.shape.inverseMass * force.x >> 24;
      this.pivot.y += this.shape.inverseMass * force.y >> 24;
    }
  }

   
  /**
   * Mirror of rotateAround with the signs flipped, writing into the same correction buffer.
   */
  final void rotateAroundInverse(Point force, Point contactPoint) {
    if (this.active && !this.frozen) {
      if (this.rotatable) {
        this.spinOffset += ((contactPoint.x * (long) force.y - contactPoint.y * (long) force.x) >> 12) * this.shape.inverseInertia >> 12;
      }
      this.pivot.x += (-this.shape.inverseMass * force.x) >> 24;
      this.pivot.y += (-this.shape.inverseMass * force.y) >> 24;
    }
  }

   
  /**
   * Only the linear velocity changes; spin is left alone.
   */
  public final void applyOffset(Point offset) {
    if (this.active && !this.frozen) {
      this.velocity.x += this.shape.inverseMass * offset.x >> 24;
      this.velocity.y += this.shape.inverseMass * offset.y >> 24;
    }
  }

   
  /**
   * Spin falls by inverseInertia times spinDelta shifted right by 12; nothing happens unless the
   * body is also rotatable.
   */
  public final void spinBy(int spinDelta) {
    if (this.active && this.rotatable && !this.frozen) {
      this.spin -= this.shape.inverseInertia * spinDelta >> 12;
    }
  }

   
  /**
   * Rotation falls by spin times dt shifted right by 12, so spin 4096 with dt 2048 lowers it by
   * 2048; setRotation then marks the caches stale.
   */
  public final void integrate(int dt) {
    if (this.active && !this.frozen) {
      this.position.addScaled(this.velocity, dt);
      this.setRotation(this.rotation - (int) (((long) this.spin * dt) >> 12));
    }
  }

   
  /**
   * The pivot is scaled through scratchPoint so that the buffer itself stays unscaled until it is
   * cleared, after which each correction is applied only once.
   */
  public final void applyCorrection(int dt) {
    if (this.active && !this.frozen) {
      scratchPoint.x = this.pivot.x;
      scratchPoint.y = this.pivot.y;
      scratchPoint.scale(dt);
      this.position.x += scratchPoint.x;
      this.position.y += scratchPoint.y;
      this.setRotation(this.rotation - (int) (((long) this.spinOffset * dt) >> 12));
      this.spinOffset = 0;
      this.pivot.set(0, 0);
    }
  }

   
  /**
   * The box starts at the first world vertex, so the shape needs at least one vertex; a
   * CompositeShape expands it once per child, using shapeOffsets as each child's start index into
   * the shared arrays.
   */
  protected final void updateBounds(int dt) {
    Point[] pts = this.getWorldPoints();
    this.maxX = pts[0].x;
    this.minY = pts[0].y;
    this.minX = pts[0].x;
    this.maxY = pts[0].y;
    if (this.shape instanceof CompositeShape) {
      CompositeShape comp = (CompositeShape) this.shape;
      for (int i = 0; i < comp.shapes.length; i++) {
        this.expandBounds(comp.shapes[i], comp.shapeOffsets[i], dt);
      }
    } else {
      this.expandBounds(this.shape, 0, dt);
    }
  }

   
  // Grows the bounds to cover the shape now and after dt; offsets get each vertex's displacement.
  private final void expandBounds(Shape subShape, int vertexOffset, int dt) {
    Point[] pts = this.getWorldPoints();
    if (subShape.vertices.length > 1) {
      // The angle the body will have after dt, found the same way integrate advances it.
      int angle = MathUtil.normalizeAngle(this.rotation - (int) ((this.spin * (long) dt) >> 12));
      scratchTransform.setAngle(angle);
      Point[] verts = subShape.vertices;
      Point pos = scratchPoint;
      pos.x = this.position.x;
      pos.y = this.position.y;
      // Position the body would have after dt, kept in scratchPoint.
      pos.addScaled(this.velocity, dt);
      for (int i = 0; i < subShape.vertices.length; i++) {
        scratchTransform.transform(verts[i], this.offsets[vertexOffset + i]);
        this.offsets[vertexOffset + i].x += pos.x;
        this.offsets[vertexOffset + i].y += pos.y;
        // The predicted vertex less the current one is the vertex's displacement over dt.
        this.offsets[vertexOffset + i].x -= pts[vertexOffset + i].x;
        this.offsets[vertexOffset + i].y -= pts[vertexOffset + i].y;
      }
      // Each vertex widens the box twice, once where it is now and once at its predicted place.
      int end = vertexOffset + subShape.vertices.length;
      for (int i = vertexOffset; i < end; i++) {
        if (this.minX > pts[i].x) {
          this.minX = pts[i].x;
        }
        if (this.maxX < pts[i].x) {
          this.maxX = pts[i].x;
        }
        if (this.minY > pts[i].y) {
          this.minY = pts[i].y;
        }
        if (this.maxY < pts[i].y) {
          this.maxY = pts[i].y;
        }
        if (this.minX > pts[i].x + this.offsets[i].x) {
          this.minX = pts[i].x + this.offsets[i].x;
        }
        if (this.maxX < pts[i].x + this.offsets[i].x) {
          this.maxX = pts[i].x + this.offsets[i].x;
        }
        if (this.minY > pts[i].y + this.offsets[i].y) {
          this.minY = pts[i].y + this.offsets[i].y;
        }
        if (this.maxY < pts[i].y + this.offsets[i].y) {
          this.maxY = pts[i].y + this.offsets[i].y;
        }
      }
    } else {
      // For a circle at x 0 with radius 4096 and dispX 8192, the box spans x from -4096 to 12288.
      int dispX = (int) (((long) this.velocity.x * dt) >> 12);
      int dispY = (int) (((long) this.velocity.y * dt) >> 12);
      if (this.minX > this.position.x - subShape.radius) {
        this.minX = this.position.x - subShape.radius;
      }
      if (this.maxX < this.position.x + subShape.radius) {
        this.maxX = this.position.x + subShape.radius;
      }
      if (this.minY > this.position.y - subShape.radius) {
        this.minY = this.position.y - subShape.radius;
      }
      if (this.maxY < this.position.y + subShape.radius) {
        this.maxY = this.position.y + subShape.radius;
      }
      if (this.minX > this.position.x - subShape.radius + dispX) {
        this.minX = this.position.x - subShape.radius + dispX;
      }
      if (this.maxX < this.position.x + subShape.radius + dispX) {
        this.maxX = this.position.x + subShape.radius + dispX;
      }
      if (this.minY > this.position.y - subShape.radius + dispY) {
        this.minY = this.position.y - subShape.radius + dispY;
      }
      if (this.maxY < this.position.y + subShape.radius + dispY) {
        this.maxY = this.position.y + subShape.radius + dispY;
      }
      // The circle's single offset entry becomes its velocity scaled by dt.
      this.offsets[vertexOffset].x = this.velocity.x;
      this.offsets[vertexOffset].y = this.velocity.y;
      this.offsets[vertexOffset].scale(dt);
    }
  }

   
  /**
   * Factors are fractions of 4096; 4096 or more skips damping, and spin 1000 with angularDamping
   * 2048 becomes 500.
   */
  protected final void damp(int linearDamping, int angularDamping) {
    if (linearDamping < 4096) {
      this.velocity.scale(linearDamping);
    }
    if (angularDamping < 4096) {
      this.spin = (int) (((long) this.spin * angularDamping) >> 12);
    }
  }

   
  /**
   * The pooled flag keeps a contact from entering World.pool twice; once the pool is full, the
   * remaining contacts are only unlinked.
   */
  protected final void releaseSlots() {
    for (int i = 0; i < this.slotCount; i++) {
      if (!this.slots[i].pooled && World.poolSize < World.pool.length) {
        World.pool[World.poolSize++] = this.slots[i];
        this.slots[i].pooled = true;
      }
      this.slots[i] = null;
    }
    this.slotCount = 0;
  }

   
  /**
   * A ninth contact is dropped without notice.
   */
  protected final void addSlot(Contact contact) {
    if (this.slotCount < 8) {
      this.slots[this.slotCount] = contact;
      this.slotCount++;
    }
  }

   
  /**
   * Stops at the first null and matches the other body on either side of a contact.
   */
  protected final Contact findSlot(Body other) {
    for (int i = 0; i < this.slots.length && this.slots[i] != null; i++) {
      if (this.slots[i].bodyB == other || this.slots[i].bodyA == other) {
        return this.slots[i];
      }
    }
    return null;
  }

   
  /**
   * Edge indices are compared in the contact's own orientation: when other is bodyB, indexA must
   * equal edgeA; when other is bodyA, the two are swapped.
   */
  protected final Contact findSlotFor(int edgeA, Body other, int edgeB) {
    for (int i = 0; i < this.slots.length && this.slots[i] != null; i++) {
      if ((this.slots[i].bodyB == other && this.slots[i].indexB == edgeB && this.slots[i].indexA == edgeA)
              || (this.slots[i].bodyA == other && this.slots[i].indexA == edgeB && this.slots[i].indexB == edgeA)) {
        return this.slots[i];
      }
    }
    return null;
  }

   
  public final void deactivate(boolean skipRemoval) {
    // Once inactive, the body reports zero inverse mass and inertia, and all motion methods stop
    // acting on it.
    this.active = false;
  }

   
  public final ResourceLoader getResource() {
    return this.resource;
  }

   
  public final void setResource(ResourceLoader loader) {
    this.resource = loader;
  }
}

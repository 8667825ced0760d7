package com.renrolia.GetTheCookies;

import java.util.Vector;

import unnamed.Body;
import unnamed.ContactPool;
import unnamed.DataReader;
import unnamed.MathUtil;
import unnamed.Sentinel;
import unnamed.Point;

/**
 * Contact pool that also holds a clock point and a list of children.
 */
public final class ActorGroup extends ContactPool {
    final Point clock;
    final Vector children;
    BubbleBody currentTarget;
    Body currentAction;

    /**
     * Creates an empty contact pool.
     *
     */
    public ActorGroup() { clock = new Point(); children = new Vector(10, 10); currentTarget = null; currentAction = null; }

    private ActorGroup(ContactPool that) { super(that); clock = new Point(); children = new Vector(10, 10); currentTarget = null; currentAction = null; }

    public static ActorGroup fromResource(String path) {
        // Each body resource read from the file is built as a SpriteSpec.
        return new ActorGroup(read(new DataReader(path), new SpriteSpec()));
    }

    public static SpriteSpec actionOf(Object body) {
        // Throws a ClassCastException if the argument is not a Body, or if its resource is not a
        // SpriteSpec.
        return (SpriteSpec) ((Body) body).getResource();
    }

    /**
     * Null bodies are ignored, so the superclass never receives null.
     */
    public final void addActionSafely(Body body) {
        if (body != null) {
            super.addActionSafely(body);
        }
    }

    /**
     * Deactivates and returns every active body to the pool, frees everything left, then adds one
     * new Sentinel.
     */
    public final void reset() {
        // Always index 0, because each pass shrinks the active list.
        while (bodyCount() > 0) {
            Body body = getBodies()[0];
            body.deactivate(false);
            body.disableCollision(false);
            body.reset(MathUtil.toFixed(1));
            addActionSafely(body);
        }
        while (jointCount() > 0) {
            removeJoint(getJoints()[0]);
        }
        add(new Sentinel());
        removedSlots.removeAllElements();
    }
}

/*
 * World subclass that is either built empty or copied from a world read from a resource with
 * SpriteSpec entries. specOf reads a body's SpriteSpec back. reset strips every body and joint and
 * then adds a fresh Sentinel, so the same world can be refilled.
 */
package com.renrolia.GetTheCookies;

import java.util.Vector;

import unnamed.Body;
import unnamed.World;
import unnamed.DataReader;
import unnamed.MathUtil;
import unnamed.Sentinel;
import unnamed.Point;

/**
 * The game's physics world: also holds its drawing offset, its rope layers, the bone and the dog.
 */
public final class GameWorld extends World {
    final Point offset;
    final Vector ropeLayers;
    BubbleBody bone;
    Body dog;

    /**
     * Creates an empty world.
     *
     */
    public GameWorld() { offset = new Point(); ropeLayers = new Vector(10, 10); bone = null; dog = null; }

    private GameWorld(World that) { super(that); offset = new Point(); ropeLayers = new Vector(10, 10); bone = null; dog = null; }

    public static GameWorld fromResource(String path) {
        return new GameWorld(read(new DataReader(path), new SpriteSpec()));
    }

    public static SpriteSpec specOf(Object body) {
        // Throws ClassCastException unless body is a Body whose resource is a SpriteSpec.
        return (SpriteSpec) ((Body) body).getResource();
    }

    public final void removeBody(Body body) {
        if (body != null) {
            super.removeBody(body);
        }
    }

    public final void reset() {
        // Each pass takes element 0 and relies on the removal lowering bodyCount; otherwise the
        // loop would not end.
        while (bodyCount() > 0) {
            Body body = getBodies()[0];
            body.deactivate(false);
            body.disableCollision(false);
            body.reset(MathUtil.toFixed(1));
            removeBody(body);
        }
        while (jointCount() > 0) {
            removeJoint(getJoints()[0]);
        }
        add(new Sentinel());
        removedSlots.removeAllElements();
    }
}

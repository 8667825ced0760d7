// A rope made of a chain of rope joints hung from a fixed body: cut it, let it blink, then drop it
// from the world and the screen. Plain ropes draw as a line; RopeRenderer and VineSprite draw more.
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Body;
import unnamed.Director;
import unnamed.Game;
import unnamed.Node;
import unnamed.Rope;

public class RopeLayer extends Node {
    /** The joints of the chain, from the fixed end to the hanging end. */
    Rope[] ropes;
    int ropeCount;
    /** The fixed end; it stays in the world when the rope goes. */
    Body groundBody;
    GameWorld world;
    /** True once the rope is cut and blinking. */
    boolean blinking;
    long blinkEndTime;
    long nextBlinkTime;
    int blinkInterval;
    /** Shown or hidden while blinking. */
    boolean blinkShown;

    public RopeLayer(int segmentCount, GameWorld world) {
        // There is always at least one slot, even when segmentCount is 0 or negative. addRope
        // throws once it is called more times than there are slots.
        this.ropes = new Rope[Math.max(segmentCount, 1)];
        this.ropeCount = 0;
        this.world = world;
        this.blinking = false;
        this.blinkInterval = 100;
        this.blinkShown = true;
    }

    /**
     * The joint enters the world as soon as it is added.
     */
    public final void addRope(Rope rope) {
        this.ropes[this.ropeCount++] = rope;
        this.world.addJoint(rope);
    }

    /**
     * Cuts the rope: its joints leave the world, so the hanging body falls, and it blinks for the
     * given number of milliseconds before it goes.
     */
    public void cut(int duration) {
        // A second cut while blinking does nothing, so the joints are removed and ropesCut is
        // counted only once.
        if (!this.blinking) {
            for (int i = 0; i < this.ropeCount; ++i) {
                this.world.removeJoint(this.ropes[i]);
            }
            ++GameHelper.ropesCut;
            this.blinking = true;
            // Starting at now makes the first draw after the cut toggle visibility straight away.
            this.nextBlinkTime = Director.now;
            this.blinkEndTime = Director.now + duration;
        }
    }

    /**
     * Removes the link bodies and any joints left from the world, then this layer from the world's
     * list and from the screen.
     */
    public void removeFromWorld() {
        for (int i = 0; i < this.ropeCount; ++i) {
            // Only each joint's body A is removed and the ground body is skipped. The last joint's
            // body B stays in the world.
            if (this.ropes[i].getBodyA() != this.groundBody) {
                this.world.removeBody(this.ropes[i].getBodyA());
            }
            // A cut rope's joints already left the world in cut(), so they are removed here only
            // for an uncut rope.
            if (!this.blinking) {
                this.world.removeJoint(this.ropes[i]);
            }
        }
        this.world.ropeLayers.removeElement(this);
        this.removeFromParent(true);
    }

    public void draw(Graphics g) {
        if (this.blinking) {
            long now = Director.now;
            if (now > this.blinkEndTime) {
                this.removeFromWorld();
            } else if (!Game.tabletMode && this.nextBlinkTime <= now) {
                this.nextBlinkTime = now + this.blinkInterval;
                this.blinkShown = !this.blinkShown;
            }
            if (!this.blinkShown) {
                return;
            }
        }
        g.setClip(0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
        // The rope's brown is ORed with the node's color.
        g.setColor(0x915e36 | this.color);
        for (int i = 0; i < this.ropeCount; ++i) {
            Body a = this.ropes[i].getBodyA();
            Body b = this.ropes[i].getBodyB();
            // A body's y is already the drawing y (the canvas is shifted down by the screen height).
            g.drawLine(a.getPosition().getX(), a.getPosition().getY(), b.getPosition().getX(), b.getPosition().getY());
        }
    }
}

/*
 * Turns a swipe into rope cuts and a fading red trail. Touches reach addPoint through onPress or
 * handleEvent. addPoint drops points within about 10 px of the last accepted one and stores the
 * rest with y negated. It then tests the stroke from the previous point against every rope in the
 * level's rope layers and cuts the ropes it crosses. draw renders up to 8 newest points as a
 * tapered strip and shortens the visible tail every 75 ms until clear empties it.
 */
package com.renrolia.GetTheCookies;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Body;
import unnamed.Director;
import unnamed.Game;
import unnamed.Interpolator;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.Rope;
import unnamed.Rotation;

public final class SwipeTrail extends Node {
    public SwipeTrail(GameWorld level) {
        this.level = level;
        this.trailPoints.removeAllElements();
    }

    public final void addPoint(Point point) {
        int deltaX = this.lastPoint.x - point.x;
        int deltaY = this.lastPoint.y - point.y;
        if (deltaX < 0) deltaX = -deltaX;
        if (deltaY < 0) deltaY = -deltaY;
        int major;
        int minor;
        if (deltaX < deltaY) {
            major = deltaY;
            minor = deltaX;
        } else {
            major = deltaX;
            minor = deltaY;
        }
        // approximate distance to the last point without a square root
        int dist = minor * 441 + 1007 * major;
        if (major < minor << 4) dist -= major * 40;
        // Adding 512 before the shift by 10 rounds the scaled sum; for deltas 30 and 40, 13230 +
        // 40280 - 1600 = 51910 gives 51, against a true 50.
        int travelled = (dist + 512) >> 10;
        // A rejected point leaves lastPoint unchanged, so a slow drag is measured from the last
        // accepted point until it moves far enough.
        if (travelled <= 10)
            return;
        this.trailLength++;
        // trailLength caps how many of the newest points are drawn, while trailPoints keeps
        // growing until clear.
        if (this.trailLength > 8) this.trailLength = 8;
        this.trailPoints.addElement(Point.create(point.x, -point.y));
        // A cut test needs a segment, so the first stored point only sets lastPoint.
        if (this.trailPoints.size() > 1) {
            Point trailStart = this.lastPoint;
            for (int i = 0; i < this.level.ropeLayers.size(); i++) {
                RopeLayer ropeLayer = (RopeLayer) this.level.ropeLayers.elementAt(i);
                for (int j = 0; j < ropeLayer.ropeCount; j++) {
                    Rope rope = ropeLayer.ropes[j];
                    Body a = rope.getBodyA();
                    Body b = rope.getBodyB();
                    // Each rope is tested as the straight segment between its two bodies, with y
                    // flipped.
                    this.scratchA.set(a.getPosition().getX(), -a.getPosition().getY());
                    this.scratchB.set(b.getPosition().getX(), -b.getPosition().getY());
                    if (!GameHelper.segmentsIntersect(trailStart, point, this.scratchA, this.scratchB)) {
                        continue;
                    }
                    this.hitCount++;
                    ropeLayer.cut(j);
                    // Only one rope per layer is replaced for each segment, and scanning stops
                    // after cut.
                    break;
                }
            }
            // Hits add up across segments until the fade in draw zeroes them, so three cuts
            // between two fade ticks unlock achievement 7.
            if (this.hitCount >= 3) {
                AchievementManager.unlock(7);
            }
        }
        this.lastPoint.set(point.x, point.y);
    }


    public final boolean isPressed() {
        // -1 means no slot: onPress clears it, while handleEvent records the queued event's slot.
        return this.pressedButton != -1;
    }

    public final boolean ownsSlot(int button) {
        return this.pressedButton == button;
    }

    public final void onPress(Point pos) {
        this.pressedButton = -1;
        this.addPoint(pos);
    }

    public final void handleEvent(QueuedEvent event) {
        this.pressedButton = event.slot;
        this.addPoint(event.position);
    }

    final void clear() {
        this.trailLength = 0;
        this.drawing = false;
        this.trailPoints.removeAllElements();
    }

    public final void draw(Graphics g) {
        int pointCount = this.trailPoints.size();
        if (pointCount > 1 && this.trailLength > 1) {
            // The clip spans y from -screenHeight to 0, where the negated stored points fall.
            g.setClip(0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
            int halfWidth;
            if (pointCount >= 3) {
                this.drawing = true;
                // Skips older points so only the last trailLength are drawn; 12 points with a
                // length of 8 start at index 4.
                int startIndex = pointCount > this.trailLength ? pointCount - this.trailLength : 0;
                g.setColor(0xFFFF0000);
                Point p1 = (Point) this.trailPoints.elementAt(startIndex);
                this.offset.set(0, 0);
                for (int idx = startIndex + 1; idx < pointCount; idx++) {
                    Point p2 = (Point) this.trailPoints.elementAt(idx);
                    this.segment.set((p2.x - p1.x) << 9, (p2.y - p1.y) << 9);
                    // The half-width grows 1, 2, 3 from the oldest drawn segment and then stays at
                    // 3, which tapers the tail.
                    if (idx == startIndex + 1) {
                        halfWidth = 1;
                    } else if (idx == startIndex + 2) {
                        halfWidth = 2;
                    } else {
                        halfWidth = 3;
                    }
                    scalePerp(this.segment, halfWidth, this.perpScale, this.perpProduct);
                    // Each quad starts from the previous segment's offset at p1, so neighbouring
                    // quads share an edge; the first one starts at zero width.
                    this.polyX[0] = p1.x + this.offset.x;
                    this.polyX[1] = p1.x - this.offset.x;
                    this.polyX[2] = p2.x - this.segment.x;
                    this.polyX[3] = p2.x + this.segment.x;
                    this.polyY[0] = p1.y + this.offset.y;
                    this.polyY[1] = p1.y - this.offset.y;
                    this.polyY[2] = p2.y - this.segment.y;
                    this.polyY[3] = p2.y + this.segment.y;
                    // The newest segment closes to a point at the last sample, which gives the
                    // trail a pointed tip.
                    if (p2 == this.trailPoints.lastElement()) {
                        this.polyX[3] = this.polyX[2] = p2.x;
                        this.polyY[3] = this.polyY[2] = p2.y;
                    }
                    this.offset.copyFrom(this.segment);
                    Rotation.fillPolygon(g, this.polyX, this.polyY);
                    p1 = p2;
                }
            } else {
                // Exactly two points are joined by a thin line instead.
                this.drawing = true;
                int startIndex = pointCount > this.trailLength ? pointCount - this.trailLength : 0;
                g.setColor(0xFFFF0000);
                Point p1 = (Point) this.trailPoints.elementAt(startIndex);
                for (int idx = startIndex + 1; idx < pointCount; idx++) {
                    Point p2 = (Point) this.trailPoints.elementAt(idx);
                    g.drawLine(p1.x, p1.y, p2.x, p2.y);
                    p1 = p2;
                }
            }
        }
        // Each tick past 75 ms drops one point from the visible tail; a trail of 8 is gone after
        // about nine ticks, when clear runs.
        if (this.drawing && Director.now - this.lastFadeTime > 75L) {
            this.hitCount = 0;
            if (this.trailLength != 0) {
                this.trailLength--;
            } else {
                this.clear();
            }
            this.lastFadeTime = Director.now;
        }
    }

    // turns the vector into its perpendicular and rescales it by the given width
    private static void scalePerp(Point v, int width, Interpolator scale, Interpolator product) {
        // (1536, 2048) at width 3 becomes roughly (-2.4, 1.8), because the perpendicular (-2048,
        // 1536) has length 2560; value() then turns each part into an int.
        v.set(-v.y, v.x);
        scale.set((long) v.x * v.x + (long) v.y * v.y);
        scale.sqrt();
        scale.invert();
        scale.scale(width);
        product.set(scale);
        product.scale(v.x);
        v.x = product.value();
        product.set(scale);
        product.scale(v.y);
        v.y = product.value();
    }

    private int hitCount = 0;
    private int trailLength = 0;
    private final GameWorld level;
    private long lastFadeTime = System.currentTimeMillis();
    private final Vector trailPoints = new Vector(64, 64);
    private final Point lastPoint = new Point();
    private final Point scratchA = new Point();
    private final Point scratchB = new Point();
    private int pressedButton = -1;
    private boolean drawing = false;
    private Interpolator perpScale = new Interpolator();
    private Interpolator perpProduct = new Interpolator();
    private Point segment = new Point();
    private int[] polyY = new int[4];
    private int[] polyX = new int[4];
    private Point offset = new Point();
}

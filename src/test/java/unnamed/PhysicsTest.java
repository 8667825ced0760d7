package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// The physics world stepped as GameScreen steps it: 30 ms frames (dt 122 in 20.12 s), gravity
// 200 px/s² toward +y (down the screen). Positions are 20.12 px.
public class PhysicsTest {
    /**
     * 30 × 4096 / 1000 = 122.88, truncated to 122. A second is therefore about 33.6 frames, and 34
     * frames stand for one second below.
     */
    static final int DT = MathUtil.toFixed(30) / 1000;

    static World world() {
        World w = new World();
        w.setGravity(200);
        w.setEnabled(true);
        w.setIterations(30);
        w.setSubsteps(15);
        return w;
    }

    static void run(World w, int frames) {
        for (int i = 0; i < frames; i++) {
            w.step(DT);
            w.stepPhysics();
        }
    }

    /**
     * Converts 20.12 fixed point to pixels.
     */
    static double px(int f) {
        return f / 4096.0;
    }

    @Test
    public void dynamicBodyFalls() {
        World w = world();
        // Starts at y -300 and should fall about 100 px, toward -200.
        Body b = new Body(100, -300, Shape.create(15), true);
        w.addBody(b);
        run(w, 34);
        // about g t² / 2 = 100 px in one second, a little less for the damping
        assertEquals(-200, px(b.getPosition().y), 25);
        assertEquals(100, px(b.getPosition().x), 0.01);
        assertTrue(b.velocity.y > 0);
    }

    @Test
    public void ropeHoldsAtItsLengthTillRemoved() {
        World w = world();
        // The anchor is static and collides with nothing, so it cannot push the bone off its
        // swing.
        Body anchor = new Body(120, -290, Shape.create(2), false);
        anchor.disableCollision(true);
        // the bone starts level with the anchor and 70 px aside, on a rope of 70 px: it swings
        Body bone = new Body(190, -290, Shape.create(15), true);
        Rope rope = new Rope(anchor, bone, new Point(), new Point(), 70);
        w.addBody(anchor);
        w.addBody(bone);
        w.addJoint(rope);
        double leftmost = 190;
        for (int i = 0; i < 100; i++) {
            run(w, 1);
            double dx = px(bone.getPosition().x) - 120, dy = px(bone.getPosition().y) + 290;
            // The rope never lets the bone get more than 1 px beyond its 70 px length.
            assertTrue("frame " + i + ": " + Math.sqrt(dx * dx + dy * dy), Math.sqrt(dx * dx + dy * dy) < 71);
            leftmost = Math.min(leftmost, px(bone.getPosition().x));
        }
        // Below 70 means the bone swung more than 50 px past the anchor on the far side.
        assertTrue("it swings through the bottom and up the other side: " + leftmost, leftmost < 70);
        w.removeJoint(rope);
        double y = px(bone.getPosition().y);
        run(w, 30);
        // Once the rope is removed, the bone falls freely, more than 40 px in 30 frames.
        assertTrue(px(bone.getPosition().y) > y + 40);
    }

    // a 200x20 box around its centre
    static Shape box() {
        Shape box = new Shape();
        // Half-extents of 100 and 10 px in 20.12.
        int hw = 100 << 12, hh = 10 << 12;
        box.vertices = new Point[] { new Point(-hw, -hh), new Point(hw, -hh), new Point(hw, hh), new Point(-hw, hh) };
        // Counts index entries, not edges: four edges of two vertex indices each.
        box.edgeCount = 8;
        box.edges = new int[] { 0, 1, 1, 2, 2, 3, 3, 0 };
        return box;
    }

    @Test
    public void bodyComesToRestOnAStaticOne() {
        World w = world();
        w.addBody(new Body(120, -50, box(), false));
        Body bone = new Body(120, -120, Shape.create(15), true);
        w.addBody(bone);
        run(w, 100);
        // the box's top is at -60, so the bone's centre rests at -75
        assertEquals(-75, px(bone.getPosition().y), 2);
        assertEquals(0, px(bone.velocity.y), 5);
        assertTrue(w.contactCount() > 0);
    }

    // the broad phase box: a resting box covers its corners, a fast ball also where it will be
    // after the step
    @Test
    public void boundsCoverTheShapeNowAndAfterTheStep() {
        Body box = new Body(120, -50, box(), false);
        box.reset(DT);
        // The box spans x 120 ± 100 and y -50 ± 10.
        assertEquals(20, px(box.minX), 0);
        assertEquals(220, px(box.maxX), 0);
        assertEquals(-60, px(box.minY), 0);
        assertEquals(-40, px(box.maxY), 0);
        Body ball = new Body(120, -50, Shape.create(15), true);
        ball.velocity.set(5000 << 12, 0); // 5000 px/s: 149 px in a 30 ms step
        ball.reset(DT);
        // The ball spans 135 now, and 5000 × 122 / 4096 ≈ 148.9 px further after the step.
        assertEquals(120 + 15 + 5000 * DT / 4096.0, px(ball.maxX), 0.01);
    }

    // a body made inactive at a point stays there; a rotation is kept within one turn; damping a
    // fast spin slows it without changing its sign
    @Test
    public void bodyStateRules() {
        World w = world();
        Body still = new Body(Point.create(100 << 12, -300 << 12), Shape.create(15), false);
        w.addBody(still);
        run(w, 10);
        assertEquals(-300, px(still.getPosition().y), 0);
        still.normalizeRotation(105414356 + 1000);
        assertEquals(1000, still.rotation);
        still.spin = 1 << 24;
        still.damp(4096, 2048);
        // A spin of 1 << 24 halves to 1 << 23 and stays positive.
        assertEquals(1 << 23, still.spin);
    }

    // tools/make_levels.py, level 1: bone (120,100), dog (120,280), stars (120,150) (120,185)
    // (120,220), one rope from an anchor at (120,30); file y = screen y - 320
    @Test
    public void levelFileLoadsWhatItHolds() {
        final StringBuffer texts = new StringBuffer();
        World w = World.read(new DataReader("/lvl1.phy"), new ResourceLoader() {
            public ResourceLoader load(String text, int kind) { texts.append(kind).append(text).append(';'); return this; }
            public ResourceLoader copy() { return this; }
        });
        assertEquals("0static:bone.png;0dog;0static:star.png;0;1;1;1;1;1;1;", texts.toString());
        assertEquals(6, w.bodyCount());
        int[][] at = { { 120, 100 }, { 120, 280 }, { 120, 150 }, { 120, 185 }, { 120, 220 }, { 120, 30 } };
        int[] radius = { 15, 30, 10, 10, 10, 2 };
        String flags = "";
        for (int i = 0; i < 6; i++) {
            Body b = w.getBodies()[i];
            assertEquals(at[i][0] << 12, b.getPosition().x);
            // The shift binds after the subtraction, so this is (y - 320) << 12. The bone at
            // screen y 100 is at -220.
            assertEquals(at[i][1] - 320 << 12, b.getPosition().y);
            assertEquals(radius[i] << 12, b.getShape().radius);
            flags += (b.active ? "a" : "-") + (b.collidable ? "c" : "-") + (b.solid ? "s " : "- ");
        }
        // bone 1 dynamic; dog 8 sensor; stars 9 dynamic sensors; anchor 4 no collision
        assertEquals("acs -c- ac- ac- ac- --s ", flags);
        assertEquals(1 << 24, w.getBodies()[0].getShape().inverseMass);
        assertEquals(1, w.jointCount());
        Rope r = (Rope) w.getJoints()[0];
        assertSame(w.getBodies()[5], r.getBodyA());
        assertSame(w.getBodies()[0], r.getBodyB());
        assertEquals(70, r.getSpan());
        // A single one-second step, so velocity.y should equal the gravity of 200 px/s.
        w.step(MathUtil.toFixed(1));
        assertEquals("gravity 200 px/s²", 200 << 12, w.getBodies()[0].velocity.y);
    }
}

/*
 * Builds and runs one level of a rope-cutting physics game. The constructor loads the level's
 * physics world and gives each body a sprite chosen by the prefix of its text. It swaps the bone
 * body for a BubbleBody and rebuilds each rope on the bone as a chain of link bodies. Each update
 * while GameHelper.gameState is 0 steps the physics, handles bone contacts (spikes, bubbles,
 * stars, the dog), moves sprites to their bodies and animates the dog and its eyes. Keys 1–9 and
 * taps on numbered control spots cut a rope or fire a blower, and swipes go to SwipeTrail.
 * controlCount is the shared slot index into cuttableRopes, blowers and buttonPositions, so
 * placeBlower must run before that slot's count is incremented.
 */
package com.renrolia.GetTheCookies;

import java.util.Stack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapLabel;
import unnamed.Animation;
import unnamed.CCSpritePrecomputed;
import unnamed.CCTexture2D;
import unnamed.CCTextureLoader;
import unnamed.Interpolator;
import unnamed.Layer;
import unnamed.MenuItem;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.SelectionMenu;
import unnamed.Sprite;
import unnamed.Task;
import unnamed.ToggleItem;
import unnamed.Rotation;
import unnamed.TtfLabel;

public final class GameScreen extends Layer {
    /**
     * Static, so a tier value set by one constructor stays for later instances on the same screen.
     * It is the pixel radius used by both touch hit tests in onTouchBegan.
     */
    private static int touchRadius;
    /**
     * Force passed to the bone's launch call when a blower slot is triggered in removeRopeAt.
     */
    private static int blowForce;
    /**
     * Zero point used as both anchor offsets of every Rope in createRope and as the pivot in
     * update's transformWithPivot call.
     */
    private Point origin;
    /**
     * Scratch point reused for link body positions in buildRope and for the pivot call in update.
     */
    private Point tmpPos;
    /**
     * Bodies found during the contact loop are queued here and removed only after the loop ends.
     * The contains() check keeps a body from being queued twice when it shows up in several
     * contacts in one step.
     */
    private Stack pendingRemovals;
    /**
     * Reused by every createRope call instead of allocating one per segment.
     */
    private Interpolator segmentInterp;
    /**
     * Starts true so that the first update with the bone far from the dog sets the relaxed frame
     * and starts the idle loop.
     */
    private boolean dogOpen;
    /**
     * Indexed by control slot. For each rope, it ends up holding the segment made last inside
     * buildRope's loop, or the closing segment when the loop made none.
     */
    private unnamed.Rope[] cuttableRopes;
    private unnamed.Body[] blowers;
    /**
     * Position of each control slot with world y negated. onTouchBegan tests taps against these,
     * and a null entry means the slot is unused.
     */
    private Point[] buttonPositions;
    private ToggleItem pauseButton;
    private int margin;
    private SwipeTrail dragHandler;
    private int smoothedDelta;
    /**
     * Next free control slot, shared by ropes and blowers. The three slot arrays hold 9 entries,
     * matching keys 1–9.
     */
    private int controlCount;
    private int starsCollected;
    private GameWorld world;
    private Sprite background;
    /**
     * Divisors (one fifth of the screen) that turn the bone's distance from the dog into a pupil
     * offset of a few pixels.
     */
    private int eyeStepX;
    private int eyeStepY;
    private unnamed.Dot leftPupil;
    private unnamed.Dot rightPupil;
    private unnamed.Dot leftEye;
    private unnamed.Dot rightEye;
    private Sprite dogSprite;
    /**
     * Pupil rest position and the horizontal gap between the two pupils, both measured inside the
     * dog sprite.
     */
    private int pupilBaseX;
    private int pupilBaseY;
    private int pupilSpacing;
    /**
     * 5000 ms pause at the start of each idle loop. This one instance is reused each time the loop
     * is rebuilt.
     */
    private unnamed.DelayAction idleDelay;
    private String[] starFrames;
    private String[] crashFrames;
    private Animation starAnim;
    private Animation crashAnim;
    private Sprite cookie1;
    private Sprite cookie2;
    private Sprite cookie3;
    /**
     * Task invoked inside the dog's idle loop, between the plain and the mirrored run of the idle
     * frames.
     */
    private static Task idleTask;
    /**
     * Rope layer count seen at the end of the previous update. Zero means there is nothing to
     * compare yet.
     */
    private int lastRopeLayerCount;

    static {
        // Defaults for the smallest screens. The constructor raises them on taller screens.
        touchRadius = 30;
        blowForce = 3000;
        idleTask = new BarkSoundCallback();
    }

    public GameScreen() {
        this.origin = new Point(0, 0);
        this.tmpPos = new Point(0, 0);
        this.pendingRemovals = new Stack();
        this.segmentInterp = new Interpolator();
        this.dogOpen = true;
        // Nine slots each, one per number key NUM1–NUM9.
        this.cuttableRopes = new unnamed.Rope[9];
        this.blowers = new unnamed.Body[9];
        this.buttonPositions = new Point[9];
        this.margin = 5;
        this.smoothedDelta = 30;
        this.controlCount = 0;
        this.starsCollected = 0;
        this.idleDelay = unnamed.DelayAction.create(5000L);
        this.starFrames = new String[]{"stargame2.png", "stargame3.png", "stargame4.png"};
        this.crashFrames = new String[]{"crash1.png", "crash2.png", "crash3.png", "bubble.png"};
        // Sound effects are loaded only when audio is enabled. The background music below is
        // started in every case.
        if (unnamed.Game.audioEnabled) {
            unnamed.SoundPlayer.getInstance().load("ladrido_low." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_bolsadeaire." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_burbujaexplota." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_dogcry." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_huesoburbuja." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_notificacion." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_star." + GameConfig.soundExtension);
            unnamed.SoundPlayer.getInstance().load("getthecookie_sfx_starwins." + GameConfig.soundExtension);
        }
        unnamed.ImageCache.getInstance().load("bigStar.xml");
        unnamed.ImageCache.getInstance().load("gameplay.xml");
        this.starAnim = Animation.create(this.starFrames, 30);
        this.crashAnim = Animation.create(this.crashFrames, 30);
        // 0 means the level is in play. update only steps the world in this state, and dogReact
        // moves it to 2 once.
        GameHelper.gameState = 0;
        unnamed.SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_gameplay.mid");
        // One background image per world, anchored at its corner and placed at z -3 behind
        // everything else.
        this.background = Sprite.loadSprite("background" + GameHelper.currentWorld + ".png");
        this.background.setAnchorPoint(0, 0);
        this.addChildWithZOrder(this.background, -3);
        // Level file path, for example "/" + worldFolder + "lvl3.phy" when selectedLevel is 3.
        this.world = GameWorld.fromResource("/" + unnamed.Game.worldFolder + "lvl" + GameHelper.selectedLevel + ".phy");
        // Screen tiers: above 800 px tall, ropes, touch radius, blow force and margin are scaled
        // up. Mid sizes get only some of these changes.
        if (unnamed.Game.screenHeight > 800) {
            GameConfig.ropeSegmentLength = 20;
            GameConfig.maxRopeLength = 400;
            touchRadius = 85;
            BubbleBody.riseSpeed = 35;
            blowForce = 6000;
            this.margin = 15;
        } else if (unnamed.Game.screenHeight > 640) {
            if (unnamed.Game.audioEnabled) {
                blowForce = 6000;
            }
            touchRadius = 50;
            this.margin = 15;
        } else if (unnamed.Game.screenHeight > 320) {
            this.margin = 10;
        }
        // Swipe trail at z 10, above ropes (z 1) and slot labels (z 3).
        this.dragHandler = new SwipeTrail(this.world);
        this.addChildWithZOrder(this.dragHandler, 10);
        unnamed.Body[] bodies = this.world.getBodies();
        unnamed.Body boneBody = null;
        // Gives each body a drawable. Bodies without a drawable but with text get one chosen by
        // text prefix, pattern bodies get a tiled texture, and everything drawable is then added
        // at its z-order.
        for (int i = 0; i < this.world.bodyCount(); ++i) {
            SpriteSpec spriteSpec = GameWorld.specOf(bodies[i]);
            // Only bodies with no drawable yet and non-empty shape text are handled here. Apart
            // from the first if/else chain, the prefix checks are independent, so "static:bone"
            // and "static:blower" bodies also get the plain static image.
            if (spriteSpec.drawable == null && ((SpriteSpec) bodies[i].getShape().getUserData()).text.length() != 0) {
                String text = ((SpriteSpec) bodies[i].getShape().getUserData()).text;
                if (text.startsWith("rotating")) {
                    spriteSpec.drawable = CCSpritePrecomputed.createPrecomputed(((SpriteSpec) bodies[i].getShape().getUserData()).imageName, 9);
                } else if (text.startsWith("static:star.png")) {
                    spriteSpec.drawable = Sprite.loadCached("stargame1.png");
                    // Each star loops forever: a random wait of 3–10 s, then two runs of the star
                    // animation. Because the wait differs per star, the stars do not flash
                    // together.
                    spriteSpec.drawable.addAction(unnamed.ForeverAction.create(unnamed.SequenceAction.create(new unnamed.TimedAction[]{
                            unnamed.DelayAction.create(unnamed.Game.randomRange(3000, 10000)),
                            unnamed.FrameAnimation.create(this.starAnim, true),
                            unnamed.FrameAnimation.create(this.starAnim, true)})));
                } else if (text.startsWith("static")) {
                    spriteSpec.drawable = Sprite.loadSprite(((SpriteSpec) bodies[i].getShape().getUserData()).imageName);
                }
                if (text.startsWith("static:bone")) {
                    boneBody = bodies[i];
                }
                if (text.startsWith("dog")) {
                    unnamed.ImageCache.getInstance().load("dog.xml");
                    this.world.dog = bodies[i];
                    spriteSpec.drawable = Sprite.loadCached("dog_relax.png");
                }
                if (text.startsWith("bubble")) {
                    spriteSpec.drawable = Sprite.loadSprite("bubble.png");
                }
                if (text.startsWith("static:blower")) {
                    // Registers a blower as a control slot at its body position. Body y is negated
                    // because update draws a body at screenHeight - (y + offset.y), which is -y
                    // when offset.y equals screenHeight.
                    this.placeBlower(bodies[i].getPosition().getX(), -bodies[i].getPosition().getY());
                    ((Sprite) spriteSpec.drawable).flipped = unnamed.MathUtil.toDegrees(bodies[i].getRotation()) > 10;
                    this.blowers[this.controlCount++] = bodies[i];
                    // Rotation is cleared so the sprite is drawn upright. After this, the
                    // direction lives only in the flipped flag.
                    bodies[i].setRotation(0);
                }
                // Copies the shape's text into the body's spec, which the contact checks in update
                // and the z-order parse below read.
                spriteSpec.text = text;
            }
            // Pattern bodies are filled with a texture clipped to their shape. The cache key is
            // the image name plus the shape hash, so bodies with identical shapes reuse one
            // rendered image.
            if (spriteSpec.drawable == null && spriteSpec.isPattern) {
                unnamed.Shape shape = bodies[i].getShape();
                String textureKey = spriteSpec.imageName + SpriteSpec.computeHash(shape);
                CCTextureLoader.getInstance();
                CCTexture2D entry;
                Image image;
                // On a cache miss, a filled mask of the shape (composite or single polygon) is
                // rendered and the pattern image is tiled into it.
                if ((entry = CCTextureLoader.getCachedTexture(textureKey)) == null) {
                    Image shapeImage;
                    if (shape instanceof unnamed.CompositeShape) {
                        shapeImage = GameScreen.renderComposite((unnamed.CompositeShape) shape);
                    } else {
                        shapeImage = GameScreen.renderPolygon(shape);
                    }
                    image = CCTextureLoader.getInstance().loadTexture(spriteSpec.imageName).image;
                    image = GameHelper.tileImage(image, shapeImage);
                } else {
                    image = entry.image;
                }
                spriteSpec.drawable = Sprite.loadFromImage(textureKey, image);
                spriteSpec.drawable.setAnchorPoint(0, 0);
            }
            // Bodies still without a drawable are not shown, and update skips them too.
            if (spriteSpec.drawable == null) continue;
            // The text is split on ":" and the optional third field is the z-order, so a text like
            // "static:rock.png:2" puts the sprite at z 2.
            String[] fields = GameHelper.split(GameWorld.specOf(bodies[i]).text, ":");
            if (fields.length > 2) {
                GameWorld.specOf(bodies[i]).zOrder = Integer.parseInt(fields[2]);
            }
            this.addChildWithZOrder(spriteSpec.drawable, spriteSpec.zOrder);
        }
        // Requires the level to contain a body whose text starts with "static:bone". Otherwise
        // boneBody is null here. The replacement copies position, resource, shape and
        // rotatability.
        this.world.bone = new BubbleBody(boneBody.getPosition());
        this.world.bone.setResource(boneBody.getResource());
        this.world.bone.setShape(boneBody.getShape());
        // Keeps the original shape as idleShape. The bubble contact in update sets activeShape to
        // the bubble's shape.
        this.world.bone.idleShape = this.world.bone.getShape();
        this.world.bone.setRotatable(boneBody.isRotatable());
        this.world.bone.getShape().setRadius(15);
        this.world.addBody(this.world.bone);
        // Ropes must be moved while the old bone is still in the world, because reattachRopes
        // finds them by the joints attached to it.
        this.reattachRopes(boneBody, this.world.bone);
        this.world.removeBody(boneBody);
        this.world.setEnabled(true);
        this.world.setIterations(30);
        this.world.setSubsteps(15);
        // The dog opens its mouth when the bone is within 1.5 dog-sprite heights. For example, a
        // sprite 60 px tall gives 90, stored in fixed point.
        GameConfig.dogOpenDistance = unnamed.MathUtil.toFixed(GameWorld.specOf(this.world.dog).drawable.height * 3 / 2);
        Localizer.localizeTree(this, false);
        this.dogSprite = (Sprite) GameWorld.specOf(this.world.dog).drawable;
        this.leftEye = unnamed.Dot.create(4, 6, 0xFFFFFF, 4);
        this.rightEye = unnamed.Dot.create(4, 6, 0xFFFFFF, 4);
        this.leftPupil = unnamed.Dot.create(4, 4, 255, 4);
        this.leftPupil.ignoreAnchor = true;
        // Left pupil rests at 2/5 of the dog width minus half a pupil, and at 3/4 of its height.
        // For a 100×80 dog with 4 px pupils that is (38, 60).
        this.pupilBaseX = (this.dogSprite.width << 1) / 5 - (this.leftPupil.width >> 1);
        this.pupilBaseY = this.dogSprite.height * 3 >> 2;
        this.leftPupil.setPosition(this.pupilBaseX, this.pupilBaseY);
        this.leftEye.setPosition(this.leftPupil.position);
        this.leftEye.ignoreAnchor = true;
        this.rightPupil = unnamed.Dot.create(4, 4, 255, 4);
        // Gap between the pupils is 2/9 of the dog width minus half a pupil plus 1. A 90 px dog
        // gives 20 - 2 + 1 = 19.
        this.pupilSpacing = (this.dogSprite.width << 1) / 9 - (this.rightPupil.width >> 1) + 1;
        this.rightPupil.ignoreAnchor = true;
        this.rightPupil.setPosition(this.leftPupil.position.x + this.pupilSpacing, this.leftPupil.position.y);
        this.rightEye.setPosition(this.rightPupil.position);
        this.rightEye.ignoreAnchor = true;
        this.dogSprite.addChild(this.leftEye);
        this.dogSprite.addChild(this.rightEye);
        this.dogSprite.addChild(this.leftPupil);
        this.dogSprite.addChild(this.rightPupil);
        // The pause button exists only if pause.png loads. The same image is used for all three of
        // its states.
        if (Sprite.loadSprite("pause.png") != null) {
            this.pauseButton = ToggleItem.create(Sprite.loadSprite("pause.png"), Sprite.loadSprite("pause.png"), Sprite.loadSprite("pause.png"), this);
            this.pauseButton.setAnchorPoint(0, 0);
            // The tag routes the tap to the -87 case in onItemActivated, which opens the pause menu.
            this.pauseButton.tag = -87;
            // keep the pause button on the side away from the dog
            if (this.world.dog.getPosition().getX() > unnamed.Game.screenWidth >> 1) {
                this.pauseButton.setPosition(this.margin, this.margin);
            } else {
                this.pauseButton.setPosition(unnamed.Game.screenWidth - this.pauseButton.width - this.margin, this.margin);
            }
            this.addChildWithZOrder(this.pauseButton, 100);
        }
        // On a 240×320 screen these are 48 and 64.
        this.eyeStepX = unnamed.Game.screenWidth / 5;
        this.eyeStepY = unnamed.Game.screenHeight / 5;
    }

    /**
     * Rebuilds every rope joint attached to oldBody as a segmented chain ending at newBody with
     * the old rope's span. Each rebuilt rope gets a control slot at its far anchor.
     */
    private void reattachRopes(unnamed.Body oldBody, unnamed.Body newBody) {
        unnamed.Joint[] joints = this.world.getJoints();
        Stack stack = new Stack();
        // The count is taken before the loop, so the joints that buildRope adds are not visited
        // again.
        int count = this.world.jointCount();
        for (int i = 0; i < count; ++i) {
            if (!joints[i].connectsTo(oldBody) || !(joints[i] instanceof unnamed.Rope)) continue;
            unnamed.Rope rope = (unnamed.Rope) joints[i];
            unnamed.Body anchor = rope.getBodyA() == oldBody ? rope.getBodyB() : rope.getBodyA();
            // The label and position are recorded in the current slot, and buildRope then
            // increments controlCount for the next rope.
            this.placeBlower(anchor.getPosition().getX(), -anchor.getPosition().getY());
            this.buildRope(anchor, newBody, GameConfig.ropeSegmentLength, rope.getSpan());
            stack.push(joints[i]);
        }
        // Old joints are removed only after the scan, so the joint array is not changed while it
        // is being walked.
        while (!stack.empty()) {
            this.world.removeJoint((unnamed.Joint) stack.pop());
        }
    }

    /**
     * Builds a straight chain from `from` to `to`. It makes segs - 1 link bodies, evenly spaced,
     * with segs = dist / step, then a closing segment to `to`. Every segment is joined in one
     * RopeLayer.
     */
    private int buildRope(unnamed.Body from, unnamed.Body to, int step, int span) {
        int stepY;
        int stepX;
        Point fromPoint = Point.create(from.getPosition().x, from.getPosition().y);
        Point toPoint = Point.create(to.getPosition().x, to.getPosition().y);
        unnamed.Rope segment = null;
        int dist = unnamed.MathUtil.toInt((int) GameHelper.distanceHeuristic(fromPoint.x - toPoint.x, fromPoint.y - toPoint.y));
        Interpolator strengths = new Interpolator(span);
        // strengths becomes the old span divided by the straight-line distance. createRope
        // multiplies each segment length by it.
        strengths.divide(dist);
        // For example, dist 200 and step 20 give 10 segments: 9 link bodies and then the closing
        // segment. When dist < step, segs is 0, the loop does nothing and one segment joins the
        // two bodies directly.
        int segs = dist / step;
        RopeLayer ropeLayer = GameConfig.fancyRopes ? new RopeRenderer(segs, this.world, false) : new RopeLayer(segs, this.world);
        ropeLayer.groundBody = from;
        // All links of this rope share one shape and one spec object.
        unnamed.Shape linkShape = unnamed.Shape.create(2);
        linkShape.setUserData(new SpriteSpec());
        unnamed.Body previous = from;
        int i = 0;
        while (i < segs - 1) {
            // Integer division can leave the last link short of `to`. For example, dx 105 over 10
            // segments gives a step of 10, so the last link sits at 90 and the closing segment
            // spans the remaining 15.
            stepX = (toPoint.x - fromPoint.x) / segs;
            stepY = (toPoint.y - fromPoint.y) / segs;
            this.tmpPos.x = from.getPosition().x + (i + 1) * stepX;
            this.tmpPos.y = from.getPosition().y + (i + 1) * stepY;
            unnamed.Body link = new unnamed.Body(this.tmpPos, linkShape, true);
            link.setResource(linkShape.getUserData());
            link.disableCollision(false);
            link.setRotatable(false);
            this.world.addBody(link);
            segment = this.createRope(previous, link, strengths);
            ropeLayer.addRope(segment);
            previous = link;
            // Overwritten on every pass, so the slot keeps the last link segment made in the loop.
            this.cuttableRopes[this.controlCount] = segment;
            ++i;
        }
        segment = this.createRope(previous, to, strengths);
        ropeLayer.addRope(segment);
        if (this.cuttableRopes[this.controlCount] == null) {
            this.cuttableRopes[this.controlCount] = segment;
        }
        ++this.controlCount;
        // Registered with the world (dogReact and removeRopeAt walk this list) and drawn at z 1,
        // above the background.
        this.world.ropeLayers.addElement(ropeLayer);
        this.addChildWithZOrder(ropeLayer, 1);
        return segs;
    }

    /**
     * Joins two bodies with a Rope whose length is the distance between them combined with
     * strengths through segmentInterp. Both anchor offsets are the zero origin.
     */
    private unnamed.Rope createRope(unnamed.Body from, unnamed.Body to, Interpolator strengths) {
        int len = unnamed.MathUtil.toInt((int) GameHelper.distanceHeuristic(from.getPosition().x - to.getPosition().x, from.getPosition().y - to.getPosition().y));
        this.segmentInterp.set(len);
        this.segmentInterp.multiply(strengths);
        return new unnamed.Rope(from, to, this.origin, this.origin, this.segmentInterp.value());
    }

    /**
     * Renders a filled mask of the polygon, moved so its bounding box starts at (0, 0). The bounds
     * start at ±10000, so vertices are assumed to lie inside that range.
     */
    private static Image renderPolygon(unnamed.Shape shape) {
        Point[] points = shape.getVertices();
        int[] xs = new int[points.length];
        int[] ys = new int[points.length];
        int left = 10000;
        int right = -10000;
        int up = 10000;
        int down = -10000;
        int i;
        for (i = 0; i < points.length; ++i) {
            xs[i] = points[i].getX();
            ys[i] = points[i].getY();
            if (xs[i] < left) {
                left = xs[i];
            }
            if (ys[i] < up) {
                up = ys[i];
            }
            if (xs[i] > right) {
                right = xs[i];
            }
            if (ys[i] <= down) continue;
            down = ys[i];
        }
        // For vertices (-10,5), (30,5), (30,25), left is -10 and up is 5. The points shift to
        // (0,0), (40,0), (40,20), and the image is 40×20.
        if (left != 0 || up != 0) {
            for (i = 0; i < points.length; ++i) {
                xs[i] = xs[i] - left;
                ys[i] = ys[i] - up;
            }
        }
        // MIDP's Image.createImage throws IllegalArgumentException when a width or height is zero,
        // so a shape with no area fails here.
        Image image = Image.createImage(right - left, down - up);
        Graphics graphics = image.getGraphics();
        graphics.setColor(unnamed.Game.outlineColor);
        Rotation.fillPolygon(graphics, xs, ys);
        return image;
    }

    /**
     * Same as renderPolygon, but for a composite shape. The bounds come from all vertices' raw
     * fields converted with MathUtil.toInt, and each part is filled into one image with the same
     * shift so the parts line up.
     */
    private static Image renderComposite(unnamed.CompositeShape complex) {
        int i;
        int[] ys;
        int[] xs;
        int up;
        int left;
        Point[] pts = complex.getVertices();
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (i = 0; i < pts.length; ++i) {
            int x = pts[i].x;
            int y = pts[i].y;
            if (x < minX) {
                minX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y <= maxY) continue;
            maxY = y;
        }
        left = unnamed.MathUtil.toInt(minX);
        up = unnamed.MathUtil.toInt(minY);
        Image image = Image.createImage(unnamed.MathUtil.toInt(maxX) - left, unnamed.MathUtil.toInt(maxY) - up);
        Graphics graphics = image.getGraphics();
        for (i = 0; i < complex.partCount(); ++i) {
            int j;
            Point[] partPoints = complex.getPart(i).getVertices();
            xs = new int[partPoints.length];
            ys = new int[partPoints.length];
            for (j = 0; j < xs.length; ++j) {
                xs[j] = partPoints[j].getX();
                ys[j] = partPoints[j].getY();
            }
            if (left != 0 || up != 0) {
                for (j = 0; j < xs.length; ++j) {
                    xs[j] = xs[j] - left;
                    ys[j] = ys[j] - up;
                }
            }
            graphics.setColor(unnamed.Game.outlineColor);
            Rotation.fillPolygon(graphics, xs, ys);
        }
        return image;
    }

    /**
     * Ends the level once. The gameState guard lets only the first call through, whether a win
     * (ate) or a loss. It hides the bone, on a loss scatters three cookie pieces with a cry sound,
     * loops the chew or sad animation, removes all ropes and the pause button, resets the world
     * and shows LevelResult.
     */
    private void dogReact(boolean ate) {
        if (GameHelper.gameState == 0) {
            GameHelper.gameState = 2;
            GameWorld.specOf(this.world.bone).drawable.active = false;
            if (!ate) {
                unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_dogcry." + GameConfig.soundExtension, true);
                this.cookie1 = Sprite.loadSprite("cookie1.png");
                // The cookie pieces are placed around the bone sprite's position. Each gets a
                // FlingAction with random values, made non-negative by Math.abs.
                this.cookie1.setPosition(GameWorld.specOf(this.world.bone).drawable.position.x - (this.cookie1.width >> 1), GameWorld.specOf(this.world.bone).drawable.position.y);
                this.addChild(this.cookie1);
                this.cookie1.addAction(new FlingAction(Math.abs(unnamed.Game.randomRange(5, 10)), Math.abs(unnamed.Game.randomRange(25, 40)), 20));
                this.cookie2 = Sprite.loadSprite("cookie2.png");
                this.cookie2.setPosition(GameWorld.specOf(this.world.bone).drawable.position.x + this.cookie2.width, GameWorld.specOf(this.world.bone).drawable.position.y + (this.cookie2.height >> 1));
                this.cookie2.addAction(new FlingAction(Math.abs(unnamed.Game.randomRange(5, 10)), Math.abs(unnamed.Game.randomRange(25, 40)), 20));
                this.addChild(this.cookie2);
                this.cookie3 = Sprite.loadSprite("cookie3.png");
                this.cookie3.setPosition(this.cookie2.position.x + (this.cookie2.width >> 1), this.cookie2.position.y - this.cookie2.height);
                this.addChild(this.cookie3);
                this.cookie3.addAction(new FlingAction(Math.abs(unnamed.Game.randomRange(5, 10)), Math.abs(unnamed.Game.randomRange(25, 40)), 20));
            }
            Animation anim;
            if (ate) {
                anim = Animation.create(new String[]{"dog_chew1.png", "dog_chew2.png"}, 300);
            } else {
                anim = Animation.create(new String[]{"dog_sad.png"}, 100);
            }
            unnamed.FrameAnimation spriteAnim = unnamed.FrameAnimation.create(anim, false);
            unnamed.ForeverAction repeatAction = unnamed.ForeverAction.create(spriteAnim);
            this.dogSprite.addAction(repeatAction);
            // Every entry in world.children is cast to RopeLayer, so only rope layers may be added
            // there.
            // Each layer leaves world.children as it finishes, so the list is walked backwards.
            for (int i = this.world.ropeLayers.size() - 1; i >= 0; --i) {
                RopeLayer ropeLayer = (RopeLayer) this.world.ropeLayers.elementAt(i);
                ropeLayer.removeFromWorld();
            }
            // The pause button is removed so the pause menu cannot open over the result screen.
            this.removeChild(this.pauseButton, true);
            this.world.reset();
            this.addChildWithZOrder(new LevelResult(ate, this.starsCollected), 100);
        }
    }

    @Override
    public final void update(long delta) {
        if (GameHelper.gameState == 0 && !this.isPaused()) {
            // smooth the frame time and turn it into a fixed-point step in seconds
            this.smoothedDelta += Math.max(20, Math.min((int) delta, 50)) - this.smoothedDelta >> 1;
            // 40 ms becomes 40 in fixed point divided by 1000, that is 0.04 s.
            int step = unnamed.MathUtil.toFixed(this.smoothedDelta) / 1000;
            this.world.bone.shoot(step);
            this.world.step(step);
            this.world.stepPhysics();
            unnamed.Contact[] contacts = this.world.getContacts();
            int count = this.world.contactCount();
            // Only contacts involving the bone are acted on. All others are ignored. Per contact,
            // the other body decides the outcome: spike, bubble, collectible, or the dog.
            for (int i = 0; i < count; ++i) {
                unnamed.Contact contact = contacts[i];
                if (contact.involves(this.world.bone)) {
                    BubbleBody bone = (BubbleBody) (contact.getBodyA() instanceof BubbleBody ? contact.getBodyA() : contact.getBodyB());
                    unnamed.Body other = bone == contact.getBodyA() ? contact.getBodyB() : contact.getBodyA();
                    SpriteSpec spec = GameWorld.specOf(other);
                    if (spec != null && spec.text.startsWith("static:spike")) {
                        // A spike pops an active bubble. Without a bubble, it ends the level as a
                        // loss, but only once Director.now is past the bone's nextAllowedTime.
                        if (bone.active) {
                            this.burstBubble();
                        } else if (unnamed.Director.now > bone.nextAllowedTime) {
                            this.dogSprite.removeAllActions();
                            this.dogReact(false);
                        }
                    } else if (spec != null && spec.text.startsWith("bubble")) {
                        // The bone takes the bubble's shape as its active shape. The bubble body
                        // and its sprite leave the scene, and the bone becomes active.
                        bone.activeShape = other.getShape();
                        this.world.removeBody(other);
                        spec.drawable.removeFromParent(true);
                        bone.setActive(true);
                        unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_huesoburbuja." + GameConfig.soundExtension, true);
                        this.world.removeBody(other);
                        contact.resolve();
                    } else if (other.isActive() && !this.pendingRemovals.contains(other) && other != this.world.dog) {
                        this.pendingRemovals.push(other);
                        contact.resolve();
                    } else if (other == this.world.dog) {
                        // Reaching the dog queues the bone for removal and ends the level as a
                        // win.
                        this.pendingRemovals.push(bone);
                        this.dogReact(true);
                    }
                } else {
                    contact.ignore();
                }
            }
            while (!this.pendingRemovals.empty()) {
                unnamed.Body removed = (unnamed.Body) this.pendingRemovals.pop();
                // Queued bodies other than the bone play the collect effect: raised to z 10, three
                // star animation runs, then a fade as long as one run (delay × 3 frames) while
                // animating, then detached. Each one adds to starsCollected.
                if (!(removed instanceof BubbleBody)) {
                    SpriteSpec spec = GameWorld.specOf(removed);
                    spec.drawable.parent.reorderChild(spec.drawable, 10);
                    spec.drawable.removeAllActions();
                    unnamed.SequenceAction seqAction = unnamed.SequenceAction.create(new unnamed.TimedAction[]{
                            unnamed.FrameAnimation.create(this.starAnim, true),
                            unnamed.FrameAnimation.create(this.starAnim, true),
                            unnamed.FrameAnimation.create(this.starAnim, true),
                            unnamed.ParallelAction.create(new unnamed.TimedAction[]{
                                    unnamed.FadeOutAction.create(this.starAnim.delay * this.starFrames.length),
                                    unnamed.FrameAnimation.create(this.starAnim, true)}),
                            unnamed.ArgCallAction.create(GameHelper.detachAction, null)});
                    spec.drawable.addAction(seqAction);
                    unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_star." + GameConfig.soundExtension, true);
                    ++this.starsCollected;
                }
                this.world.removeBody(removed);
            }
            // The offset is reset to the screen centre, adjusted by transformWithPivot, then
            // clamped below.
            this.world.offset.set(unnamed.Game.screenWidth >> 1, unnamed.Game.screenHeight >> 1);
            this.world.bone.transformWithPivot(this.origin, this.tmpPos);
            // A bone with world y above 0 has left past the top edge, and the level ends as a
            // loss.
            if (this.world.bone.getPosition().getY() > 0) {
                this.dogSprite.removeAllActions();
                this.dogReact(false);
            }
            // offset.y is kept at least screenHeight. offset.x stays between -(500 - screenWidth)
            // and 0, so a 240 px wide screen allows -260 to 0.
            if (this.world.offset.y < unnamed.Game.screenHeight) {
                this.world.offset.y = unnamed.Game.screenHeight;
            }
            if (this.world.offset.x > 0) {
                this.world.offset.x = 0;
            } else if (this.world.offset.x < -(500 - unnamed.Game.screenWidth)) {
                this.world.offset.x = -(500 - unnamed.Game.screenWidth);
            }
            // Moves every drawn sprite onto its body: rotation in degrees, and screen y =
            // screenHeight - (body y + offset.y).
            unnamed.Body[] bodies = this.world.getBodies();
            for (int i = 0; i < this.world.bodyCount(); ++i) {
                SpriteSpec spriteSpec = GameWorld.specOf(bodies[i]);
                if (spriteSpec.drawable == null) continue;
                Node drawable = spriteSpec.drawable;
                drawable.setRotation(unnamed.MathUtil.toDegrees(bodies[i].getRotation()));
                drawable.setPosition(bodies[i].getPosition().getX() + this.world.offset.x, unnamed.Game.screenHeight - (bodies[i].getPosition().getY() + this.world.offset.y));
            }
            long distToDog = GameHelper.distanceHeuristic(this.world.bone.getPosition().getX() - this.world.dog.getPosition().getX(), this.world.bone.getPosition().getY() - this.world.dog.getPosition().getY());
            // The distance is compared to the open distance converted back from fixed point. At
            // exactly that distance neither branch runs and the dog keeps its current frame.
            if (distToDog < unnamed.MathUtil.toInt(GameConfig.dogOpenDistance) && !this.dogOpen) {
                this.dogOpen = true;
                unnamed.ImageCache.getInstance();
                this.dogSprite.spriteData = unnamed.ImageCache.getFrame("dog_open.png");
                this.dogSprite.removeAllActions();
            } else if (distToDog > unnamed.MathUtil.toInt(GameConfig.dogOpenDistance) && this.dogOpen && GameHelper.gameState != 2) {
                // The idle loop is added only on screens at least 240 px wide. It runs: 5 s wait,
                // idle frames, task, mirror, idle frames again, mirror, so every second run is
                // mirrored.
                if (unnamed.Game.screenWidth >= 240) {
                    Animation anim = Animation.create(new String[]{"idle_1.png", "idle_2.png", "idle_3.png", "idle_2.png", "idle_1.png", "dog_relax.png"}, 100);
                    unnamed.FrameAnimation idleFrames = unnamed.FrameAnimation.create(anim, false);
                    unnamed.ForeverAction idleLoop = unnamed.ForeverAction.create(unnamed.SequenceAction.create(new unnamed.TimedAction[]{
                            this.idleDelay, idleFrames, unnamed.InvokeAction.create(idleTask),
                            unnamed.CallAction.create(GameHelper.mirrorAction), idleFrames,
                            unnamed.CallAction.create(GameHelper.mirrorAction)}));
                    this.dogSprite.addAction(idleLoop);
                }
                this.dogOpen = false;
                unnamed.ImageCache.getInstance();
                this.dogSprite.spriteData = unnamed.ImageCache.getFrame("dog_relax.png");
            }
            // the eyes are only drawn on the relaxed dog frame
            this.rightPupil.active = this.leftPupil.active = this.rightEye.active = this.leftEye.active = this.dogSprite.spriteData.name.equals("dog_relax.png");
        } else {
            // Eyes are hidden while paused and after the level ends.
            this.rightPupil.active = this.leftPupil.active = this.rightEye.active = this.leftEye.active = false;
        }
        if (this.rightPupil.active) {
            // the pupils follow the bone relative to the dog
            Sprite boneSprite = (Sprite) GameWorld.specOf(this.world.bone).drawable;
            // For example, with eyeStepX 48, a bone 120 px right of the dog moves the pupils 2 px
            // right. With a 320 px screen (eyeStepY 64), a bone sprite at y 100 gives 220 / 64 =
            // 3, moving them 3 px up.
            int distX = (boneSprite.position.x - this.dogSprite.position.x) / this.eyeStepX;
            int distY = (unnamed.Game.screenHeight - boneSprite.position.y) / this.eyeStepY;
            this.leftPupil.position.x = this.pupilBaseX + distX;
            this.leftPupil.position.y = this.rightPupil.position.y = this.pupilBaseY - distY;
            this.rightPupil.position.x = this.leftPupil.position.x + this.pupilSpacing;
        }
        // Unlocks achievement 7 when three or more rope layers vanish between two updates. This
        // runs in every state, so the count stays current while paused too.
        if (this.lastRopeLayerCount != 0 && this.lastRopeLayerCount != this.world.ropeLayers.size()) {
            int dif = this.lastRopeLayerCount - this.world.ropeLayers.size();
            if (dif >= 3) {
                AchievementManager.unlock(7);
            }
        }
        this.lastRopeLayerCount = this.world.ropeLayers.size();
    }

    @Override
    public final void draw(Graphics g) {
    }

    @Override
    public final void refresh() {
        // Opens the pause menu, or shows it again if it is already built.
        this.pauseMenu();
    }

    /**
     * Builds the pause menu once, under tag -94. On later calls it pauses the layer and resumes
     * the existing menu. The title is skipped on screens under 128 px tall, and the four buttons
     * are spaced by deltaY, staggered sideways when they do not fit.
     */
    private void pauseMenu() {
        if (this.getChildByTag(-94) != null) {
            this.pause(true);
            this.getChildByTag(-94).resume(true);
            return;
        }
        unnamed.SoundPlayer.getInstance();
        unnamed.SoundPlayer.stopCurrent();
        Node group = new Node();
        TiledBackground wall = new TiledBackground(Sprite.loadSprite("wall.png"), unnamed.Game.screenWidth, unnamed.Game.screenHeight, true);
        wall.setAnchorPoint(0, 0);
        group.addChild(wall);
        int titleHeight;
        if (unnamed.Game.screenHeight < 128) {
            titleHeight = 0;
        } else {
            BitmapLabel title = BitmapLabel.create("Paused", "menu_big.fnt");
            title.setPosition(unnamed.Game.screenWidth / 2, unnamed.Game.screenHeight - unnamed.Game.screenHeight / 20);
            title.setAnchorPoint(50, 100);
            // titleHeight is the title's height plus its gap from the top, H/20. With H = 320 and
            // a 30 px title, that is 46.
            titleHeight = title.height + unnamed.Game.screenHeight - title.position.y;
            group.addChild(title);
        }
        int h = Sprite.loadSprite("bone_big.png").height;
        // Continuing that example with a 50 px bone image: gap = 274 / 4 - 50 = 18, capped at h /
        // 3 = 16. So deltaY is 66, and posY = (274 + 264 - 16 - 50) >> 1 = 236. The buttons then
        // sit at 236, 170, 104 and 38.
        int gap = (unnamed.Game.screenHeight - titleHeight) / 4 - h;
        int buttonSpacing = 0;
        int deltaY;
        int posY;
        if (gap < 0) {
            // not enough room: stagger the buttons sideways
            buttonSpacing = Sprite.loadSprite("bone_big.png").width / 5;
            // Here deltaY is less than the image height, so the buttons overlap vertically. The
            // sideways offset of Restart and Menu keeps them apart.
            deltaY = gap + h;
            posY = (deltaY << 2) - gap - (h >> 1);
        } else {
            if (gap > h / 3) {
                gap = h / 3;
            }
            deltaY = gap + h;
            posY = unnamed.Game.screenHeight - titleHeight + (deltaY << 2) - gap - h >> 1;
        }
        AnimatedButton continueButton = GameHelper.createMenuButton("Continue", -97, Point.create(unnamed.Game.screenWidth / 2, posY), this);
        posY -= deltaY;
        AnimatedButton restartButton = GameHelper.createMenuButton("Restart", -98, Point.create(unnamed.Game.screenWidth / 2 - buttonSpacing, posY), this);
        posY -= deltaY;
        AnimatedButton soundButton = GameHelper.createMenuButton(unnamed.SoundPlayer.getInstance().isMuted() ? "sound: off" : "sound: on", -96, Point.create(unnamed.Game.screenWidth / 2, posY), this);
        AnimatedButton menuButton = GameHelper.createMenuButton("Menu", -99, Point.create(unnamed.Game.screenWidth / 2 + buttonSpacing, posY - deltaY), this);
        SelectionMenu selectionMenu = SelectionMenu.create(new MenuItem[]{continueButton, restartButton, soundButton, menuButton});
        // Key navigation of the menu is enabled only on devices without a touch screen.
        selectionMenu.keyNavigable = !unnamed.Game.touchScreen;
        group.addChild(selectionMenu);
        // The whole layer is paused, then the menu group is resumed, so only the menu stays live.
        this.addChildWithTag(group, 100, -94);
        this.pause(true);
        group.resume(true);
        Localizer.localizeTree(group, false);
    }

    /**
     * Records a control slot's position at the current controlCount. On non-touch devices it also
     * shows the slot's key number (slot 0 shows "1") in a bold outlined label at z 3.
     */
    private void placeBlower(int x, int y) {
        TtfLabel label;
        if (!unnamed.Game.touchScreen) {
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            label = TtfLabel.create(String.valueOf(this.controlCount + 1), font);
            label.fillColor = 0xFFFFFF;
            label.extraColor = 0;
            label.setOutlined(true);
            label.setPosition(x, y);
            this.addChildWithZOrder(label, 3);
        }
        this.buttonPositions[this.controlCount] = Point.create(x, y);
    }

    /**
     * Plays the crash frames on the bubble sprite and then detaches it. The bone stops being
     * active at once, so later spike contacts count as losses.
     */
    private void burstBubble() {
        this.world.bone.bubbleSprite.addAction(unnamed.SequenceAction.create(new unnamed.TimedAction[]{
                unnamed.FrameAnimation.create(this.crashAnim, false),
                unnamed.ArgCallAction.create(GameHelper.detachAction, null)}));
        this.world.bone.setActive(false);
        unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_burbujaexplota." + GameConfig.soundExtension, true);
    }

    /**
     * Triggers control slot `index`. A rope slot cuts the stored segment in whichever rope layer
     * holds it, and a blower slot launches the bone. A slot is only ever one kind, since each rope
     * and each blower takes its own controlCount value. Indexes outside the arrays, or unused
     * slots, do nothing.
     */
    private void removeRopeAt(int index) {
        if (this.cuttableRopes.length > index && this.cuttableRopes[index] != null) {
            for (int i = 0; i < this.world.ropeLayers.size(); ++i) {
                RopeLayer layer = (RopeLayer) this.world.ropeLayers.elementAt(i);
                unnamed.Rope rope = this.cuttableRopes[index];
                for (int j = 0; j < layer.ropeCount; ++j) {
                    if (rope != layer.ropes[j]) continue;
                    layer.cut(j);
                    break;
                }
            }
            return;
        }
        if (this.blowers.length > index && this.blowers[index] != null) {
            boolean mirrored = ((Sprite) GameWorld.specOf(this.blowers[index]).drawable).flipped;
            // A mirrored blower launches at 90, any other at -90, with blowForce and the world
            // time converted to milliseconds.
            this.world.bone.launch(new Interpolator(mirrored ? 90 : -90), blowForce, unnamed.MathUtil.toInt(this.world.getTime() * 1000));
            unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_bolsadeaire." + GameConfig.soundExtension, true);
        }
    }

    @Override
    public final boolean onKeyPressed(int keyCode) {
        // Number keys 1–9 trigger slots 0–8 and consume the key.
        if (keyCode == unnamed.KeyInput.KEY_NUM1) {
            this.removeRopeAt(0);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM2) {
            this.removeRopeAt(1);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM3) {
            this.removeRopeAt(2);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM4) {
            this.removeRopeAt(3);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM5) {
            this.removeRopeAt(4);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM6) {
            this.removeRopeAt(5);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM7) {
            this.removeRopeAt(6);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM8) {
            this.removeRopeAt(7);
            return true;
        }
        if (keyCode == unnamed.KeyInput.KEY_NUM9) {
            this.removeRopeAt(8);
            return true;
        }
        // FIRE pops the bubble only while the bone is active and counts it in bubblesPopped. The
        // key is still reported as not consumed.
        if (keyCode == unnamed.KeyInput.FIRE && this.world.bone.active) {
            this.burstBubble();
            ++GameHelper.bubblesPopped;
            return false;
        }
        return false;
    }

    @Override
    public final boolean onKeyReleased(int keyCode) {
        // Soft-right and back open the pause menu. Other keys go to the superclass.
        if (keyCode == unnamed.KeyInput.SOFT_RIGHT || keyCode == unnamed.KeyInput.BACK) {
            this.pauseMenu();
            return true;
        }
        return super.onKeyReleased(keyCode);
    }

    @Override
    public final boolean onTouchBegan(QueuedEvent finger) {
        boolean activity = false;
        Point pt = finger.position;
        if (this.world.bone.active && GameHelper.distanceHeuristic(pt.x - this.world.bone.getPosition().getX(), pt.y + this.world.bone.getPosition().getY()) < touchRadius) {
            this.burstBubble();
            ++GameHelper.bubblesPopped;
            activity = true;
        } else {
            for (int i = 0; i < this.buttonPositions.length; ++i) {
                if (this.buttonPositions[i] == null || GameHelper.distanceHeuristic(pt.x - this.buttonPositions[i].x, pt.y - this.buttonPositions[i].y) >= touchRadius) continue;
                this.removeRopeAt(i);
                activity = true;
                break;
            }
        }
        if (activity) {
            // A tap that hit something returns false, so no swipe starts from it.
            return false;
        }
        if (!this.dragHandler.isPressed()) {
            this.dragHandler.clear();
            this.dragHandler.handleEvent(finger);
            return true;
        }
        return false;
    }

    @Override
    public final void onTouchMoved(QueuedEvent finger) {
        // Only the finger that started the current trail adds points to it.
        if (this.dragHandler.ownsSlot(finger.slot)) {
            this.dragHandler.addPoint(finger.position);
        }
    }

    @Override
    public final void onTouchEnded(QueuedEvent finger) {
        if (this.dragHandler.ownsSlot(finger.slot)) {
            // Lifting that finger hands the final position to the trail.
            this.dragHandler.onPress(finger.position);
        }
    }

    @Override
    public final void onItemActivated(Node button) {
        // Menu button tags: -99 returns to the menu screen, -98 restarts, -97 continues, -96
        // toggles sound, and -87 (the pause button) opens the menu.
        switch (button.tag) {
            case -99: {
                this.world.reset();
                GameHelper.releaseResources(this);
                unnamed.Director.getInstance().replaceScene(new TransitionScreen(1));
                return;
            }
            case -98: {
                this.world.reset();
                // A fresh GameScreen reloads the same level, because the constructor reads
                // GameHelper.selectedLevel again.
                unnamed.Director.getInstance().replaceScene(new GameScreen());
                break;
            }
            case -97: {
                unnamed.SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_gameplay.mid");
                // Removing the tag -94 group means the next pauseMenu call builds the menu anew.
                this.removeChildByTag(-94, true);
                this.resume(true);
                return;
            }
            case -96: {
                unnamed.SoundPlayer.getInstance().setMuted(!unnamed.SoundPlayer.getInstance().isMuted());
                // The button's text label is its child with tag 1. It is updated and localized
                // again after each toggle.
                BitmapLabel label = (BitmapLabel) button.getChildByTag(1);
                label.setText(unnamed.SoundPlayer.getInstance().isMuted() ? "sound: off" : "sound: on");
                Localizer.localizeTree(button, false);
                unnamed.SoundPlayer.getInstance().play("getthecookie_sfx_burbujaexplota." + GameConfig.soundExtension, true);
                return;
            }
            case -87: {
                this.pauseMenu();
                return;
            }
            default:
                break;
        }
    }

}

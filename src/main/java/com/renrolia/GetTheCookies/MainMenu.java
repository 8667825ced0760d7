/*
 * Builds the main menu and runs its rope physics. The constructor adds the edging, the logo and
 * four bone buttons stacked below it, plus a corner menu for quit and achievements. Each bone
 * button hangs from a fixed body above the top edge. buildRope creates a chain of link bodies
 * between that body and one tied to the button, all in a GameWorld that draw advances on every
 * call. On first construction an intro hides most children, slides the logo into place and then
 * reactivates everything. Item tags route to other scenes; the routes that replace this scene
 * reset the world and free resources first.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.ArgCallAction;
import unnamed.Body;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Game;
import unnamed.Interpolator;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MathUtil;
import unnamed.MenuItem;
import unnamed.MoveToAction;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.Rope;
import unnamed.SelectionMenu;
import unnamed.SequenceAction;
import unnamed.Shape;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.ToggleItem;

/**
 * Main menu with four bone buttons, each hung from the top edge on a physics rope, plus quit
 * and achievements buttons in the corners.
 */
public final class MainMenu extends Layer {
    /**
     * Static, so the intro plays at most once per run, and only when the logo loads.
     */
    private static boolean introPending = true;
    private GameWorld world = new GameWorld();
    /**
     * Passed as both attachment offsets of every rope made by createSegment.
     */
    private static Point zeroPoint = Point.create(0, 0);
    /**
     * Collects typed key codes; it is emptied whenever it ends with "0031", so it never grows past
     * that sequence.
     */
    private StringBuffer typedKeys = new StringBuffer(10);
    private static Interpolator scratchForce = new Interpolator();
    private long lastTick = Director.now;

    public MainMenu() {
        SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
        GameHelper.buildEdging(this, Game.screenWidth);
        Sprite logo = Sprite.loadSprite("logo.png");
        if (logo != null) {
            logo.setPosition(Game.screenWidth / 2, (Game.screenHeight - (logo.height / 2)) - 5);
            addChildWithZOrder(logo, 2);
        }
        int logoHeight = logo != null ? logo.height : 0;
        Sprite bone = Sprite.loadSprite("bone_big.png");
        // Splits the space below the logo into four slots. For example, a height of 320, a logo of
        // 100 and a bone of 40 give spare=53, buttonGap=13 and startY=(215+199-40)>>1=187, so
        // Play, Options, Help and About sit at y 187, 134, 81 and 28.
        int spare = ((Game.screenHeight - logoHeight) - 5) >> 2;
        int buttonGap = spare - bone.height;
        int buttonH = bone.height + buttonGap;
        // When the bones are taller than a slot, the stack is built up from the bottom instead. A
        // height of 160, a logo of 60 and a bone of 40 give a gap of -17, a slot of 23 and
        // startY=92+17-20=89.
        int startY = buttonGap < 0 ? ((4 * buttonH) - buttonGap) - (bone.height / 2) : (((Game.screenHeight - logoHeight) - 5) + ((4 * buttonH) - buttonGap) - bone.height) >> 1;
        // Tags 1..4 must match the cases in onItemActivated. The x offsets make the buttons zig-zag.
        AnimatedButton play = GameHelper.createMenuButton("Play", 1, Point.create((Game.screenWidth / 2) - 15, startY), this);
        AnimatedButton options = GameHelper.createMenuButton("Options", 2, Point.create((Game.screenWidth / 2) + 10, startY - buttonH), this);
        AnimatedButton help = GameHelper.createMenuButton("Help", 3, Point.create((Game.screenWidth / 2) - 10, startY - (buttonH * 2)), this);
        AnimatedButton about = GameHelper.createMenuButton("About", 4, Point.create((Game.screenWidth / 2) + 10, startY - (buttonH * 3)), this);
        Sprite quitNode = Sprite.loadSprite("quit_button.png");
        ToggleItem quit = ToggleItem.create(quitNode, Sprite.loadSprite("quit_button.png"), Sprite.loadSprite("quit_button.png"), this);
        quit.setAnchorPoint(0, 0);
        quit.setPosition(5, 5);
        quit.tag = -99;
        SceneReset.reset();
        Sprite gologro = Sprite.loadSprite("gologro.png");
        ToggleItem logroItem = ToggleItem.create(gologro, Sprite.loadSprite("gologro.png"), Sprite.loadSprite("gologro.png"), this);
        logroItem.setAnchorPoint(0, 0);
        logroItem.setPosition((Game.screenWidth - logroItem.width) - 5, 5);
        logroItem.tag = -88;
        SelectionMenu cornerMenu = SelectionMenu.create(new MenuItem[]{quit, logroItem});
        MenuItem[] buttons = {play, options, help, about};
        SelectionMenu buttonMenu = SelectionMenu.create(buttons);
        buttonMenu.keyNavigable = !Game.touchScreen;
        addChildWithZOrder(buttonMenu, 2);
        cornerMenu.keyNavigable = false;
        addChild(cornerMenu);
        // One shape is shared by every anchor and button body.
        Shape ropeShape = Shape.create(2);
        // anchors[i] pairs with buttons[i], so the ropes of Play, Options, Help and About start at
        // 3/4, 0, 1/4 and the full width. The y is one pixel above the top edge.
        Point[] anchors = {Point.create((Game.screenWidth / 4) * 3, Game.screenHeight + 1), Point.create(0, Game.screenHeight + 1), Point.create(Game.screenWidth / 4, Game.screenHeight + 1), Point.create((Game.screenWidth / 4) << 2, Game.screenHeight + 1)};
        // Each button gets a fixed body at its anchor and a body at its own position. The
        // SpriteSpec's drawable is the button, which ties the button to that body. An 18-long rope
        // chain joins the two bodies.
        for (int i = 0; i < anchors.length; i++) {
            Body ground = new Body(anchors[i].x, anchors[i].y, ropeShape, false);
            ground.setRotatable(false);
            ground.disableCollision(false);
            this.world.addBody(ground);
            Body top = new Body(buttons[i].position.x, buttons[i].position.y, ropeShape, false);
            top.setRotatable(false);
            top.disableCollision(false);
            SpriteSpec spec = new SpriteSpec();
            spec.drawable = buttons[i];
            top.setResource(spec);
            this.world.addBody(top);
            RopeLayer rope = buildRope(ground, top, 18, 18, this.world);
            addChild(rope);
        }
        // Negative because y grows upward here, so the bones hang down from their anchors.
        this.world.setGravity(-200);
        // Runs after all button labels exist so that each one is translated.
        Localizer.localizeTree(this, false);
        if (introPending && logo != null) {
            introPending = false;
            // Keeps the logo's final place, then starts the logo at the screen centre.
            Point anchor = Point.create(logo.position.x, logo.position.y);
            logo.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            for (int i = 0; i < this.children.size(); i++) {
                Node child = (Node) this.children.elementAt(i);
                child.active = false;
            }
            // The hole (-90) exists only when the border does and the screen is wider than 175, so
            // both checks are needed before touching it. The eyes (-89) stay hidden until the
            // intro ends.
            if (getChildByTag(-93) != null) {
                getChildByTag(-93).active = true;
                if (Game.screenWidth > 175) {
                    getChildByTag(-90).active = true;
                }
                logo.active = true;
                getChildByTag(-92).active = true;
            }
            // After a 100 delay the logo moves back over 500; then the shared listener reactivates
            // every child of this scene.
            logo.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(100L), MoveToAction.create(anchor, 500L), ArgCallAction.create(GameHelper.enableAllListener, this)}));
        }
    }

    /**
     * Estimates the distance between the bodies and cuts it into length/linkSize segments, with
     * segments-1 link bodies spaced evenly on the straight line. For example, a length of 180 with
     * links of 18 gives 10 segments, 9 links and 10 ropes. With fewer than two segments the loop
     * is skipped, so its division never runs with zero, and a single rope joins the bodies.
     */
    static RopeLayer buildRope(Body from, Body to, int linkSize, int tension, GameWorld world) {
        Point fromPos = Point.create(from.getPosition().x, from.getPosition().y);
        Point toPos = Point.create(to.getPosition().x, to.getPosition().y);
        int length = MathUtil.toInt((int) GameHelper.distanceHeuristic(fromPos.x - toPos.x, fromPos.y - toPos.y));
        // Stiffness is tension divided by the total length; createSegment multiplies it by each
        // segment's own length.
        Interpolator stiffness = new Interpolator(tension);
        stiffness.divide(length);
        int segments = length / linkSize;
        RopeLayer ropeLayer = new RopeRenderer(segments, world, true);
        ropeLayer.groundBody = from;
        Shape midShape = Shape.create(2);
        midShape.setUserData(new SpriteSpec());
        Body previous = from;
        Point mid = Point.create(0, 0);
        for (int i = 0; i < segments - 1; i++) {
            // Integer division, so any remainder of the distance falls into the last segment.
            int xStep = (toPos.x - fromPos.x) / segments;
            int yStep = (toPos.y - fromPos.y) / segments;
            mid.x = from.getPosition().x + (xStep * (i + 1));
            mid.y = from.getPosition().y + (yStep * (i + 1));
            // All links share midShape and its single SpriteSpec.
            Body link = new Body(mid, midShape, true);
            link.setResource(midShape.getUserData());
            link.disableCollision(false);
            link.setRotatable(false);
            world.addBody(link);
            Rope rope = createSegment(previous, link, stiffness);
            ropeLayer.addRope(rope);
            rope.setStyle(SceneReset.defaultStyle);
            previous = link;
        }
        ropeLayer.addRope(createSegment(previous, to, stiffness));
        return ropeLayer;
    }

    private static Rope createSegment(Body a, Body b, Interpolator stiffness) {
        int length = MathUtil.toInt((int) GameHelper.distanceHeuristic(a.getPosition().x - b.getPosition().x, a.getPosition().y - b.getPosition().y));
        // scratchForce is shared, so its value is taken before the next segment overwrites it.
        scratchForce.set(length);
        scratchForce.multiply(stiffness);
        return new Rope(a, b, zeroPoint, zeroPoint, scratchForce.value());
    }

    @Override
    public final boolean onTouchBegan(QueuedEvent touch) {
        // Returning true claims the touch for this layer.
        this.lastTick = Director.now;
        return true;
    }

    @Override
    public final void onTouchEnded(QueuedEvent touch) {
    }

    @Override
    public final boolean onKeyPressed(int key) {
        this.typedKeys.append((char) key);
        if (this.typedKeys.toString().endsWith("0031")) {
            this.typedKeys.delete(0, this.typedKeys.length());
        }
        return super.onKeyPressed(key);
    }

    @Override
    public final boolean onKeyReleased(int key) {
        // BACK opens the exit dialog. Every other key first calls SceneReset.reset, and SOFT_RIGHT
        // resets the world before pushing the achievements screen.
        if (key == KeyInput.BACK) {
            Director.getInstance().replaceScene(new ExitDialogScreen());
            return true;
        }
        SceneReset.reset();
        if (key == KeyInput.SOFT_RIGHT) {
            this.world.reset();
            Director.getInstance().pushScene(new AchievementsScreen());
            return true;
        }
        return super.onKeyReleased(key);
    }

    @Override
    public final void onItemActivated(Node node) {
        // Routes that replace this scene reset the world and release resources first. Pushed
        // screens leave this scene and its world as they are.
        switch (node.tag) {
            case -99:
                this.world.reset();
                GameHelper.releaseResources(this);
                Director.getInstance().replaceScene(new ExitDialogScreen());
                return;
            case -88:
                Director.getInstance().pushScene(new AchievementsScreen());
                return;
            case 1: {
                this.world.reset();
                GameHelper.releaseResources(this);
                Director director = Director.getInstance();
                SceneReset.reset();
                director.replaceScene(new LevelSelectScene());
                return;
            }
            case 2:
                this.world.reset();
                GameHelper.releaseResources(this);
                Director.getInstance().replaceScene(new OptionsScreen());
                return;
            case 3:
                Director.getInstance().pushScene(new HelpScreen());
                return;
            case 4:
                Director.getInstance().pushScene(new AboutScreen());
                return;
            default:
                return;
        }
    }

    @Override
    public final void draw(Graphics g) {
        // Advances the world by a fixed MathUtil.toFixed(50)/1000 per call, whatever time has
        // really passed, and then steps the physics.
        this.world.step(MathUtil.toFixed(50) / 1000);
        this.world.stepPhysics();
    }
}

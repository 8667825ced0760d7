/*
 * Plays a three-step animated intro before the start screen, driven by chained timed actions. The
 * constructor creates the callback tasks, and onEnter starts the first transition. Each transition
 * calls nextStep at its midpoint, which clears the scene, builds the next step's sprites and
 * schedules StepRepeatCallback after that step's entry in stepDurations. That callback either
 * starts another transition or, after the last step, calls nextStep once more, which slides the
 * letterbox panels away and exits through ExitCallback. The back key, a touch or the quit button
 * skip straight to exitToMenu, and update steps the rope physics that only the last step creates.
 */
package com.renrolia.GetTheCookies;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.Body;
import unnamed.CCTextureLoader;
import unnamed.CallAction;
import unnamed.ColorRect;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.FadeInAction;
import unnamed.FadeOutAction;
import unnamed.ForeverAction;
import unnamed.FrameAnimation;
import unnamed.Game;
import unnamed.ImageCache;
import unnamed.InvokeAction;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MathUtil;
import unnamed.MoveByAction;
import unnamed.MoveToAction;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.SequenceAction;
import unnamed.Shape;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.Task;
import unnamed.TimedAction;
import unnamed.ToggleItem;

public final class IntroScene extends Layer {

   /**
    * Physics world for the rope and bone; it stays null until step 2 builds it, and update() skips
    * physics while it is null.
    */
   private GameWorld stage = null;
   /**
    * Index of the current step; it starts at -1 so the first nextStep call builds step 0, and
    * reaching stepDurations.length means the intro is closing.
    */
   int step = -1;
   /**
    * Transition length in ms between steps: 500 on touch screens and 100 otherwise; step 1 also
    * adds half of it to two of its delays.
    */
   static int stepDelay;
   /**
    * Milliseconds each step stays up before its transition; the array length also fixes how many
    * steps there are.
    */
   int[] stepDurations = {4000, 4000, 8500};
   /**
    * Full-screen rect added at z 90000 whose opacity hides each rebuild of the scene.
    */
   private ColorRect fader = ColorRect.create(Game.screenWidth, Game.screenHeight, 0);
   private Task stepAdvance;
   private Task stepEnd;
   /**
    * Height of each letterbox panel, and the distance the panels and content layer slide: a fifth
    * of the screen height.
    */
   private int slideDistance;
   /**
    * Letterbox panels and the layer holding the step's content, all recreated by buildLayers on
    * every step.
    */
   private Node topPanel;
   private Node bottomPanel;
   private Node contentLayer;
   /**
    * Where step 1 placed the food sprite, kept so step 2 rebuilds the food at the same spot.
    */
   private Point foodPosition;
   /**
    * Step 2 layer holding logo, dog, food, bone and rope; the physics offset follows its position.
    */
   private Node logoLayer;
   /**
    * Frame time in ms averaged by update(), starting at 50.
    */
   private int smoothedDelta;

   public IntroScene() {
      // loads the edging image up front
      Image edgingImage = Sprite.loadSprite("edging.png").spriteData.texture.image;
      this.stepAdvance = new OwnerStepCallback(this);
      this.stepEnd = new StepRepeatCallback(this);
      this.slideDistance = Game.screenHeight / 5;
      this.foodPosition = Point.create(0, 0);
      this.smoothedDelta = 50;
      if(this.getClass().getResourceAsStream("/getthecookie_bgmusic_gameplay.mid") == null) {
         GameConfig.musicExtension = "mid";
      }

      SoundPlayer.getInstance().playTrack("getthecookie_bgmusic_intro.mid", false);
      stepDelay = Game.touchScreen?500:100;
      // Loads the two step 0 images in the constructor, before the first transition starts.
      Sprite.loadSprite("ani_bg1.png");
      Sprite.loadSprite("ani_dog1.png");
   }

   public final void onEnter() {
      super.onEnter();
      // The first transition takes 500 ms on touch screens and 0 otherwise, so without a touch
      // screen step 0 is built at once.
      this.startTransition(Game.touchScreen?500:0);
   }

   /**
    * Runs one transition of the given length on the fader and calls nextStep at its midpoint. On
    * touch screens the fader fades in over half the time, the step is rebuilt, then it fades out;
    * otherwise it stays opaque for the first half and then clears instantly. Either way the
    * rebuild happens behind it. Example: with stepDelay 500, the fade in and fade out take 250 ms
    * each.
    */
   final void startTransition(int duration) {
      SequenceAction transition;
      if(Game.touchScreen) {
         this.fader.setOpacity(0);
         transition = SequenceAction.create(new TimedAction[]{FadeInAction.create(duration / 2), InvokeAction.create(this.stepAdvance), FadeOutAction.create(duration / 2)});
      } else {
         this.fader.setOpacity(255);
         transition = SequenceAction.create(new TimedAction[]{DelayAction.create(duration / 2), InvokeAction.create(this.stepAdvance), DelayAction.create(duration / 2),
               FadeOutAction.create(0L)});
      }

      this.fader.addAction(transition);
      // Added only while detached, as on the first call from onEnter; later calls reuse the place
      // nextStep gave it.
      if(this.fader.parent == null) {
         this.addChildWithZOrder(this.fader, 90000);
      }
   }

   /**
    * Advances to the next step and rebuilds the scene for it or, once every step has been shown,
    * starts the closing animation.
    */
   final void nextStep() {
      ++this.step;
      // Detaches the fader before the scene is cleared; it is added back fully opaque further
      // down.
      this.fader.removeFromParent(false);
      // Closing: over 500 ms each panel slides back by slideDistance to its starting y, the logo
      // layer drops to y 0 and the content layer returns to the origin. After 200 ms more,
      // ExitCallback leaves the intro. Example: on a 320-high screen the panels move 64 px.
      if(this.step >= this.stepDurations.length) {
         this.fader.setOpacity(0);
         this.topPanel.addAction(MoveByAction.create(Point.create(0, this.slideDistance), 500L));
         this.bottomPanel.addAction(MoveByAction.create(Point.create(0, -this.slideDistance), 500L));
         this.logoLayer.addAction(MoveToAction.create(Point.create(this.logoLayer.position.x, 0), 500L));
         this.contentLayer.addAction(SequenceAction.create(new TimedAction[]{MoveToAction.create(Point.create(0, 0), 500L), DelayAction.create(200L),
               InvokeAction.create(new ExitCallback(this))}));
         return;
      }

      // Clears the previous step's nodes and actions, then adds the fader back opaque so the new
      // content stays hidden until the transition fades it out.
      this.removeAllChildren(true);
      this.fader.setOpacity(255);
      this.addChildWithZOrder(this.fader, 90000);
      this.removeAllActions();
      switch(this.step) {
      // Step 0: striped backdrop with a tiled pattern and scenery, and a dog. After 800 ms the dog
      // runs from half its width past the right edge to half its width past the left edge over
      // 4000 ms, while its holder bobs 10 px up and back every 600 ms.
      case 0: {
         StripeBar stripes = new StripeBar(Game.screenWidth, Game.screenHeight, 10);
         this.addChild(stripes);
         TiledBackground background = new TiledBackground(Sprite.loadSprite("punts.1.png"), Game.screenWidth, Game.screenHeight, true);
         background.setAnchorPoint(0, 0);
         stripes.addChild(background);
         Sprite scenery = Sprite.loadSprite("ani_bg1.png");
         scenery.setAnchorPoint(0, 0);
         stripes.addChild(scenery);
         Node dogHolder = new Node();
         Sprite dog = Sprite.loadSprite("ani_dog1.png");
         dog.setAnchorPoint(50, 0);
         dogHolder.addChild(dog);
         this.addChild(dogHolder);
         dog.setPosition(Game.screenWidth + dog.width / 2, 0);
         dog.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(800L),
               MoveToAction.create(Point.create(-dog.width / 2, 0), this.stepDurations[this.step])}));
         dogHolder.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(800L),
               ForeverAction.create(SequenceAction.create(new TimedAction[]{MoveByAction.create(Point.create(0, -10), 300L),
               MoveByAction.create(Point.create(0, 10), 300L)}))}));
         // buildLayers moves every existing child, stripes included, into the content layer and
         // slides it in over 700 ms.
         this.buildLayers(true);
         // keep the striped background behind everything else, outside the sliding content layer
         this.contentLayer.children.removeElement(stripes);
         this.children.insertElementAt(stripes, 0);
         // Inserting straight into children bypasses addChild, so the parent link must be set by
         // hand.
         stripes.parent = this;
         break;
      }
      // Step 1: frees step 0's images from both caches and runs the collector before loading the
      // dog body, head, food and exclamation sprites.
      case 1: {
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani_bg1.png");
         ImageCache.getInstance();
         ImageCache.unload("ani_bg1.png");
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani_dog1.png");
         ImageCache.getInstance();
         ImageCache.unload("ani_dog1.png");
         System.gc();
         GameHelper.buildEdging(this, Game.screenWidth);
         Sprite dogBody = Sprite.loadSprite("ani2_dogbody.png");
         dogBody.setAnchorPoint(100, 0);
         dogBody.setPosition(Game.screenWidth, 0);
         this.addChild(dogBody);
         Animation headFrames = Animation.create(new String[]{"ani2_doghead2.png", "ani2_doghead3.png"}, 70);
         Sprite dogHead = Sprite.loadSprite("ani2_doghead1.png");
         // The head keeps its first image for 1000 + stepDelay/2 ms (1250 on touch screens, 1050
         // otherwise), then runs the two-frame animation.
         dogHead.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(1000 + stepDelay / 2), FrameAnimation.create(headFrames, false)}));
         // The head's x is the body's x minus the body's width, and its y is the body's y plus its
         // height.
         dogHead.setPosition(dogBody.position.x - dogBody.width, dogBody.position.y + dogBody.height);
         this.addChild(dogHead);
         Sprite food = Sprite.loadSprite("ani2_food.png");
         food.setAnchorPoint(100, 0);
         // Food x is a further third of the food's width left of the head's x.
         food.setPosition(dogBody.position.x - dogBody.width - food.width / 3, 0);
         this.addChild(food);
         this.foodPosition.copyFrom(food.position);
         Sprite exclamation = Sprite.loadSprite("ani3_exclamation.png");
         // Starts inactive; after 500 + stepDelay/2 ms it calls GameHelper.blinkAction every 300
         // ms for the rest of the step.
         exclamation.active = false;
         exclamation.setAnchorPoint(50, 0);
         exclamation.setPosition(Game.screenWidth / 4, Game.screenHeight / 4);
         exclamation.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(500 + stepDelay / 2),
               ForeverAction.create(SequenceAction.create(new TimedAction[]{DelayAction.create(300L), CallAction.create(GameHelper.blinkAction)}))}));
         this.addChild(exclamation);
         // Not animated: panels and content jump to their end positions at once.
         this.buildLayers(false);
         break;
      }
      // Step 2: frees step 1's sprites except the food, which is reused, then builds the logo
      // layer with edging, logo, dog, food and a bone hanging from a rope in a new physics world.
      case 2: {
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani3_exclamation.png");
         ImageCache.getInstance();
         ImageCache.unload("ani3_exclamation.png");
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani2_dogbody.png");
         ImageCache.getInstance();
         ImageCache.unload("ani2_dogbody.png");
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani2_doghead1.png");
         ImageCache.getInstance();
         ImageCache.unload("ani2_doghead1.png");
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani2_doghead2.png");
         ImageCache.getInstance();
         ImageCache.unload("ani2_doghead2.png");
         CCTextureLoader.getInstance();
         CCTextureLoader.evict("ani2_doghead3.png");
         ImageCache.getInstance();
         ImageCache.unload("ani2_doghead3.png");
         System.gc();
         this.logoLayer = new Node();
         // The edging is built twice the screen width, and the node tagged -92 is shifted left one
         // screen width so it also spans the area where the logo waits before the layer moves
         // right.
         GameHelper.buildEdging(this.logoLayer, Game.screenWidth << 1);
         this.logoLayer.getChildByTag(-92).position.x -= Game.screenWidth;
         Sprite edging = Sprite.loadSprite("edging.png");
         edging.setAnchorPoint(100, 0);
         this.logoLayer.addChild(edging);
         Sprite logo = Sprite.loadSprite("logo.png");
         // The logo starts one screen width to the left; the last MoveBy of Game.screenWidth brings it
         // into view.
         logo.setPosition(-Game.screenWidth + Game.screenWidth / 2, Game.screenHeight / 2);
         this.logoLayer.addChild(logo);
         // Loads ani3_dog.xml into the image cache before ani3_dog1.png is fetched with
         // loadCached.
         ImageCache.getInstance().load("ani3_dog.xml");
         Animation dogFrames = Animation.create(new String[]{"ani3_dog2.png", "ani3_dog3.png"}, 100);
         Sprite dog = Sprite.loadCached("ani3_dog1.png");
         dog.setAnchorPoint(100, 0);
         dog.setPosition(Game.screenWidth + dog.width / 4, 0);
         this.logoLayer.addChild(dog);
         dog.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(1000L), FrameAnimation.create(dogFrames, false)}));
         Sprite food = Sprite.loadSprite("ani2_food.png");
         food.setAnchorPoint(100, 0);
         food.setPosition(this.foodPosition);
         this.logoLayer.addChild(food);
         Sprite bone = Sprite.loadSprite("bone_big.png");
         bone.setPosition(Game.screenWidth / 2 - 20, Game.screenHeight - Game.screenHeight / 7);
         this.logoLayer.addChildWithTag(bone, 10, 9999);
         this.stage = new GameWorld();
         Shape shape = Shape.create(2);
         // Both bodies share one shape; the anchor sits at the horizontal centre one pixel past
         // screenHeight, and the bone body starts at the bone sprite's position.
         Body ropeAnchor = new Body(Game.screenWidth / 2, Game.screenHeight + 1, shape, false);
         ropeAnchor.setRotatable(false);
         ropeAnchor.disableCollision(false);
         this.stage.addBody(ropeAnchor);
         Body boneBody = new Body(bone.position.x, bone.position.y, shape, true);
         boneBody.setRotatable(false);
         boneBody.disableCollision(false);
         // The SpriteSpec links the bone sprite to its body so update() can copy the body's
         // position onto the sprite each frame.
         SpriteSpec spec = new SpriteSpec();
         spec.drawable = bone;
         boneBody.setResource(spec);
         this.stage.addBody(boneBody);
         // The rope node from MainMenu.buildRope goes into the logo layer, so it slides with the
         // logo.
         this.logoLayer.addChild(MainMenu.buildRope(ropeAnchor, boneBody, GameConfig.ropeSpan / 2, Game.screenHeight / 5, this.stage));
         this.addChild(this.logoLayer);
         // After 2 s the layer moves by -1.5 × slideDistance, waits 5 s, then moves one screen
         // width right and +0.5 × slideDistance, bringing the logo into view; the 8000 ms total
         // fits within the 8500 ms step. Example: on 240x320, slideDistance 64, it moves -96, then
         // +240 across and +32.
         this.logoLayer.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(2000L),
               MoveByAction.create(Point.create(0, -this.slideDistance * 3 / 2), 500L), DelayAction.create(5000L),
               MoveByAction.create(Point.create(Game.screenWidth, this.slideDistance * 3 / 2 - this.slideDistance), 500L)}));
         this.stage.setGravity(-200);
         this.buildLayers(false);
         break;
      }
      default:
         break;
      }

      // Schedules StepRepeatCallback once this step's duration has passed; removeAllActions above
      // cancelled any earlier one.
      this.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(this.stepDurations[this.step]), InvokeAction.create(this.stepEnd)}));
   }

   /**
    * Frees the scene's resources and hands over to TransitionScreen(1), which opens the start
    * screen.
    */
   final void exitToMenu() {
      GameHelper.releaseResources(this);
      Director.getInstance().replaceScene(new TransitionScreen(1));
   }

   /**
    * Wraps the current scene in a content layer between two letterbox panels and adds the quit
    * button. The scene and the new layer swap children vectors, so every node added so far, fader
    * included, ends up in the content layer; the two loops then fix each node's parent link. The
    * panels start at y = screenHeight and y = -slideDistance, and each moves slideDistance inward
    * while the content rises by slideDistance. With animated this takes 700 ms after a 100 ms
    * delay; otherwise it happens at once.
    */
   private void buildLayers(boolean animated) {
      this.slideDistance = Game.screenHeight / 5;
      this.contentLayer = new Node();
      Node content = this.contentLayer;
      // move every current child of the scene into the content layer
      Vector swapped = content.children;
      content.children = this.children;
      this.children = swapped;

      for(int i = 0; i < content.children.size(); ++i) {
         ((Node)content.children.elementAt(i)).parent = content;
      }

      for(int i = 0; i < this.children.size(); ++i) {
         ((Node)this.children.elementAt(i)).parent = this;
      }

      this.topPanel = ColorRect.create(Game.screenWidth, this.slideDistance, 0);
      this.topPanel.position.y = Game.screenHeight;
      this.bottomPanel = ColorRect.create(Game.screenWidth, this.slideDistance, 0);
      this.bottomPanel.position.y = -this.slideDistance;
      this.addChild(this.contentLayer);
      this.addChild(this.topPanel);
      this.addChild(this.bottomPanel);
      ToggleItem quitButton = ToggleItem.create(Sprite.loadSprite("quit_button.png"), Sprite.loadSprite("quit_button.png"), Sprite.loadSprite("quit_button.png"), this);
      quitButton.setAnchorPoint(0, 0);
      quitButton.setPosition(5, 5);
      quitButton.tag = -99;
      // Only active without a touch screen; there any touch leaves the intro through onTouchBegan
      // instead.
      quitButton.active = !Game.touchScreen;
      this.addChild(quitButton);
      if(animated) {
         this.topPanel.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(100L), MoveByAction.create(Point.create(0, -this.slideDistance), animated?700L:0L)}));
         this.bottomPanel.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(100L), MoveByAction.create(Point.create(0, this.slideDistance), animated?700L:0L)}));
         this.contentLayer.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(100L), MoveByAction.create(Point.create(0, this.slideDistance), animated?700L:0L)}));
         return;
      }

      this.topPanel.addAction(MoveByAction.create(Point.create(0, -this.slideDistance), 0L));
      this.bottomPanel.addAction(MoveByAction.create(Point.create(0, this.slideDistance), 0L));
      this.contentLayer.addAction(MoveByAction.create(Point.create(0, this.slideDistance), 0L));
   }

   /**
    * Keeps a smoothed frame time. Once step 2 has created the physics world, it steps that world
    * and moves each linked sprite to its body.
    */
   public final void update(long delta) {
      // smoothed frame time, clamped to 20..50 ms
      this.smoothedDelta += Math.max(20, Math.min((int)delta, 50)) - this.smoothedDelta >> 1;
      // Each frame closes half the gap. From 50 with delta 16 (clamped to 20), the value becomes
      // 50 + (-30 >> 1) = 35, then 35 + (-15 >> 1) = 27. The result goes through MathUtil.toFixed
      // and is divided by 1000 for step().
      int frameTime = MathUtil.toFixed(this.smoothedDelta) / 1000;
      if(this.stage != null) {
         // Feeds the world position of the logo layer to the physics world's offset so the rope follows the
         // layer as it slides.
         this.stage.offset.set(this.logoLayer.position.x + this.logoLayer.parent.position.x, this.logoLayer.position.y + this.logoLayer.parent.position.y);
         this.stage.step(frameTime);
         this.stage.stepPhysics();
         Body[] bodies = this.stage.getBodies();

         // Copies each body's position onto its sprite when the body carries a SpriteSpec with a
         // drawable, as the bone's does.
         for(int i = 0; i < this.stage.bodyCount(); ++i) {
            SpriteSpec spec = GameWorld.specOf(bodies[i]);
            if(spec != null && spec.drawable != null) {
               spec.drawable.setPosition(bodies[i].getPosition().getX(), bodies[i].getPosition().getY());
            }
         }
      }
   }

   /**
    * BACK skips the intro; false is returned in every case.
    */
   public final boolean onKeyReleased(int key) {
      if(key == KeyInput.BACK) {
         this.exitToMenu();
      }

      return false;
   }

   /**
    * On touch screens any touch skips the intro.
    */
   public final boolean onTouchBegan(QueuedEvent event) {
      if(Game.touchScreen) {
         this.exitToMenu();
      }

      return false;
   }

   /**
    * Tag -99 is the quit button built in buildLayers.
    */
   public final void onItemActivated(Node sender) {
      switch(sender.tag) {
      case -99:
         this.exitToMenu();
         break;
      default:
         break;
      }
   }
}

/*
 * Draws a node at any rotation from a strip of square frames that cover one quarter turn. The
 * platform's 90, 180 and 270 degree transforms supply the other quarters. The strip is taken from
 * the texture cache under path + "precomputed9" when present, otherwise renderFrames builds it
 * once from the source image, and ImageCache registers it. Rotation is stored as degrees shifted
 * left by 20 bits, and draw turns it into a quadrant and a cell. Drawing uses drawRegion, so
 * setting bit 16 triggers a warning.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CCSpritePrecomputed extends Node {
   private int frameCount = 0;
   private int phaseOffset = 0;
   private int frameStep = 0;
   private int frameSize = 0;
   private SpriteFrame frame;

   private CCSpritePrecomputed(String path, String name, int frames) {
      this.frame = null;
      CCTextureLoader.getInstance();
      CCTexture2D texture = CCTextureLoader.getCachedTexture(path);
      Image image;
      if(texture == null) {
         image = renderFrames(name, frames);
      } else {
         image = texture.image;
      }

      ImageCache.getInstance();
      this.frame = ImageCache.loadFrame(path, image, false);
      // frames are square and laid out in a single row
      this.frameCount = this.frame.texture.image.getWidth() / this.frame.texture.image.getHeight();
      this.frameSize = this.frame.texture.image.getHeight();
      // 188743680 is 180 << 20. With 9 frames, frameStep is 10 degrees per cell and phaseOffset is
      // 5, half a step, so draw picks the nearest cell.
      this.phaseOffset = 188743680 / (this.frameCount << 2);
      this.frameStep = 188743680 / (this.frameCount << 1);
      if((Game.settings&16L) != 0L) {
         Game.log("CCSpritePrecomputed: Warning, SETTING_NO_DRAW_REGION is enabled and you are using a node that relies on it.");
      }

   }

   public static CCSpritePrecomputed createPrecomputed(String path, int numSteps) {
      // Always builds a 9-frame strip, cached under path + "precomputed9", and returns null when
      // the strip has no image.
      CCSpritePrecomputed sprite = new CCSpritePrecomputed(path + "precomputed9", path, 9);
      return sprite.frame.texture.image == null?null:sprite;
   }

   // Renders the given number of rotation steps over a quarter turn side by side into one image.
   private static Image renderFrames(String path, int numSteps) {
      CCTexture2D source = CCTexture2D.load(path);
      int width = source.width;
      int height = source.height;
      // The canvas side is the rounded diagonal of the source, so every rotated copy fits: a 30 by
      // 40 image gives 50.
      Interpolator angle = new Interpolator(width*width + height*height);
      angle.sqrt();
      angle.round();
      int size = angle.value();
      Image image = Image.createImage(size * numSteps, size);
      Graphics graphics = image.getGraphics();
      graphics.setColor(Game.backgroundColor);
      graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

      // Frame i is turned by 90 * i / numSteps degrees, so 9 steps give 0, 10, ..., 80. The source
      // is reloaded each time because rotateTexture replaces the texture's image in place.
      for(int i = 0; i < numSteps; ++i) {
         angle.set(90);
         angle.divide(numSteps);
         angle.scale(i);
         int rotation = angle.value();
         CCTexture2D texture = CCTexture2D.load(path);
         Sprite.rotateTexture(rotation, texture, true);
         graphics.drawImage(texture.image, i * size + (size - texture.width >> 1), size - texture.height >> 1, Graphics.TOP | Graphics.LEFT);
      }

      int[] pixels = new int[image.getWidth() * image.getHeight()];
      image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      int index = pixels.length;

      // Pixels equal to the transparent colour become 0, which is fully transparent once the image
      // is rebuilt with alpha enabled.
      while(index-- != 0) {
         if(pixels[index] == Game.transparentColor) {
            pixels[index] = 0;
         }
      }

      return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
   }

   /**
    * Folds the angle into 0 to 359 before shifting. For -370, -370 - (-1 * 360) = -10, and adding
    * 360 gives 350.
    */
   public final void setRotation(int value) {
      if(Math.abs(value) >= 360) {
         value -= value / 360 * 360;
      }

      if(value < 0) {
         value += 360;
      }

      this.rotation = value << 20;
   }

   public final void draw(Graphics graphics) {
      this.getWorldPosition(this.scratch);
      int value = this.rotation + this.phaseOffset;
      // A value of exactly 360 << 20 is not wrapped. It gives quadrant 4, which matches no case,
      // so it draws cell 0 untransformed, the same as 0 degrees.
      if(value > 377487360) {
         value -= 377487360;
      }

      // 94371840 is 90 << 20. A rotation of 84 becomes 89 after the offset, giving quadrant 0 and
      // cell 8, the 80 degree frame. A rotation of 87 becomes 92, giving quadrant 1 and cell 0,
      // drawn with ROT90.
      int quadrant = value / 94371840;
      int cell = (value - quadrant * 94371840) / this.frameStep;
      int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
      switch(quadrant) {
      case 1:
         transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
         break;
      case 2:
         transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
         break;
      case 3:
         transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
      }

      // The clip spans the whole screen starting at y = -screenHeight, matching the negated y
      // passed to drawRegion.
      Game.setClip(graphics, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);
      graphics.drawRegion(this.frame.texture.image, cell * this.frameSize, 0, this.frameSize, this.frameSize, transform, this.scratch.x, -this.scratch.y, Graphics.HCENTER | Graphics.VCENTER);
   }
}

/*
 * Each sprite gets its frame from ImageCache: it loads it, or in loadCached only looks it up. The
 * factories return null when no image resulted, except for "http:" names, which start a Downloader
 * and receive their frame later in onDownloaded. draw rebuilds the frame whenever rotation or
 * scale changed, starting each time from the texture cached under the same path. The three static
 * Interpolators are scratch values shared by every rotateTexture call. Drawing works in negated y,
 * clipping to the frame and either drawing the whole texture or calling drawRegion with a mirror
 * transform.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Node that draws one SpriteFrame. When the rotation (in degrees) or the integer scale
 * changes, it rebuilds its own texture. It also receives the download callbacks for "http:" names.
 */
public final class Sprite extends Node implements DownloadListener {
   private static final Interpolator angle = new Interpolator();
   private static final Interpolator sine = new Interpolator();
   private static final Interpolator cosine = new Interpolator();
   private String name;
   private int lastRotation = 0;
   private Point lastScale = Point.create(1, 1);
   public boolean flipped = false;
   /**
    * Extra pixel shift added to the position in draw; it starts at (0, 0).
    */
   private final Point offset;
   public SpriteFrame spriteData;

   /**
    * A sprite whose image is missing but whose name starts with "http:" is returned at once with
    * no image. draw returns early until onDownloaded replaces the frame.
    */
   public static Sprite loadSprite(String name) {
      Sprite sprite = new Sprite(name, false);
      if(sprite.spriteData.texture.image != null) {
         return sprite;
      } else if(!name.startsWith("http:")) {
         return null;
      } else {
         Game.log("download image : " + name);
         new Downloader(name, sprite).download();
         return sprite;
      }
   }

   public static Sprite loadFromImage(String name, Image image) {
      Sprite sprite = new Sprite(name, image);
      return sprite.spriteData.texture.image != null?sprite:null;
   }

   public static Sprite loadCached(String name) {
      Sprite sprite = new Sprite(name, true);
      return sprite.spriteData != null?sprite:null;
   }

   private Sprite(String name, boolean isCached) {
      this.offset = Point.create(0, 0);
      this.spriteData = null;
      this.name = name;
      if(isCached) {
         ImageCache.getInstance();
         this.spriteData = ImageCache.getFrame(this.name);
      } else {
         ImageCache.getInstance();
         this.spriteData = ImageCache.loadFrame(this.name, false);
      }

      // The node's size is the frame's untrimmed source size.
      super.width = this.spriteData.sourceSize.width;
      super.height = this.spriteData.sourceSize.height;
   }

   private Sprite(String name, Image img) {
      this.offset = Point.create(0, 0);
      this.spriteData = null;
      this.name = name;
      ImageCache.getInstance();
      // flipped is still false here, its field default.
      this.spriteData = ImageCache.loadFrame(this.name, img, this.flipped);
      super.width = this.spriteData.sourceSize.width;
      super.height = this.spriteData.sourceSize.height;
   }

   // Rotates the texture in place by the given angle in degrees onto a square canvas.
   static final void rotateTexture(int rotation, CCTexture2D dst, boolean flipped) {
      // Setting bit 1 turns rotation off. Only 0 and 360 are skipped, so 720 is still rotated.
      if((Game.settings&1L) == 0L && rotation != 0 && rotation != 360) {
         int width = dst.width;
         int height = dst.height;
         // The square's side is the rounded diagonal, large enough for any angle.
         angle.set(width*width + height*height);
         angle.sqrt();
         angle.round();
         int size = angle.value();
         Image image = Image.createImage(size, size);
         Graphics graphics = image.getGraphics();
         graphics.setColor(Game.backgroundColor);
         graphics.fillRect(0, 0, size, size);
         // Shift binds looser than minus, so this is (size - width) / 2, which centres the image.
         graphics.drawImage(dst.image, size - width>>1, size - height>>1, Graphics.TOP | Graphics.LEFT);

         dst.image = image;
         dst.height = size;
         dst.width = size;
         int[] source = new int[size * size];
         int[] rotated = new int[size * size];
         dst.image.getRGB(source, 0, size, 0, 0, size, size);
         // Converts degrees to radians, then keeps sine and cosine scaled by 256 as integers.
         angle.set(Interpolator.PI);
         angle.divideBy(Interpolator.HALF_CIRCLE_DEGREES);
         angle.scale(rotation);
         sine.set(angle);
         sine.sin();
         sine.scale(256);
         cosine.set(angle);
         cosine.cos();
         cosine.scale(256);
         int sin = sine.value();
         int cos = cosine.value();
         // Coordinates are measured from the centre. Each destination pixel reads the source pixel
         // found by rotating back, and moving one column right adds cos to x and subtracts sin
         // from y. All values carry 8 fraction bits, removed by the shifts below.
         int row = -(size >> 1);
         int half = size >> 1;
         // source coordinates are kept in 8-bit fixed point
         int xBase = row * cos + (half << 8);
         int yBase = half * sin + (half << 8);

         for(int y = 0; y < size; ++y) {
            int index = y * size;
            int sourceX = row * sin + xBase;
            int sourceY = row * cos + yBase;

            for(int x = 0; x < size; ++x) {
               int px = sourceX >> 8;
               int py = sourceY >> 8;
               // Points outside the square, or on the transparent colour, become 0, which is
               // transparent because the image is rebuilt with alpha.
               if(px >= 0 && py >= 0 && px <= size - 1 && py <= size - 1 && source[px + py * size] != Game.transparentColor) {
                  rotated[index++] = source[px + py * size];
               } else {
                  rotated[index++] = 0;
               }

               sourceX += cos;
               sourceY -= sin;
            }

            ++row;
         }

         dst.height = size;
         dst.width = size;
         dst.image = Image.createRGBImage(rotated, size, size, true);
      }
   }

   public final void draw(Graphics graphics) {
      if(this.spriteData != null) {
         graphics.setColor(this.color);

         try {
            if(this.spriteData.texture.image == null) {
               return;
            }

            // lastRotation starts at 0 and lastScale at (1,1), so an unrotated, unscaled sprite is
            // never rebuilt.
            boolean unchanged = this.rotation == this.lastRotation && this.lastScale.x == this.scale.x && this.lastScale.y == this.scale.y;

            // rebuild the texture when the rotation or the scale changed
            if(!unchanged) {
               CCTextureLoader.getInstance();
               // The new frame keeps the old frameRect object and reads the texture cached under
               // the same path. Every rebuild therefore starts from the original image, so
               // repeated rotations do not blur.
               this.spriteData = SpriteFrame.create(CCTextureLoader.getCachedTexture(this.spriteData.texture.path), this.spriteData.frameRect);
               // Wraps the cached image in a new texture, so rotateTexture and scaling replace
               // this copy's image rather than the cached one.
               this.spriteData.texture = new CCTexture2D(this.spriteData.texture.path, this.spriteData.texture.image);

               this.lastRotation = this.rotation;
               this.lastScale.copyFrom(this.scale);
               rotateTexture(this.lastRotation, this.spriteData.texture, true);
               // After a rotation the frame and source become the square's side; when rotation was
               // skipped they become the texture's own size.
               this.spriteData.sourceSize.width = this.spriteData.frameRect.size.width = this.spriteData.texture.width;
               this.spriteData.sourceSize.height = this.spriteData.frameRect.size.height = this.spriteData.texture.height;

               // nearest-neighbour scaling by the integer scale factors
               Point factor = this.lastScale;
               CCTexture2D texture = this.spriteData.texture;
               if((Game.settings&1L) == 0L && (factor.x != 1 || factor.y != 1)) {
                  int width = texture.width;
                  int height = texture.height;
                  int scaledWidth = width * factor.x;
                  int scaledHeight = height * factor.y;
                  int[] line = new int[width];
                  int[] pixels = new int[scaledWidth * scaledHeight];

                  for(int y = 0; y < scaledHeight; ++y) {
                     // Each target row or column maps back by integer division. With height 10 and
                     // factor 2, scaledHeight is 20 and row 7 reads source row 7 * 10 / 20 = 3.
                     int sourceY = y * height / scaledHeight;
                     texture.image.getRGB(line, 0, width, 0, sourceY, width, 1);

                     for(int x = 0; x < scaledWidth; ++x) {
                        pixels[scaledWidth * y + x] = line[x * width / scaledWidth];
                     }
                  }

                  texture.image = Image.createRGBImage(pixels, scaledWidth, scaledHeight, true);
                  texture.width = scaledWidth;
                  texture.height = scaledHeight;
               }

               super.width = this.spriteData.texture.width;
               super.height = this.spriteData.texture.height;
            }

            // Frame measures are kept unscaled, so they are multiplied here to match the scaled
            // texture.
            int frameWidth = this.spriteData.frameRect.size.width * this.scale.x;
            int frameHeight = this.spriteData.frameRect.size.height * this.scale.y;
            int frameX = this.spriteData.frameRect.position.x * this.scale.x;
            int frameY = this.spriteData.frameRect.position.y * this.scale.y;
            // The gap between the frame's bottom edge and the texture's bottom. It is needed
            // because the image is anchored at its BOTTOM.
            int frameBottom = this.spriteData.texture.height - frameY - frameHeight;
            int offsetX = this.spriteData.offset.x * this.scale.x;
            int offsetY = this.spriteData.offset.y * this.scale.y;
            int sourceWidth = this.spriteData.sourceSize.width * this.scale.x;
            int sourceHeight = this.spriteData.sourceSize.height * this.scale.y;
            this.getWorldPosition(this.scratch);
            if(this.useAnchor) {
               // Anchor is a percentage of the size: anchor 50 subtracts sourceWidth/2, and anchor
               // 75 three quarters of it.
               this.scratch.x = this.scratch.x - sourceWidth * this.anchor.x / 100;
               this.scratch.y = this.scratch.y - sourceHeight * this.anchor.y / 100;
            }

            this.scratch.x += this.offset.x;
            this.scratch.y += this.offset.y;
            // The space under the trimmed frame inside the source height.
            int bottomMargin = sourceHeight - offsetY - frameHeight;
            if(!this.flipped) {
               // Clips to the frame's rectangle in negated y, then places the whole texture so
               // that only this frame shows.
               Game.setClip(graphics, this.scratch.x + offsetX, -(this.scratch.y + frameHeight) - bottomMargin, frameWidth, frameHeight);
               this.applyFlagOffset(this.scratch);
               graphics.drawImage(this.spriteData.texture.image, this.scratch.x - frameX + offsetX, -(this.scratch.y - frameBottom + bottomMargin), Graphics.BOTTOM | Graphics.LEFT);
            } else {
               // The trimmed frame's left gap, counted from the opposite side. With sourceWidth
               // 20, offsetX 2 and frameWidth 10, the gap is 8.
               int mirroredX = sourceWidth - offsetX - frameWidth;
               Game.setClip(graphics, this.scratch.x + mirroredX, -(this.scratch.y + frameHeight) - bottomMargin, frameWidth, frameHeight);
               this.applyFlagOffset(this.scratch);
               if((Game.settings&16L) != 0L) {
                  // drawRegion is disabled, so a pre-mirrored frame is drawn instead
                  ImageCache.getInstance();
                  SpriteFrame mirrored = ImageCache.loadFrame(this.spriteData.texture.path, true);
                  // The frame's x counted from the mirrored side. With texture width 64, frameX 4
                  // and frameWidth 10, it is 50.
                  int mirroredFrameX = mirrored.texture.width - (frameX + frameWidth);
                  graphics.drawImage(mirrored.texture.image, this.scratch.x - mirroredFrameX + mirroredX, -(this.scratch.y - frameBottom + bottomMargin), Graphics.BOTTOM | Graphics.LEFT);
                  return;
               }

               graphics.drawRegion(this.spriteData.texture.image, frameX, frameY, frameWidth, frameHeight, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, this.scratch.x + mirroredX, -this.scratch.y - bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
            }
         } catch (NullPointerException e) {
            if(this.spriteData != null && this.spriteData.name != null) {
               this.name = this.spriteData.name;
            }

            Game.log("CCSprite: Draw " + this.name + "(" + this.toString() + ") failed: " + e.toString());
         }
      }
   }

   public final void onDownloaded(byte[] imgData) {
      Game.log("CCSprite: download finished " + this.name);
      Image img = null;

      try {
         // If decoding fails, img stays null and is still passed to loadFrame.
         img = Image.createImage(new ByteArrayInputStream(imgData));
      } catch (IOException e) {
      }

      ImageCache.getInstance();
      this.spriteData = ImageCache.loadFrame(this.name, img, this.flipped);
      super.width = this.spriteData.sourceSize.width;
      super.height = this.spriteData.sourceSize.height;
   }

   /**
    * Only logs; the sprite keeps its imageless frame, and draw keeps skipping it.
    */
   public final void onDownloadFailed() {
      Game.log("CCSprite: download failed " + this.name);
   }
}

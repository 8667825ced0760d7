/*
 * Holds an Image together with its width, height and source path. load reads a resource from the
 * root of the jar. A path starting with "http:" is not read and keeps a null image, and a load
 * error is logged and also leaves the image null with size 0. mirror makes a horizontally mirrored
 * copy whose path gains the suffix "flip".
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CCTexture2D {
   public Image image;
   public String path;
   public int width;
   public int height;

   public static final CCTexture2D load(String path) {
      return new CCTexture2D(path);
   }

   private CCTexture2D() {
   }

   private CCTexture2D(String path) {
      if(!path.startsWith("http:")) {
         try {
            this.image = Image.createImage("/" + path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
         } catch (Exception e) {
            if(!path.startsWith("http:")) {
               Game.log("CCTexture2D: cannot load " + path + " because " + e.toString());
            }
         }
      }

      this.path = path;
   }

   /**
    * A null image throws on getWidth. That error is caught and logged, leaving the path unset.
    */
   public CCTexture2D(String path, Image image) {
      try {
         this.image = image;
         this.width = this.image.getWidth();
         this.height = this.image.getHeight();
         this.path = path;
      } catch (Exception e) {
         Game.log("CCTexture2D: cannot load " + path + " because " + e.toString());
      }
   }

   public static final CCTexture2D mirror(CCTexture2D source) {
      CCTexture2D mirrored = new CCTexture2D();

      try {
         mirrored.image = Image.createImage(source.image, 0, 0, source.width, source.height, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
         mirrored.width = source.width;
         mirrored.height = source.height;
         // The suffix keeps the mirrored copy's path distinct from its source's.
         mirrored.path = source.path + "flip";
      } catch (Exception e) {
         Game.log("CCTexture2D: flip cannot load " + source.path + " because " + e.toString());
      }

      return mirrored;
   }
}

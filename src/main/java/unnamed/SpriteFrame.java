/*
 * Links a texture to one frame's rectangle in it. sourceSize is copied from the rectangle's size
 * at creation, while frameRect is kept by reference, so later changes to it, such as those in
 * Sprite.draw, are seen by every frame that shares it.
 */
package unnamed;

public final class SpriteFrame {
   public CCTexture2D texture;
   public String name = "";
   public Rect frameRect;
   public Point offset = new Point();
   public Size sourceSize = new Size();

   public static final SpriteFrame create(CCTexture2D texture, Rect frameRect) {
      return new SpriteFrame(texture, frameRect);
   }

   private SpriteFrame(CCTexture2D texture, Rect frameRect) {
      this.texture = texture;
      this.frameRect = frameRect;
      this.sourceSize.width = frameRect.size.width;
      this.sourceSize.height = frameRect.size.height;
   }
}

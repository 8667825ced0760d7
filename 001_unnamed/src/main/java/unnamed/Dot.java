package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A filled rounded rectangle. Like ColorRect it is placed by its bottom-left corner (anchor 0,0)
 * and reads its width and height when drawn.
 */
public final class Dot extends ColorRect {
   public int arc;

   public static Dot create(int width, int height, int color, int arc) {
      return new Dot(width, height, color, arc);
   }

   public Dot(int width, int height, int color, int arc) {
      super(width, height, color);
      this.arc = arc;
   }

   public final void draw(Graphics canvas) {
      if(this.fillColor != Game.noColor) {
         this.getWorldPosition(this.scratch);
         int width2 = this.width * this.scale.x;
         int height2 = this.height * this.scale.y;
         if(this.visible) {
            this.scratch.x -= this.anchor.x == 0 ? 0 : width2 / (100 / this.anchor.x);
            this.scratch.y -= this.anchor.y == 0 ? 0 : height2 / (100 / this.anchor.y);
         }

         canvas.setColor(this.fillColor | this.color);
         Game.setClip(canvas, this.scratch.x, -this.scratch.y - height2, width2, height2);
         canvas.fillRoundRect(this.scratch.x, -this.scratch.y - height2, width2, height2, this.arc, this.arc);
      }
   }
}

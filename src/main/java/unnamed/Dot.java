package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A filled rounded rectangle. Like ColorRect it is placed by its bottom-left corner (anchor 0,0)
 * and reads its width and height when drawn.
 */
public final class Dot extends ColorRect {
   private final int arc;

   public static Dot create(int width, int height, int color, int arc) {
      return new Dot(width, height, color, arc);
   }

   public Dot(int width, int height, int color, int arc) {
      super(width, height, color);
      this.arc = arc;
   }

   final void fill(Graphics canvas, int x, int y, int width, int height) {
      // The same arc is used for width and height, so corners outside the arcs stay unfilled.
      canvas.fillRoundRect(x, y, width, height, this.arc, this.arc);
   }
}

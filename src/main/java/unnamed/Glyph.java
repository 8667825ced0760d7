package unnamed;

/**
 * One character of a BitmapFont: its rectangle in the page image, the offset at which it is drawn
 * and the distance the pen moves after it.
 */
public final class Glyph {
   public int srcX;
   public int srcY;
   public int width;
   public int height;
   public int xOffset;
   public int yOffset;
   public int xAdvance;

   public Glyph(int x, int y, int w, int h, int xOffset, int yOffset, int xAdvance) {
      this.srcX = x;
      this.srcY = y;
      this.width = w;
      this.height = h;
      this.xOffset = xOffset;
      this.yOffset = yOffset;
      this.xAdvance = xAdvance;
   }
}

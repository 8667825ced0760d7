// A 2-D rotation by an 8.24-radian angle (x right, y up, counter-clockwise), plus a static
// even-odd scanline polygon fill.
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rotation {
   private double cos = 1;
   private double sin = 0;

   public Rotation() {
   }

   public static Rotation fromAngle(int a) {
      Rotation t = new Rotation();
      t.setAngle(a);
      return t;
   }

   public final void setAngle(int a) {
      // The angle is 8.24 fixed-point radians: 16777216 is 1.0 rad, so 8388608 turns by 0.5 rad.
      double r = a / 16777216.0;
      this.cos = Math.cos(r);
      this.sin = Math.sin(r);
   }

   public final Point transform(Point p) {
      Point out = new Point();
      this.transform(p, out);
      return out;
   }

   public final void transform(Point p, Point out) {
      // x is held in a local until y is written, so out may be the same object as p. Both results
      // truncate toward zero.
      int nx = (int) (p.x * this.cos - p.y * this.sin);
      out.y = (int) (p.x * this.sin + p.y * this.cos);
      out.x = nx;
   }

   /**
    * Fills a closed polygon (concave or self-crossing allowed) in the current colour, one
    * fillRect per span, sampling each row at its centre with the even-odd rule.
    */
   public static void fillPolygon(Graphics g, int[] xs, int[] ys) {
      int n = xs.length;
      if (n < 3) {
         return;
      }
      int top = ys[0];
      int bottom = ys[0];
      for (int i = 1; i < n; i++) {
         if (ys[i] < top) {
            top = ys[i];
         }
         if (ys[i] > bottom) {
            bottom = ys[i];
         }
      }
      // Each edge crosses a row at most once, so n slots always suffice.
      int[] cross = new int[n];
      for (int y = top; y < bottom; y++) {
         // Row centre in 24.8 so edges exactly on a row are never counted twice.
         int sy = (y << 8) + 128;
         int count = 0;
         for (int i = 0, j = n - 1; i < n; j = i++) {
            int y0 = ys[j] << 8;
            int y1 = ys[i] << 8;
            // Half-open test: a horizontal edge never passes, so y1 - y0 is never zero in the
            // division below.
            if ((y0 <= sy) != (y1 <= sy)) {
               int x0 = xs[j] << 8;
               int x1 = xs[i] << 8;
               // The long product keeps 24.8 values from overflowing int before the division.
               cross[count++] = x0 + (int) ((long) (x1 - x0) * (sy - y0) / (y1 - y0));
            }
         }
         // insertion sort of the crossings
         for (int i = 1; i < count; i++) {
            int c = cross[i];
            int k = i - 1;
            while (k >= 0 && cross[k] > c) {
               cross[k + 1] = cross[k];
               k--;
            }
            cross[k + 1] = c;
         }
         for (int i = 0; i + 1 < count; i += 2) {
            // Adding 128 rounds a 24.8 crossing to the nearest pixel: 1408 (5.5) becomes 6.
            int left = (cross[i] + 128) >> 8;
            int right = (cross[i + 1] + 128) >> 8;
            if (right > left) {
               g.fillRect(left, y, right - left, 1);
            }
         }
      }
   }
}

// Static helpers for 20.12 fixed-point numbers and 8.24 radian angles.
package unnamed;

public final class MathUtil {
   /** A full turn, 2 pi in 8.24. */
   private static final int FULL_TURN = 105414357;

   private MathUtil() {
   }

   public static int toInt(int f) {
      return f >> 12;
   }

   public static int toFixed(int n) {
      return n << 12;
   }

   /** 8.24 radians to whole degrees in 0..359. */
   public static int toDegrees(long a) {
      // 52707178.7 is half of FULL_TURN, so it is pi in 8.24. Example: 26353589 gives 90. Negative
      // angles can leave a negative remainder, which the next line moves into 0..359.
      int d = (int) Math.floor(a * 180.0 / 52707178.7 + 0.5) % 360;
      return d < 0 ? d + 360 : d;
   }

   /** Wraps an 8.24 angle into [0, 2 pi). */
   public static int normalizeAngle(int a) {
      a %= FULL_TURN;
      return a < 0 ? a + FULL_TURN : a;
   }

   /** p percent of one, in 20.12. */
   public static int percentOf(int p) {
      // Integer division truncates. Example: 50 gives 2048 and 1 gives 40.
      return p * 4096 / 100;
   }
}

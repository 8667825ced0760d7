/*
 * Fields are public and mutable. separator starts as '.' and nullChar as character code 0.
 */
package unnamed;

/**
 * Plain holder of font defaults.
 */
public final class FontSettings {
   public int defaultWidth = 10;
   public int defaultHeight = 30;
   public int defaultPadding = 16;
   public int defaultOffset = 0;
   public char separator = '.';
   public boolean enabled = true;
   public char nullChar = 0;
   public int defaultFlags = 0;
}

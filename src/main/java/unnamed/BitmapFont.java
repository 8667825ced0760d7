/*
 * Parses a text font description, one "tag key=value" record per line, into a table of glyph
 * metrics keyed by character code, and loads the page image named by its "page" record. Each font
 * is kept in a static table under its name, so a later load of the same name returns the same
 * instance until clearCache empties the table. measureWidth, measureHeight and charAdvance look
 * glyphs up through one static CharKey shared by all instances, whose value is overwritten before
 * each lookup.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
   /**
    * CharKey compares and hashes by value alone, so overwriting this one key finds entries stored
    * under other keys, and no key is allocated per character. load also uses it as the class
    * handle for getResourceAsStream.
    */
   private static final CharKey lookupKey = new CharKey(0);
   public Hashtable glyphs = null;
   public Image pageImage = null;
   private static Hashtable fonts = new Hashtable(3);
   /**
    * Shared by every readLine call, which clears it first, so each returned line must be taken
    * before the next call.
    */
   private static final StringBuffer lineBuffer = new StringBuffer(64);

   private BitmapFont(String fileName, Hashtable glyphs) {
      this.glyphs = glyphs;
      this.pageImage = CCTextureLoader.getInstance().loadTexture(fileName).image;
   }

   public static final void clearCache() {
      fonts.clear();
   }

   /**
    * Collapses runs of spaces to one so splitting on " " gives no empty tokens. Because previous
    * starts as the first character, leading spaces are all dropped: "  a  b" becomes "a b". The
    * text must not be empty; load only calls this after its empty-line check.
    */
   private static String stripDoubleSpaces(String text) {
      char previous = text.charAt(0);
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if(c != ' ' || previous != ' ') {
            previous = c;
            buffer.append(c);
         }
      }

      return buffer.toString();
   }


   public static final BitmapFont load(String fontName){
      if(fonts.containsKey(fontName)){
         return (BitmapFont)fonts.get(fontName);
      }
      Hashtable glyphs = new Hashtable(64);
      String fileName = "";
      Vector keyValue = new Vector(2, 1);
      InputStream stream = lookupKey.getClass().getResourceAsStream("/" + Game.resourcePath + fontName);
      if(stream == null) {
         Game.log("BMFont: cannot find font file /" + fontName);
         return null;
      }
      Vector tokens = new Vector(10, 2);

      // Parsing ends at the first empty line, which is also what readLine returns at end of
      // stream, at a read error, or at the first kerning record.
      while(true) {
         String line;
         try {
            line = readLine(stream);
            if(line.length() == 0) {
               break;
            }
         } catch (Exception e) {
            Game.log("BMFont: " + e.toString());
            break;
         }
         line = stripDoubleSpaces(line);
         Game.split(line, " ", tokens);
         String tag = (String)tokens.elementAt(0);
         // The eight fields are read by position: id, x, y, width, height, x offset, y offset and
         // x advance. Only the text after "=" counts and the key names are ignored, so "char id=65
         // x=2 ..." is stored under key 65.
         if(tag.equals("char")) {
            Game.split((String)tokens.elementAt(1), "=", keyValue);
            int id = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(2), "=", keyValue);
            int x = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(3), "=", keyValue);
            int y = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(4), "=", keyValue);
            int width = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(5), "=", keyValue);
            int height = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(6), "=", keyValue);
            int xOff = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(7), "=", keyValue);
            int yOff = Integer.parseInt((String)keyValue.elementAt(1));
            Game.split((String)tokens.elementAt(8), "=", keyValue);
            int xAdv = Integer.parseInt((String)keyValue.elementAt(1));
            glyphs.put(new CharKey(id), new Glyph(x, y, width, height, xOff, yOff, xAdv));
            continue;
         }
         // kerning data is not used
         if(tag.equals("kernings") || tag.equals("kerning")) {
            break;
         }
         // Only "page" records pass this test. Its third token, such as file="font.png", gives the
         // image name with its quotes removed.
         if(!tag.equals("chars") && tag.equals("page")) {
            Game.split((String)tokens.elementAt(2), "=", keyValue);
            fileName = Game.replace((String)keyValue.elementAt(1), "\"", "");
         }
      }

      try {
         stream.close();
      } catch (Exception e) {
      }

      // Empties the scratch vector that the record parsing reused.
      keyValue.removeAllElements();
      fonts.put(fontName, new BitmapFont(fileName, glyphs));
      return (BitmapFont)fonts.get(fontName);
   } 

   /**
    * Returns the widest line: each glyph's right edge is pen + xOffset + width, and the pen moves
    * by xAdvance. A newline resets the pen, and characters without a glyph add nothing. With width
    * 8, xOffset 1 and xAdvance 10, "AA" has right edges 9 and 19, so the result is 19.
    */
   public final int measureWidth(String text) {
      int currentWidth = 0;
      int maxWidth = 0;

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if(c == '\n') {
            currentWidth = 0;
         } else {
            lookupKey.value = c;
            Glyph glyph = (Glyph)this.glyphs.get(lookupKey);
            if(glyph != null) {
               int right = currentWidth + glyph.xOffset + glyph.width;
               if(maxWidth < right) {
                  maxWidth = right;
               }

               currentWidth += glyph.xAdvance;
            }
         }
      }

      return maxWidth;
   }

   public final int charAdvance(char c) {
      lookupKey.value = c;
      Glyph glyph = (Glyph)this.glyphs.get(lookupKey);
      // A character with no glyph advances by 0.
      return glyph != null?glyph.xAdvance:0;
   }

   /**
    * Returns the largest yOffset + height over all glyphs except spaces and newlines. Lines are
    * not summed, so "A\nA" measures the same as "A". With yOffset 4 and height 12 the result is
    * 16.
    */
   public final int measureHeight(String text) {
      int maxHeight = 0;

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         lookupKey.value = c;
         Glyph glyph = (Glyph)this.glyphs.get(lookupKey);
         if(c != '\n' && c != ' ' && glyph != null) {
            int bottom = glyph.yOffset + glyph.height;
            if(maxHeight < bottom) {
               maxHeight = bottom;
            }
         }
      }

      return maxHeight;
   }

   /**
    * Reads one byte at a time, drops '\r' and stops at '\n' or end of stream, so CRLF and LF files
    * parse alike. A read error is swallowed and the part read so far is returned.
    */
   private static final String readLine(InputStream stream){
      byte[] data = new byte[1];
      lineBuffer.delete(0, lineBuffer.length());

      try {
         while(stream.read(data) != -1 && data[0] != '\n') {
            if(data[0] != '\r') {
               lineBuffer.append((char)data[0]);
            }
         }
      } catch (Exception ex){

      }

      return lineBuffer.toString();
   }
}

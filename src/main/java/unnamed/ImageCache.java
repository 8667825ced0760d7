package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Frame cache: SpriteFrames by name, from atlas files or whole PNG textures. Every lookup returns
 * a fresh copy, since sprites rewrite their frame when they rotate or scale.
 *
 * Atlas file format (read from "/" + file):
 *   <TextureAtlas imagePath="dog.png">
 *     <sprite n="dog_relax.png" x="0" y="0" w="64" h="80" oX="0" oY="0" oW="64" oH="80"/>
 *   </TextureAtlas>
 * x,y,w,h is the region in the image; oX,oY the trim offset from the top-left of the untrimmed
 * source and oW,oH its size (absent: offset 0 and size w,h).
 */
public final class ImageCache {
   /**
    * Built eagerly; load uses it to locate resources through getClass.
    */
   private static final ImageCache instance = new ImageCache();
   /**
    * Flipped whole textures are stored under name + "flip". Example: "dog.png" flipped is
    * "dog.pngflip".
    */
   private static final Hashtable frames = new Hashtable(32);

   private ImageCache() {
   }

   public static final ImageCache getInstance() {
      return instance;
   }

   /**
    * Rebuilds rectangle, offset and source size from their numbers; the texture object is shared.
    */
   private static SpriteFrame copy(SpriteFrame frame) {
      SpriteFrame copy = SpriteFrame.create(frame.texture, Rect.create(frame.frameRect.position.x, frame.frameRect.position.y, frame.frameRect.size.width, frame.frameRect.size.height));
      copy.name = frame.name;
      copy.offset = Point.create(frame.offset.x, frame.offset.y);
      copy.sourceSize = Size.create(frame.sourceSize.width, frame.sourceSize.height);
      return copy;
   }

   private static SpriteFrame register(String name, CCTexture2D texture) {
      // The frame covers the whole texture and replaces any frame stored under the same name.
      SpriteFrame frame = SpriteFrame.create(texture, Rect.create(0, 0, texture.width, texture.height));
      frame.name = name;
      frames.put(name, frame);
      return frame;
   }

   /**
    * The registered frame, else the whole texture "name" as a frame. A missing file still gives a
    * frame, whose texture has no image. flipped gives the whole texture mirrored.
    */
   public static final SpriteFrame loadFrame(String name, boolean flipped) {
      String key = flipped ? name + "flip" : name;
      SpriteFrame frame = (SpriteFrame)frames.get(key);
      if(frame == null) {
         CCTexture2D texture = CCTextureLoader.loadTexture(name);
         if(flipped) {
            texture = CCTexture2D.mirror(texture);
            // Only a mirrored texture with a path is added to the texture loader.
            if(texture.path != null) {
               CCTextureLoader.put(texture);
            }
         }

         frame = register(key, texture);
      }

      // Even a newly loaded frame is handed out as a copy; the stored one never is.
      return copy(frame);
   }

   // Registers img as the whole texture and frame "name", replacing what was there. img may be null.
   public static final SpriteFrame loadFrame(String name, Image img, boolean flipped) {
      CCTexture2D texture = new CCTexture2D(name, img);
      texture.path = name;
      // A null img is never mirrored.
      if(flipped && img != null) {
         texture = CCTexture2D.mirror(texture);
      }

      CCTextureLoader.put(texture);
      // Stored under name, not name + "flip", even when flipped, so it replaces the unflipped
      // entry.
      return copy(register(name, texture));
   }

   // A frame from the table; a name never registered is loaded as a whole PNG.
   public static final SpriteFrame getFrame(String name) {
      SpriteFrame frame = (SpriteFrame)frames.get(name);
      return frame == null ? loadFrame(name, false) : copy(frame);
   }

   public static final void unload(String name) {
      // Removes only this table's entry.
      frames.remove(name);
   }

   public static final void trim() {
      frames.clear();
   }

   // Registers every frame of an atlas file. A missing or broken file is logged.
   public static final void load(String atlasXml) {
      String text;
      try {
         // The leading '/' makes the path start at the jar root, not at this class's package.
         InputStream stream = instance.getClass().getResourceAsStream("/" + atlasXml);
         if(stream == null) {
            Game.log("ImageCache: cannot find atlas /" + atlasXml);
            return;
         }

         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[512];
         int count;
         while((count = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
         }

         stream.close();
         // Decoded only after the whole file is read, so a multi-byte character split between
         // buffers decodes intact.
         text = new String(bytes.toByteArray(), "UTF-8");
      } catch (Exception e) {
         Game.log("ImageCache: cannot read atlas " + atlasXml + " because " + e.toString());
         return;
      }

      try {
         CCTexture2D texture = null;
         int start = 0;
         // A plain tag scan: declarations, comments and closing tags give element names matching
         // neither case and are skipped.
         while((start = text.indexOf('<', start)) != -1) {
            int end = text.indexOf('>', start);
            if(end == -1) {
               // A '<' without '>' ends the scan; frames read so far stay registered.
               break;
            }

            String tag = text.substring(start + 1, end);
            start = end + 1;
            Hashtable attributes = new Hashtable(12);
            String element = readAttributes(tag, attributes);
            // Each TextureAtlas tag sets the texture for the sprites after it; sprites before any
            // are skipped.
            if(element.equals("TextureAtlas")) {
               texture = CCTextureLoader.loadTexture((String)attributes.get("imagePath"));
            } else if(element.equals("sprite") && texture != null) {
               int w = intAttribute(attributes, "w", 0);
               int h = intAttribute(attributes, "h", 0);
               SpriteFrame frame = SpriteFrame.create(texture, Rect.create(intAttribute(attributes, "x", 0), intAttribute(attributes, "y", 0), w, h));
               frame.name = (String)attributes.get("n");
               frame.offset = Point.create(intAttribute(attributes, "oX", 0), intAttribute(attributes, "oY", 0));
               // Missing oW and oH default to w and h, so untrimmed sprites need only x, y, w and
               // h.
               frame.sourceSize = Size.create(intAttribute(attributes, "oW", w), intAttribute(attributes, "oH", h));
               // Replaces any frame of the same name, even one from another atlas. A sprite
               // without n throws here.
               frames.put(frame.name, frame);
            }
         }
      } catch (Exception e) {
         // A bad number or missing name stops the scan; frames already registered stay.
         Game.log("ImageCache: bad atlas " + atlasXml + " because " + e.toString());
      }
   }

   // Splits "name a="1" b='2' /" into the element name (returned) and its attributes.
   private static String readAttributes(String tag, Hashtable attributes) {
      int length = tag.length();
      int i = 0;
      // The element name runs to the first space, control character or '/'.
      while(i < length && tag.charAt(i) > ' ' && tag.charAt(i) != '/') {
         ++i;
      }

      String element = tag.substring(0, i);
      while(true) {
         int equals = tag.indexOf('=', i);
         if(equals == -1) {
            return element;
         }

         // The key is all text from the last value's closing quote to '=', trimmed.
         String key = tag.substring(i, equals).trim();
         int open = equals + 1;
         // Values may use either quote; the closing quote must match the opening one.
         while(open < length && tag.charAt(open) != '"' && tag.charAt(open) != '\'') {
            ++open;
         }

         // An unquoted or unterminated value ends this tag; attributes already read are kept.
         if(open >= length) {
            return element;
         }

         int close = tag.indexOf(tag.charAt(open), open + 1);
         if(close == -1) {
            return element;
         }

         attributes.put(key, tag.substring(open + 1, close));
         i = close + 1;
      }
   }

   private static int intAttribute(Hashtable attributes, String key, int missing) {
      String value = (String)attributes.get(key);
      // parseInt throws NumberFormatException on non-numeric text; load catches it.
      return value == null ? missing : Integer.parseInt(value.trim());
   }
}

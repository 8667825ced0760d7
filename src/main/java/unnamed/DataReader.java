// Big-endian reader over a resource (a .phy level file). The constructor reads the header version,
// which version() returns.
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
   private final DataInputStream in;
   private final int version;

   public DataReader(String resourcePath) {
      // A missing resource gives a null stream, and the header read below then fails.
      InputStream stream = this.getClass().getResourceAsStream(resourcePath);
      this.in = new DataInputStream(stream);
      // The version is read first, so every other read follows the header.
      this.version = this.readShort();
   }

   /** The file's version (not the bytes left). */
   public final int version() {
      return this.version;
   }

   public final int readInt() {
      try {
         return this.in.readInt();
      } catch (IOException e) {
         // All read errors, including reaching the end of the file, become unchecked exceptions.
         throw new RuntimeException(e.toString());
      }
   }

   public final int readShort() {
      try {
         // Sign-extended, so the range is -32768 to 32767.
         return this.in.readShort();
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public final int readByte() {
      try {
         return this.in.readByte();
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public final String readString() {
      try {
         // Expects a two-byte length before the modified UTF-8 bytes.
         return this.in.readUTF();
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public final Point readPoint() {
      // x comes first in the file.
      int x = this.readInt();
      return new Point(x, this.readInt());
   }

   /** Skips one int. */
   public final void skip() {
      this.readInt();
   }
}

/*
 * Hashtable key for a character code: equality and hash both use the value alone, so a reused key
 * finds entries stored under new ones.
 */
package unnamed;

public final class CharKey {
   public int value = 0;

   public CharKey(int value) {
      this.value = value;
   }

   public final boolean equals(Object key) {
      if(key == null) {
         return false;
      } else if(((CharKey)key).value == this.value) {
         return true;
      } return false;
   }

   public final int hashCode() {
      return this.value;
   }
}

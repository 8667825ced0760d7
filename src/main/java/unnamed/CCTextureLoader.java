package unnamed;

import java.util.Hashtable;

/**
 * Texture cache: one CCTexture2D per path, loaded from the jar on first use and kept until evicted.
 */
public final class CCTextureLoader {
   private static final CCTextureLoader instance = new CCTextureLoader();
   /**
    * Keyed by path, and put uses texture.path as the key.
    */
   private static final Hashtable textures = new Hashtable(16);

   private CCTextureLoader() {
   }

   public static final CCTextureLoader getInstance() {
      return instance;
   }

   // Cached texture, else loaded and cached. Never null; a missing file gives a texture without image.
   public static final CCTexture2D loadTexture(String path) {
      CCTexture2D texture = (CCTexture2D)textures.get(path);
      // Failed loads are cached too, so a missing file is not retried until evicted or trimmed.
      if(texture == null) {
         texture = CCTexture2D.load(path);
         textures.put(path, texture);
      }

      return texture;
   }

   public static final CCTexture2D getCachedTexture(String key) {
      return (CCTexture2D)textures.get(key);
   }

   public static final void put(CCTexture2D texture) {
      // Replaces any texture already stored under the same path.
      textures.put(texture.path, texture);
   }

   public static final void evict(String key) {
      textures.remove(key);
   }

   public static final void trim() {
      textures.clear();
   }
}

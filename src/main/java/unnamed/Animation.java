package unnamed;

public final class Animation {
   public String[] names = null;
   public int delay = 0;

   public static final Animation create(String[] names, int delay) {
      return new Animation(names, delay);
   }

   /**
    * Loads every named frame into the image cache. delay is the time each frame shows, in ms.
    */
   private Animation(String[] names, int delay) {
      this.names = names;
      this.delay = delay;

      // preload every frame into the image cache
      for(int i = 0; i < names.length; ++i) {
         ImageCache.getInstance();
         ImageCache.loadFrame(names[i], false);
      }
   }
}

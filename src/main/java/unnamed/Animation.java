package unnamed;

public final class Animation {
   public String[] names = null;
   public int index = 0;

   public static final Animation create(String[] names, int index) {
      return new Animation(names, index);
   }

   /**
    * Loads every named frame into the image cache. index is stored without a range check.
    */
   private Animation(String[] names, int index) {
      this.names = names;
      this.index = index;

      // preload every frame into the image cache
      for(int i = 0; i < names.length; ++i) {
         ImageCache.getInstance();
         ImageCache.loadFrame(names[i], false);
      }
   }
}

package unnamed;

/**
 * Used as a mutable integer x/y pair for points, offsets and scales. copy returns a new instance,
 * and copyFrom overwrites this one in place.
 */
public final class SoundEvent {
   public int pointX;
   public int pointY;

   public SoundEvent(){

   }

   public final void set(int x, int y) {
      this.pointX = x;
      this.pointY = y;
   }

   public final void copyFrom(SoundEvent copy) {
      this.pointX = copy.pointX;
      this.pointY = copy.pointY;
   }

   public final SoundEvent copy() {
      return create(this.pointX, this.pointY);
   }

   public SoundEvent(int x, int y){
         this.pointX = x;
         this.pointY = y;

   }

   public final String toString() {
      return "(" + this.pointX + ", " + this.pointY + ")";
   }

   public static final SoundEvent create(int givenX, int givenY) {
      return new SoundEvent(givenX, givenY);
   }
}

package unnamed;

/**
 * Pairs a position with a touch type (1 began, 2 moved, 3 ended) and a pointer slot, all public
 * and mutable.
 */
public final class QueuedEvent {
   public Point position;
   public int type;
   public int slot;

   public QueuedEvent(Point position, int type, int slot) {
      this.position = position;
      this.type = type;
      this.slot = slot;
   }
}

package unnamed;

/**
 * Pairs a position with an index and a layer number, all public and mutable.
 */
public final class QueuedEvent {
   public Point position;
   public int index;
   public int layer;

   public QueuedEvent(Point event, int index, int layer) {
      this.position = event;
      this.index = index;
      this.layer = layer;
   }
}

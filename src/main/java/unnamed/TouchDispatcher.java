/*
 * Touch events are collected by queueEvent with y flipped against the screen height, and handled
 * in batches by dispatchEvents. A begin event (type 1) goes to registered nodes from the newest
 * backwards, and the first interactive node whose onTouchBegan returns true becomes that slot's
 * owner. Move (type 2) and end (type 3) events reach only the owner, and an end event frees the
 * slot. Handlers and queued events are static, while slot ownership lives on the single instance.
 */
package unnamed;

import java.util.Vector;

/**
 * Touch dispatch: routes queued events to registered nodes, keeping one owner per pointer slot.
 */
public final class TouchDispatcher {

   
  /**
   * Registration order matters: dispatch scans from the end, so nodes added later get the first
   * chance at a begin event.
   */
  private static final Vector handlers = new Vector(5);
  private static final Vector events = new Vector(10, 5);
  
  private static TouchDispatcher instance = null;
  
  /**
   * Two entries, so an event layer (pointer slot) must be 0 or 1.
   */
  private final Node[] activeHandlers = new Node[2];

  public static final TouchDispatcher getInstance() {
    if (instance == null) {
      instance = new TouchDispatcher();
    }
    return instance;
  }

  private TouchDispatcher() {
  }

   
  static void clearEvents() {
    events.removeAllElements();
  }

   
  public static void addHandler(Node target) {
    if (!handlers.contains(target)) {
      handlers.addElement(target);
    }
  }

   
  public static void removeHandler(Node target) {
    handlers.removeElement(target);
  }

   
  public static void clearHandlers() {
    handlers.removeAllElements();
  }

   
  /**
   * The caller's Point itself is changed; with screenHeight 320, a y of 20 becomes 300.
   */
  static void queueEvent(Point position, int type, int slot) {
    // Flips y against the screen height at queue time.
    position.y = Game.screenHeight - position.y;
    events.addElement(new QueuedEvent(position, type, slot));
  }

   
  // Events queued while dispatching are kept for the next call.
  final void dispatchEvents(boolean swapXY) {
    // Only the events present at the start are handled in this pass.
    int savedCount = events.size();
    for (int i = 0; i < savedCount; i++) {
      QueuedEvent current = (QueuedEvent) events.elementAt(i);
      // Rotates coordinates: with screenWidth 240, the point (10, 50) becomes (50, 230).
      if (swapXY) {
        int tmp = current.position.x;
        current.position.x = current.position.y;
        current.position.y = Game.screenWidth - tmp;
      }
      if (current.type == 1) {
        if (activeHandlers[current.slot] == null) {
          for (int j = TouchDispatcher.handlers.size(); j-- != 0;) {
            try {
              Node target = (Node) TouchDispatcher.handlers.elementAt(j);
              // A handler that throws is skipped and the scan goes on to the next one.
              if (target.interactive && target.onTouchBegan(current)) {
                activeHandlers[current.slot] = target;
                break;
              }
            } catch (Exception ignored) {
            }
          }
        }
      } else if (current.type == 2) {
        if (activeHandlers[current.slot] != null) {
          try {
            activeHandlers[current.slot].onTouchMoved(current);
          } catch (Exception ignored) {
          }
        }
      } else if (current.type == 3) {
        if (activeHandlers[current.slot] != null) {
          try {
            activeHandlers[current.slot].onTouchEnded(current);
          } catch (Exception ignored) {
          }
          // The slot is freed even if onTouchEnded threw.
          activeHandlers[current.slot] = null;
        }
      }
    }
    // When new events arrived during dispatch, only the handled ones are removed from the front.
    if (events.size() > savedCount) {
      for (int i = 0; i < savedCount; i++) {
        events.removeElementAt(0);
      }
    } else if (events.size() != 0) {
      events.removeAllElements();
    }
  }
}

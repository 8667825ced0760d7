/*
 * Runs child actions one after another on the same node, with index pointing at the current child.
 * Each tick updates that child; if it finishes, the loop advances and updates the next child in
 * the same tick, so several instant actions can complete together. Duration is the sum of the
 * children's durations, and pause and resume reach every child.
 */
package unnamed;

import java.util.Vector;

/*

 @name           : SequenceAction.java
 @desc           : Sequence of actions executed in order.

*/

public final class SequenceAction
    extends TimedAction {

    private int 	index    = 0;
    private Vector children = null;

    // Create a Sequence Action with the given actions.
    public final static SequenceAction create(TimedAction actions[]) {
        return new SequenceAction(actions);
    }

    // Pause all child actions.
    public final void pause() {

        if (!paused) {

            paused = true;

            int count = children.size();

            while (count-- != 0) {
                ((TimedAction)children.elementAt(count)).pause();
            }

        }

    }

    // Resume all child actions.
    public final void resume() {

        if (paused) {

            paused = false;

            int count = children.size();

            while (count-- != 0) {
                ((TimedAction)children.elementAt(count)).resume();
            }

        }

    }

    // Update this action.
    public final void update(Node child, long delta) {

        if (done || !started) {
            started = true;
            done    = false;
            // A restart rewinds to the first child; timed children restart themselves because
            // their done flag is still set.
            index    = 0;
        }

        while (children.size() > index) {
            TimedAction action = (TimedAction) children.elementAt(index);
            action.update(child, delta);
            // A child that is still running ends the loop, so later children get nothing this
            // tick.
            if ( !action.done ) { break; }
            index++;
            if ( children.size() > index ) {
                action = (TimedAction) children.elementAt(index);
                action.elapsed = 0;
            } else {
                break;
            }
        }

        // Set done flag, effectively finishing this action.
        if (index >= children.size()) {
            // An empty sequence finishes on its first tick, as index 0 is not below size 0.
            done = true;
        }

    }

    // As defined in TimedAction.
    public final TimedAction copy() {

        TimedAction actions[] = new TimedAction[children.size()];
        int count = actions.length;

        while (count-- != 0) {
            actions[count] =
            ((TimedAction)children.elementAt(count)).copy();
        }

        return create(actions);
    }

    // Construct from given actions.
    private SequenceAction(TimedAction actions[]) {

        children = new Vector(actions.length);

        for (int i = 0;
                i < actions.length;
                i++) {

            children.addElement(actions[i]);

            // Example: delays of 100 and 250 give a duration of 350.
            duration += actions[i].duration;

        }
    }
}

package unnamed;

import java.util.Vector;

/*

 @name           : ParallelAction.java
 @desc           : Parallel actions, executed at once.

*/

public final class ParallelAction
    extends TimedAction {

    private Vector children = null;

    // Create a Parallel Action with the given actions.
    public final static ParallelAction create(TimedAction actions[]){
        return new ParallelAction(actions);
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

        // Restarting does not reset the children; finished children stay done.
        if (done || !started) {
            started = true;
            done    = false;
        }

        // Children are stored in reverse order, so this loop updates them in the order given.
        int  count     = children.size();
        boolean allDone = true;

        while (count-- != 0) {

            TimedAction action = (TimedAction) children.elementAt(count);

            // Only unfinished children are updated; a child finishing in this pass still counts as
            // not done until the next update.
            if ( !action.done ) {

                action.update(child, delta);

                allDone = false;
            }

        }

        // An empty set of children is done on its first update.
        this.done = allDone;
    }

    // As defined in TimedAction.
    public final TimedAction copy() {

        TimedAction actions[] = new TimedAction[children.size()];
        int count = actions.length;

        while (count-- != 0) {
            // children are reversed, so the copies go back in the order given
            actions[actions.length - 1 - count] =
            ((TimedAction)children.elementAt(count)).copy();
        }

        return create(actions);
    }

    // Construct from given actions.
    private ParallelAction(TimedAction actions[]) {

        children = new Vector(actions.length);

        long longest = 0;

        // Filling from the end keeps the children in reverse order of the array given.
        for (int i = actions.length - 1;
                 i >= 0;
                 i--) {

            children.addElement(actions[i]);

            // The duration of the group is that of its longest child; example: 200 and 500 ms give
            // 500 ms.
            if (longest < actions[i].duration) {
                longest = actions[i].duration;
            }

        }

        duration = longest;

    }
}

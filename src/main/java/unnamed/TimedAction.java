package unnamed;

/*

 @name           : TimedAction.java
 @desc           : Timed Action base definition.

*/

public abstract class TimedAction {

	// Duration of this action.
	protected long	duration    = 0;

	// Time elapsed since this action started.
	protected long	elapsed     = 0;

	// Paused or resumed ?
	public boolean 	paused 		= false;

	// Is this action done executing ?
	public boolean 	done 		= false;

	// Did we start this action ?
	protected boolean started 	= false;

	// Get the duration in milliseconds.
	public final long getDuration() {
		return duration;
	}

	// Update this action : this differs from action to action.
	public void update(Node child, long delta) {

		// Subclasses advance elapsed before calling this; a zero duration finishes on the first
		// update. Clearing started makes the next update restart the action.
		if ( elapsed >= duration ) {
			done	 = true;
			started	 = false;
		}

	}

	// Pause this action.
	public void pause() {
		// Only the flag changes; elapsed keeps its value, so a resumed action continues where it
		// stopped.
		if (!paused)
			paused = true;
	}

	// Resume this action.
	public void resume() {
		if (paused)
			paused = false;
	}

	// Copy this action.
	public abstract TimedAction copy();

}

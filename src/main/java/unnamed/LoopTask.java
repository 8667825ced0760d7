package unnamed;

// Starts a music track on its own thread (SoundPlayer.playTrack with threaded sound).

public final class LoopTask implements Runnable {

  private final SoundPlayer player;
  private final String name;
  private final boolean loop;

  public LoopTask(SoundPlayer player, String name, boolean loop) {
    this.player = player;
    this.name = name;
    this.loop = loop;
  }

  /**
   * Runs on whatever thread is given this task; name and loop pass to startTrack unchanged.
   */
  public final void run() {
    SoundPlayer.startTrack(this.player, this.name, this.loop);
  }
}

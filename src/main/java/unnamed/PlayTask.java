package unnamed;

// Plays an effect on its own thread (SoundPlayer.play with threaded sound).

public final class PlayTask implements Runnable {

  private final SoundPlayer player;
  private final String name;
  private final boolean loop;

  public PlayTask(SoundPlayer player, String name, boolean loop) {
    this.player = player;
    this.name = name;
    this.loop = loop;
  }

  /**
   * Runs on whatever thread is given this task; name and loop pass to startPlay unchanged.
   */
  public final void run() {
    SoundPlayer.startPlay(this.player, this.name, this.loop);
  }
}

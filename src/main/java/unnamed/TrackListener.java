package unnamed;

// Player listener kept per sound file: the name it was loaded from, whether the track loops,
// and whether an effect is rewound once it reaches its end.

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class TrackListener implements PlayerListener {

  // File name the player was created for.
  public String name = null;

  // Track loops (playback repeats through its loop count of -1).
  public boolean loop = false;

  // Effect is rewound at its end, ready for the next play.
  public boolean restart = false;

  /**
   * The player calls this for every event, but only END_OF_MEDIA with restart set acts. A failed
   * rewind is ignored, leaving the player at its end.
   */
  public final void playerUpdate(Player player, String event, Object data) {
    // Only rewinds; playback is never restarted from here.
    if (PlayerListener.END_OF_MEDIA.equals(event) && this.restart) {
      try {
        player.setMediaTime(0L);
      } catch (MediaException ignored) {
      }
    }
  }
}

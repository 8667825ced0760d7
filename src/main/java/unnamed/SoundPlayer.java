/*
 * Plays sounds through one shared set of MMAPI Players along two paths: play and playInternal
 * handle effects that load caches in the players and listeners tables under their filename, and
 * playTrack and playCurrent handle a single track held in currentPlayer and currentListener, which
 * is never cached. lastPlayer and lastListener remember whichever player started most recently, so
 * that when bit 0x40 of Game.flags is set, a new sound first stops or closes that one. Both paths
 * start on a new thread through PlayTask or LoopTask when Game.threaded or bit 0x400 is set. The
 * tables and players are static, while volume, mute and pending-resume state sit on the single
 * instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

   
  /**
   * Passed to VolumeControl.setLevel, whose scale runs from 0 to 100.
   */
  private int volume = 90;

   
  /**
   * Kept in step with listeners: every put and remove in the class changes both tables for the
   * same filename.
   */
  private static final Hashtable players = new Hashtable(3);

   
  private static final Hashtable listeners = new Hashtable(3);

   
  private static Player currentPlayer = null;

   
  private static TrackListener currentListener = null;

   
  /**
   * May be the same player as currentPlayer, which playInternal and releaseCurrent check for.
   */
  private static Player lastPlayer = null;

   
  private static TrackListener lastListener = null;

   
  private boolean muted = false;

   
  private boolean suspended = false;

   
  /**
   * Set by pause only when the track was playing, so resume restarts only a track that was
   * actually interrupted.
   */
  private boolean pendingResume = false;

   
  private static SoundPlayer instance = null;

  public static final SoundPlayer getInstance() {
    if (instance == null) {
      instance = new SoundPlayer();
    }
    return instance;
  }

  private SoundPlayer() {
  }

   
  /**
   * Muting closes only the current track; cached effects stay loaded, but the play paths and load
   * do nothing while muted.
   */
  public final void setMuted(boolean mute) {
    this.muted = mute;
    if (mute) {
      releaseCurrent();
    }
  }

   
  public final boolean isMuted() {
    return this.muted;
  }

   
  private void playInternal(String filename, boolean loop) {
    if (this.muted) {
      return;
    }
    try {
      // When bit 0x40 is set, a still-running previous sound is dealt with first: another cached
      // file is closed and uncached, the same file is stopped and rewound for reuse, and the
      // current track is closed.
      if ((Game.flags & 0x40L) != 0L && lastPlayer != null && lastPlayer.getState() == Player.STARTED) {
        boolean switching = !filename.equals(lastListener.name);
        if (lastPlayer != currentPlayer) {
          if (switching) {
            try {
              lastPlayer.removePlayerListener(lastListener);
              lastPlayer.stop();
              lastPlayer.close();
            } catch (MediaException ignored) {
            }
            // Removed from both tables even if close threw.
            players.remove(lastListener.name);
            listeners.remove(lastListener.name);
          } else {
            try {
              lastPlayer.stop();
              lastPlayer.setMediaTime(0L);
            } catch (MediaException e) {
              lastPlayer.removePlayerListener(lastListener);
              lastPlayer.close();
              players.remove(lastListener.name);
              listeners.remove(lastListener.name);
            }
          }
        } else {
          // When the running sound is the current track it is closed, and a later request loads it anew.
          lastPlayer.removePlayerListener(lastListener);
          lastPlayer.stop();
          lastPlayer.close();
          currentPlayer = null;
          currentListener = null;
        }
        lastListener = null;
        lastPlayer = null;
      }
      Player player = (Player) players.get(filename);
      if (player == null) {
        player = this.load(filename);
      }
      if (player == null) {
        return;
      }
      // The listener exists whenever the player came from the table, because load stores both
      // together.
      TrackListener listener = (TrackListener) listeners.get(filename);
      listener.restart = loop;
      try {
        // Prefetches only when needed and rewinds to zero so that a repeated effect starts from
        // the beginning; failures here are ignored and start is still attempted.
        if (player.getState() != Player.PREFETCHED) {
          player.prefetch();
        }
        player.setMediaTime(0L);
      } catch (MediaException ignored) {
      }
      try {
        VolumeControl vol = (VolumeControl) player.getControl("VolumeControl");
        // Some devices lack VolumeControl; playback still starts without it.
        if (vol != null) vol.setLevel(this.volume);
      } catch (Error ignored) {
      }
      player.start();
      lastPlayer = player;
      lastListener = listener;
    } catch (Exception e) {
      Game.logError("SAE:Exception: " + e.toString());
    }
  }

   
  public final void play(String filename, boolean loop) {
    // Bit 0x800 suppresses every effect request.
    if ((Game.flags & 0x800L) != 0L) {
      return;
    }
    if (Game.threaded || (Game.flags & 0x400L) != 0L) {
      new Thread(new PlayTask(this, filename, true)).start();
    } else {
      this.playInternal(filename, true);
    }
  }

   
  /**
   * Both entries are removed even when closing the player throws.
   */
  public static void release(String filename) {
    if (players.containsKey(filename)) {
      try {
        Player player = (Player) players.get(filename);
        player.removePlayerListener((PlayerListener) listeners.get(filename));
        player.close();
      } catch (Exception ignored) {
      }
      players.remove(filename);
      listeners.remove(filename);
    }
  }

   
  /**
   * Stops every cached effect without closing it; an entry that throws NullPointerException is
   * removed from both tables.
   */
  public final void stopAll() {
    Enumeration keys = players.keys();
    while (keys.hasMoreElements()) {
      try {
        String name = keys.nextElement().toString();
        if (players.containsKey(name)) {
          try {
            Player player = (Player) players.get(name);
            player.stop();
          } catch (MediaException ignored) {
          } catch (NullPointerException e) {
            players.remove(name);
            listeners.remove(name);
          }
        }
      } catch (Exception ignored) {
      }
    }
  }

   
  /**
   * The MIME type comes from the suffix, so "hit.amr" gives audio/amr and anything unmatched gives
   * audio/x-wav; the resource is looked up from the jar root.
   */
  public final Player load(String filename) {
    if (!this.muted) {
      if (!players.containsKey(filename)) {
        try {
          String type = "audio/x-wav";
          if (filename.endsWith("mid")) {
            type = "audio/midi";
          } else if (filename.endsWith("amr")) {
            type = "audio/amr";
          } else if (filename.endsWith("ogg")) {
            type = "audio/ogg";
          }
          Player player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + filename), type);
          player.realize();
          TrackListener listener = new TrackListener();
          listener.name = filename;
          player.addPlayerListener(listener);
          players.put(filename, player);
          listeners.put(filename, listener);
        } catch (IOException e) {
          Game.logError("SAE:IOException " + filename + ": " + e.toString());
        } catch (MediaException e) {
          Game.logError("SAE:MediaException " + filename + ": " + e.toString());
        } catch (Exception e) {
          Game.logError("SAE:Exception  " + filename + ": " + e.toString());
        }
      }
    }
    // Returns null when loading failed, or when muted and the file was never cached.
    return (Player) players.get(filename);
  }

   
  private void playCurrent(String filename, boolean loop) {
    if (this.muted) {
      return;
    }
    // Asking for the track that is already playing does nothing, so it is not restarted.
    if (currentPlayer != null && currentPlayer.getState() == Player.STARTED && currentListener.name.equals(filename)) {
      return;
    }
    stopCurrent();
    // With bit 0x40 set, a previous effect other than the current track is closed and uncached
    // before the track starts.
    if (lastPlayer != null && lastPlayer != currentPlayer
            && (Game.flags & 0x40L) != 0L) {
      try {
        lastPlayer.removePlayerListener(lastListener);
        if (lastPlayer.getState() == Player.STARTED) {
          lastPlayer.stop();
        }
        lastPlayer.close();
      } catch (MediaException ignored) {
      }
      players.remove(lastListener.name);
      listeners.remove(lastListener.name);
      lastListener = null;
      lastPlayer = null;
    }
    // A different file closes the old track, while the same file reuses its player.
    if (currentListener != null && !currentListener.name.equals(filename)) {
      try {
        currentPlayer.removePlayerListener(currentListener);
        currentPlayer.close();
      } catch (Exception ignored) {
      }
      currentPlayer = null;
      currentListener = null;
    }
    try {
      if (currentListener == null) {
        try {
          String type = "audio/x-wav";
          if (filename.endsWith("mid")) {
            type = "audio/midi";
          } else if (filename.endsWith("amr")) {
            type = "audio/amr";
          } else if (filename.endsWith("ogg")) {
            type = "audio/ogg";
          }
          currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/" + filename), type);
          currentPlayer.realize();
          currentListener = new TrackListener();
          currentListener.name = filename;
          currentPlayer.addPlayerListener(currentListener);
        } catch (IOException e) {
          Game.logError("SAE:IOException " + filename + ": " + e.toString());
        } catch (MediaException e) {
          Game.logError("SAE:MediaException " + filename + ": " + e.toString());
        } catch (Exception e) {
          Game.logError("SAE:Exception  " + filename + ": " + e.toString());
        }
      }
      if (currentPlayer == null) {
        return;
      }
      currentListener.loop = loop;
      try {
        if (currentPlayer.getState() != Player.PREFETCHED) {
          currentPlayer.prefetch();
        }
        currentPlayer.setMediaTime(0L);
      } catch (MediaException ignored) {
      }
      try {
        VolumeControl vol = (VolumeControl) currentPlayer.getControl("VolumeControl");
        if (vol != null) vol.setLevel(this.volume);
      } catch (Error ignored) {
      }
      // MMAPI takes -1 to mean repeat forever, and 1 to play once.
      currentPlayer.setLoopCount(loop ? -1 : 1);
      currentPlayer.start();
      lastPlayer = currentPlayer;
      lastListener = currentListener;
    } catch (Exception e) {
      Game.logError("SAE:" + e.getMessage());
    }
  }

   
  public final void playTrack(String filename, boolean loop) {
    if (Game.threaded || (Game.flags & 0x400L) != 0L) {
      new Thread(new LoopTask(this, filename, loop)).start();
    } else {
      this.playCurrent(filename, loop);
    }
  }

   
  public final void playLoop(String filename) {
    this.playTrack(filename, true);
  }

   
  /**
   * Stops without closing, so resume or a later request for the same file can start the player
   * again.
   */
  public static void stopCurrent() {
    try {
      if (currentPlayer != null) {
        currentPlayer.stop();
      }
    } catch (Exception ignored) {
    }
  }

   
  /**
   * Also clears lastPlayer when it points at the same player, so playInternal never works on a
   * closed player.
   */
  private static void releaseCurrent() {
    if (currentPlayer != null) {
      currentPlayer.removePlayerListener(currentListener);
      // Closed, giving back the player and its stream while muted.
      currentPlayer.close();
      if (lastPlayer == currentPlayer) {
        lastPlayer = null;
        lastListener = null;
      }
      currentPlayer = null;
      currentListener = null;
      System.gc();
    }
  }

   
  /**
   * Records whether the track was running before stopping both the track and all effects.
   */
  final void pause() {
    if (currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
      this.pendingResume = true;
    }
    stopCurrent();
    this.stopAll();
  }

   
  final void resume() {
    if (this.pendingResume) {
      this.pendingResume = false;
      // playCurrent rewinds, so the track restarts from the beginning instead of where it stopped.
      this.playTrack(currentListener.name, currentListener.loop);
    }
  }

   
  /**
   * Closes the current track and then every cached effect, removing each from both tables even if
   * closing fails.
   */
  public final void dispose() {
    releaseCurrent();
    Enumeration keys = players.keys();
    while (keys.hasMoreElements()) {
      String name = keys.nextElement().toString();
      try {
        Player player = (Player) players.get(name);
        player.removePlayerListener((PlayerListener) listeners.get(name));
        player.close();
      } catch (Exception ignored) {
      }
      players.remove(name);
      listeners.remove(name);
    }
    System.gc();
    lastPlayer = null;
    lastListener = null;
    System.gc();
  }

   
  /**
   * Static entry points to the private play paths, one for effects and one for the track.
   */
  static void startPlay(SoundPlayer soundPlayer, String filename, boolean loop) {
    soundPlayer.playInternal(filename, loop);
  }

   
  static void startTrack(SoundPlayer soundPlayer, String filename, boolean loop) {
    soundPlayer.playCurrent(filename, loop);
  }
}

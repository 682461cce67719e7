/*
 * Callbacks for reporting player state and playback progress in whole seconds, each tagged with
 * the video title.
 */
package player;

public interface PlayerListener {

  void onStateChanged(PlayerState state, String title);

  void onProgress(String title, int currentTimeSeconds, int totalTimeSeconds);

  enum PlayerState {
    IDLE,
    LOADING,
    ERROR,
    PLAYING,
    PAUSED,
    COMPLETED
  }
}

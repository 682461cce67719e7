/*
 * Plays one URL through an ExoPlayer that reads via the application's media cache, and reports
 * state changes and once-a-second progress to a PlayerListener. resume builds and prepares the
 * player lazily. Completion, errors and release drop it, so the next resume builds a fresh one.
 * The paused flag and pendingSeekSeconds hold the caller's intent until the player reports ready,
 * and onPlaybackStateChanged applies them there.
 */
package player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.util.AppLogger;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import androidx.media3.datasource.DefaultHttpDataSource;

import androidx.media3.datasource.cache.CacheDataSource;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import player.PlayerListener.PlayerState;

public class VideoPlayer implements Player.Listener {

  private final Handler mainHandler;
  private final Context context;
  private ExoPlayer player;
  private String url;
  private String videoId;
  private PlayerListener listener;
  private boolean paused;
  private boolean pendingResume;
  /**
   * -1 means no seek is queued. Any other value is applied at the next ready state or resume,
   * clamped to the duration.
   */
  private int pendingSeekSeconds;
  private final Runnable progressTicker;

  private VideoPlayer(Context context) {
    this.paused = false;
    this.pendingResume = false;
    this.pendingSeekSeconds = -1;
    this.mainHandler = new Handler(Looper.getMainLooper());
    // Reposts itself every second whether or not anything is playing, so it runs until
    // removeCallbacks is called. It reports progress only while the player is playing.
    this.progressTicker = new Runnable() {
      @Override
      public void run() {
        if (player != null && player.isPlaying()) {
          try {
            reportProgress((int) player.getCurrentPosition(), (int) player.getDuration());
          } catch (Exception e) {
            AppLogger.logErrorWithThrowable("HOTLINE", e.getMessage(), e);
          }
        }
        mainHandler.postDelayed(this, 1000);
      }
    };
    this.context = context;
  }

  @Override
  public void onPlaybackStateChanged(int state) {
    switch (state) {
      case 2: // buffering
        listener.onStateChanged(PlayerState.LOADING, videoId);
        break;
      case 3: // ready
        // Records that ready was reached. A later resume with the player still alive then calls
        // play and applies any pending seek; before this, resume only restarts the ticker.
        pendingResume = true;
        // Honours a pause issued while loading: the player is held paused and the listener is told
        // PAUSED instead of playback starting.
        if (!paused) {
          player.play();
          seekToPendingPosition();
        } else {
          player.pause();
          listener.onStateChanged(PlayerState.PAUSED, videoId);
        }
        break;
      case 4: // ended
        listener.onStateChanged(PlayerState.COMPLETED, videoId);
        // At the end the player is not playing, so seekTo stores 0 as a pending seek instead of
        // seeking. The report below then shows 0 of the total.
        seekTo(0);
        if (player != null) {
          try {
            reportProgress(0, (int) player.getDuration());
          } catch (Exception e) {
            AppLogger.logErrorWithThrowable("HOTLINE", e.getMessage(), e);
          }
        }
        mainHandler.removeCallbacks(progressTicker);
        release();
        break;
      default:
        break;
    }
  }

  private void seekToPendingPosition() {
    if (pendingSeekSeconds != -1) {
      // The 1000L factor keeps the product in long. For example, 90 seconds gives 90000 ms, which
      // is cut to the duration if the clip is shorter.
      long timeInMs = pendingSeekSeconds * 1000L;
      if (timeInMs > player.getDuration()) {
        timeInMs = player.getDuration();
      }
      player.seekTo(timeInMs);
      pendingSeekSeconds = -1;
    }
  }

  private void reportProgress(int currentTimeMs, int totalTimeMs) {
    listener.onProgress(videoId, currentTimeMs / 1000, totalTimeMs / 1000);
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    if (isPlaying) {
      listener.onStateChanged(PlayerState.PLAYING, videoId);
    } else if (paused) {
      listener.onStateChanged(PlayerState.PAUSED, videoId);
    }
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    release();
    listener.onStateChanged(PlayerState.ERROR, videoId);
    mainHandler.removeCallbacks(progressTicker);
  }

  public void pause() {
    paused = true;
    if (player != null && player.isPlaying()) {
      player.pause();
    }
    mainHandler.removeCallbacks(progressTicker);
  }

  public void resume() {
    paused = false;
    if (player == null) {
      player = new ExoPlayer.Builder(context).build();
      // The application context must be the app class that exposes mediaCache, or this cast
      // throws. Cache misses are fetched over HTTP.
      ProgressiveMediaSource data = new ProgressiveMediaSource.Factory(new CacheDataSource.Factory()
          .setCache(((HotlineApp) context.getApplicationContext()).mediaCache)
          .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory())
          .setFlags(2))
          .createMediaSource(MediaItem.fromUri(url));
      player.setMediaSource(data);
      player.addListener(this);
      player.prepare();
    } else if (pendingResume) {
      player.play();
      seekToPendingPosition();
    }
    // Removing the ticker before posting keeps a single one running when resume is called
    // repeatedly.
    mainHandler.removeCallbacks(progressTicker);
    mainHandler.postDelayed(progressTicker, 1000);
  }

  public void seekTo(int timeInSeconds) {
    // Seeks at once only while playing, and ignores targets at or past the duration. Otherwise the
    // target is stored for the next ready state.
    if (player != null && player.isPlaying()) {
      int timeInMs = timeInSeconds * 1000;
      if (timeInMs < player.getDuration()) {
        player.seekTo(timeInMs);
      }
    } else {
      pendingSeekSeconds = timeInSeconds;
    }
  }

  public void release() {
    if (player != null) {
      try {
        player.stop();
        player.release();
        player = null;
      } catch (Exception e) {
        AppLogger.logDebug("HOTLINE", "Exception while releasing MediaPlayer instance: " + e.getMessage());
      }
    }
  }

  public static class Builder {
    private String url;
    private String title;
    private PlayerListener listener;

    public VideoPlayer build(Context context) {
      VideoPlayer videoPlayer = new VideoPlayer(context);
      videoPlayer.url = getUrl();
      videoPlayer.videoId = getTitle();
      videoPlayer.listener = getListener();
      return videoPlayer;
    }

    public PlayerListener getListener() {
      return listener;
    }

    public String getUrl() {
      return url;
    }

    public String getTitle() {
      return title;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setListener(PlayerListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder setUrl(String url) {
      // A null URL leaves any earlier value in place.
      if (url != null) {
        this.url = url;
      }
      return this;
    }
  }
}

/*
 * Inflates an audio player row (play/pause button, loading spinner, seek bar, duration text,
 * download button and spinner) and drives it from one AudioViewModel shared through the hosting
 * FragmentActivity. When the view attaches, it registers four observers on map-valued live data.
 * Each map is keyed by audio id, and each observer reads only this view's entry. Clicks and seek
 * drags call back into the view model with audioId, audioContent and audioFragType, so the setters
 * must run before the user interacts. When the view detaches, the observers are removed, and the
 * next attach registers them again.
 */
package com.freshchat.agent.android.ui.AudioRecording;

import player.PlayerListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.FileOpener;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.viewmodel.AudioViewModel;

import java.util.Map;

public class AudioPlayerView extends FrameLayout {
  private AppCompatImageView playButton;
  private ProgressBar loadingBar;
  private TextView durationText;
  private SeekBar seekBar;
  /**
   * Key used to look up this player's entry in every view-model map; stays null until setAudioId
   * is called.
   */
  private String audioId;
  private AudioFragType audioFragType;
  private AudioViewModel viewModel;
  /**
   * Passed to togglePlayback, and opened directly as a URI by the action click when the frag type
   * has an audio resource.
   */
  private String audioContent = null;
  /**
   * Stops observers from being registered twice; it becomes true only after all four observe calls
   * and is reset on detach.
   */
  private boolean viewModelBound = false;

  private AppCompatImageView downloadButton;
  private ProgressBar downloadProgress;

  /**
   * Each observer is kept as a single instance in a final field so that removeObserver on detach
   * receives the exact object that was registered.
   */
  private final Observer<Map> progressObserver = this::handleProgress;
  private final Observer<Map> playbackStateObserver = this::handlePlaybackState;
  private final Observer<Map> positionObserver = this::handleDuration;
  private final Observer<Map> downloadStateObserver = this::handleDownloadStatus;

  public AudioPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  private final OnClickListener playClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      viewModel = getViewModel();
      if (viewModel != null) {
        viewModel.togglePlayback(audioId, audioContent, audioFragType);
      }
    }
  };

  private final OnClickListener actionClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      viewModel = getViewModel();
      if (viewModel != null) {
        if (audioFragType.isAudioResourceAvailable()) {
          if (StringUtils.isNotBlank(audioContent)) {
            FileOpener.openUri(getContext(), audioContent);
          }
        } else {
          viewModel.selectAudio(audioId);
        }
      }
    }
  };

  private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    // Only user drags act here; setProgress calls from updateProgress arrive with fromUser false,
    // so they never feed back into seekTo.
    @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      if (fromUser) {
        if (viewModel != null && viewModel.isPlayable(audioId)) {
          viewModel.seekTo(audioId, progress);
        } else {
          // Seeking only applies to the audio that is currently active
          bar.setProgress(0);
        }
      }
    }

    // Pauses while the thumb is held; onStopTrackingTouch calls resumeIfPending for the same id.
    @Override public void onStartTrackingTouch(SeekBar bar) {
      if (viewModel != null) {
        viewModel.pauseForResume(audioId);
      }
    }

    @Override public void onStopTrackingTouch(SeekBar bar) {
      if (viewModel != null) {
        viewModel.resumeIfPending(audioId);
      }
    }
  };

  /**
   * Caches the result in the field. A context that is not a FragmentActivity makes the cast throw;
   * the exception is logged and null is returned, so every caller null-checks. Scoping to the
   * activity means all players in that activity share one instance.
   */
  private AudioViewModel getViewModel() {
    if (viewModel != null) {
      return viewModel;
    }
    try {
      FragmentActivity activity = (FragmentActivity) getContext();
      return viewModel = new ViewModelProvider(activity).get(AudioViewModel.class);
    } catch (Exception ex) {
      AppLogger.logDebug("HOTLINE", "Unable to obtain view model instance for CallRecordingView");
      return null;
    }
  }

  private void handleDownloadState(AudioViewModel.DownloadState downloadState) {
    AudioViewModel.DownloadStatus status = downloadState.status;
    // Applied to every status first: the spinner shows only for LOADING. For example, SUCCESS with
    // a blank url hides the spinner, opens nothing and keeps the selection.
    setDownloadProgress(status == AudioViewModel.DownloadStatus.LOADING);
    if (status == AudioViewModel.DownloadStatus.SUCCESS && StringUtils.isNotBlank(downloadState.url)) {
      setDownloadProgress(false);
      FileOpener.openUri(getContext(), downloadState.url);
      viewModel.deselectAudio(audioId);
    } else if (status == AudioViewModel.DownloadStatus.ERROR) {
      UiHelper.showErrorToast(getContext(), ErrorMessageCode.ERROR_FILE_META_FETCH);
      viewModel.deselectAudio(audioId);
    }
  }

  /**
   * The binding is made once per attach. If no view model was found, viewModelBound stays false and the
   * next attach retries.
   */
  private void observeViewModel() {

    if (viewModelBound) {
      return;
    }

    viewModel = getViewModel();
    FragmentActivity activity = null;
    try {
      // The activity is cast again here because the observe calls need it as the lifecycle owner.
      activity = (FragmentActivity) getContext();
    } catch (Exception ex) {
      AppLogger.logDebug("HOTLINE", "Unable to obtain view model instance for CallRecordingView");
    }

    if (viewModel != null && activity != null) {

      // Observers follow the activity's lifecycle and are removed when this view detaches. Every
      // map update reaches every player, and each filters by its own audioId.
      viewModel.getProgressesLiveData().observe(activity, progressObserver);

      viewModel.getPlaybackStatesLiveData().observe(activity, playbackStateObserver);

      viewModel.getPositionsLiveData().observe(activity, positionObserver);

      viewModel.getDownloadStatesLiveData().observe(activity, downloadStateObserver);

      // Set only after all four registrations, so a failed lookup leaves the next attach free to
      // retry.
      viewModelBound = true;
    }
  }

  private void handleProgress(Map map) {
    // A map without this id leaves the seek bar unchanged.
    if (map.containsKey(audioId)) {
      AudioViewModel.PlaybackProgress progress = (AudioViewModel.PlaybackProgress) map.get(audioId);
      updateProgress(progress);
    }
  }

  private void handlePlaybackState(Map map) {
    // Unlike progress, a map without this id resets the view to idle: play icon and progress 0.
    if (map.containsKey(audioId)) {
      PlayerListener.PlayerState state = (PlayerListener.PlayerState) map.get(audioId);
      updatePlaybackState(state);
    } else {
      showIdleState();
    }
  }

  private void handleDuration(Map map) {
    // A missing key yields null, so no text is set. A value of 75 is formatted by
    // formatElapsedTime as "01:15".
    Long duration = (Long) map.get(audioId);
    if (duration != null) {
      showDuration(duration);
    }
  }

  private void handleDownloadStatus(Map map) {
    // Only the currently selected audio reacts; every other player forces its download button back
    // into view. This runs only after binding, so viewModel is non-null.
    if (StringUtils.isNotBlank(audioId) &&
        StringUtils.equalsNullSafe(audioId, viewModel.getSelectedId())) {
      AudioViewModel.DownloadState state = (AudioViewModel.DownloadState) map.get(audioId);
      if (state != null) {
        handleDownloadState(state);
      } else {
        setDownloadProgress(false);
      }
    } else {
      setDownloadProgress(false);
    }
  }

  private void showIdleState() {
    ViewUtils.show(playButton);
    ViewUtils.hide(loadingBar);
    playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fc_ic_audio_play));
    seekBar.setProgress(0);
  }

  private void inflateLayout() {
    // Inflated without a parent, so layout params on the XML root are not applied; addView gives
    // the root FrameLayout's default params.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fc_audio_player_view, null);
    View playArea = view.findViewById(R.id.viewPlayArea);
    playButton = view.findViewById(R.id.ivButton);
    loadingBar = view.findViewById(R.id.pbProgress);
    durationText = view.findViewById(R.id.tvDuration);
    seekBar = view.findViewById(R.id.sbDuration);
    View actionArea = view.findViewById(R.id.viewActionArea);

    downloadProgress = view.findViewById(R.id.pbDownloadDuration);
    downloadButton = view.findViewById(R.id.ivDownload);

    playArea.setOnClickListener(playClickListener);
    actionArea.setOnClickListener(actionClickListener);
    seekBar.setOnSeekBarChangeListener(seekListener);

    addView(view);
  }

  private void updateProgress(AudioViewModel.PlaybackProgress playbackProgress) {
    if (playbackProgress != null) {
      // Max is set before progress so that the position is not clamped against an older, smaller
      // max.
      seekBar.setMax(playbackProgress.duration);
      seekBar.setProgress(playbackProgress.position);
    }
  }

  private void setDownloadProgress(boolean visible) {
    if (visible) {
      ViewUtils.show(downloadProgress);
      ViewUtils.hide(downloadButton);
    } else {
      ViewUtils.show(downloadButton);
      ViewUtils.hide(downloadProgress);
    }
  }

  private void updatePlaybackState(PlayerListener.PlayerState playerState) {
    if (playerState == null) {
      showIdleState();
      return;
    }
    switch (playerState) {
      case PAUSED:
      case COMPLETED:
        ViewUtils.hide(loadingBar);
        ViewUtils.show(playButton);
        playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fc_ic_audio_play));
        break;
      // ERROR is handled like LOADING: the button is hidden and the spinner shown.
      case ERROR:
      case LOADING:
        ViewUtils.hide(playButton);
        ViewUtils.show(loadingBar);
        break;
      case PLAYING:
        ViewUtils.hide(loadingBar);
        ViewUtils.show(playButton);
        playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fc_ic_audio_pause));
        break;
      default:
        showIdleState();
    }
  }

  private void showDuration(long duration) {
    String formattedDuration = android.text.format.DateUtils.formatElapsedTime(duration);
    durationText.setText(formattedDuration);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    observeViewModel();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters only if this attach actually bound, then clears the flag so the next attach
    // binds again.
    if (viewModelBound && viewModel != null) {
      viewModel.getProgressesLiveData().removeObserver(progressObserver);
      viewModel.getPlaybackStatesLiveData().removeObserver(playbackStateObserver);
      viewModel.getPositionsLiveData().removeObserver(positionObserver);
      viewModel.getDownloadStatesLiveData().removeObserver(downloadStateObserver);
      viewModelBound = false;
    }
    super.onDetachedFromWindow();
  }

  public void setAudioContent(String audioContent) {
    this.audioContent = audioContent;
  }

  public void setAudioFragType(AudioFragType audioFragType) {
    this.audioFragType = audioFragType;
  }

  public void setAudioId(String audioId) {
    this.audioId = audioId;
  }

  public void setTotalDurationInSeconds(long totalDurationInSeconds) {
    // Stores the duration in the view model under audioId, so setAudioId must come first. The
    // seek-bar max is set in seconds, truncated to int; for example, 90 gives max 90.
    viewModel = getViewModel();
    if (viewModel != null) {
      viewModel.setDuration(audioId, totalDurationInSeconds);
    }
    if (seekBar != null) {
      seekBar.setMax((int) totalDurationInSeconds);
    }
  }

  public enum AudioFragType {
    /**
     * PHONE (false) makes the action area select the audio for download; WHATSAPP (true) makes it
     * open audioContent directly.
     */
    AUDIO_FRAGMENT_PHONE(false),
    AUDIO_FRAGMENT_WHATSAPP(true);

    private final boolean hasAudioResource;

    AudioFragType(boolean hasAudioResource) {
      this.hasAudioResource = hasAudioResource;
    }

    public boolean isAudioResourceAvailable() {
      return hasAudioResource;
    }
  }
}

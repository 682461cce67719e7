/*
 * Tracks playback of several audio recordings keyed by id, with at most one player per id, and
 * publishes per-id playback state, progress, remaining time and download state through LiveData
 * maps. togglePlayback is the entry point: for a new or IDLE id it either plays a URL it is given
 * or fetches recording metadata and plays the presigned URL once that fetch succeeds. One shared
 * player listener feeds state and progress callbacks back into the same maps, and a player that
 * reports ERROR is released and dropped. selectAudio runs a separate fetch that only fills the
 * download state map, and onCleared releases every player and stops later fetch results from
 * building new ones.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.model.CallRecordingMeta;
import com.freshchat.agent.android.repository.CallRecordingRepository;
import com.freshchat.agent.android.ui.AudioRecording.AudioPlayerView;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;

import app.hotline.network.Resource;
import app.hotline.network.Status;
import player.PlayerListener;
import player.VideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioViewModel extends BaseViewModel {

    /**
     * The three outcomes of selectAudio's metadata fetch.
     */
    public enum DownloadStatus {
        LOADING,
        SUCCESS,
        ERROR
    }

    /**
     * url is set only for SUCCESS, where it holds the presigned URL; LOADING and ERROR carry null.
     */
    public static class DownloadState {
        public final DownloadStatus status;
        public final String url;

        public DownloadState(DownloadStatus status, String url) {
            this.status = status;
            this.url = url;
        }
    }

    /**
     * Position and duration as last reported through onProgress, or as set by seekTo.
     */
    public static class PlaybackProgress {
        public final int position;
        public final int duration;

        PlaybackProgress(int position, int duration) {
            this.position = position;
            this.duration = duration;
        }
    }

    // id paused by pauseForResume while playing or loading; resumeIfPending resumes it
    private String resumeId = null;

    // set once onCleared has run; a fetch finishing afterwards builds no player
    private boolean cleared = false;

    /**
     * Id most recently passed to selectAudio; deselectAudio sets it to null whatever id it is
     * given.
     */
    private String selectedId = null;

    /**
     * A single listener is shared by every player, and the id argument tells which map entries to
     * update.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStateChanged(PlayerState state, String id) {
            setPlaybackState(id, state);

            // On error the remaining time is reset to the full duration, if known, and the player
            // is released and removed so the next play() builds a new one.
            if (state == PlayerState.ERROR) {
                publishPosition(id);
                final VideoPlayer player = players.get(id);
                if (player != null) {
                    player.release();
                }
                players.remove(id);
            }
        }

        @Override
        public void onProgress(String id, int position, int duration) {
            AudioViewModel.this.onProgress(id, position, duration);
        }
    };

    private final Map<String, VideoPlayer> players = new HashMap<>(); // keyed by audio id

    /**
     * durations feeds publishPosition and seekTo; positions holds remaining time, which is
     * duration minus position from onProgress, or the full duration after a reset.
     */
    private final Map<String, PlayerListener.PlayerState> playbackStates = new HashMap<>();
    private final Map<String, PlaybackProgress> progresses = new HashMap<>();
    private final Map<String, Long> durations = new HashMap<>();
    private final Map<String, Long> positions = new HashMap<>();

    /**
     * Only selectAudio's fetch fills this; handleDownloadResource clears it on each update, so
     * afterwards it holds at most the entry for that update's id.
     */
    private final Map<String, DownloadState> downloadStates = new HashMap<>();

    /**
     * Every post passes the same mutable map instance, so observers read a map that is changed in
     * place; postValue delivers on the main thread.
     */
    private final MutableLiveData<Map<String, PlayerListener.PlayerState>> playbackStatesLiveData = new MutableLiveData<>();

    private final MutableLiveData<Map<String, PlaybackProgress>> progressLiveData = new MutableLiveData<>();

    private final MutableLiveData<Map<String, Long>> positionLiveData = new MutableLiveData<>();

    private final MutableLiveData<Map<String, DownloadState>> downloadStatesLiveData = new MutableLiveData<>();

    public AudioViewModel(Application application) {
        super(application);
        // Gives observers an initial empty state map.
        playbackStatesLiveData.postValue(playbackStates);
    }

    /**
     * Turns one update of selectAudio's fetch into a DownloadState for audioId after dropping
     * entries for every other id. A SUCCESS without data or with a blank presigned URL is stored
     * as ERROR.
     */
    private void handleDownloadResource(final String audioId, final Resource<CallRecordingMeta> res) {
        downloadStates.clear();
        if (res.status == Status.LOADING) {
            downloadStates.put(audioId, new DownloadState(DownloadStatus.LOADING, null));
            downloadStatesLiveData.postValue(downloadStates);
        } else if (res.status == Status.SUCCESS) {
            final String playbackUrl = (res.data != null && StringUtils.isNotBlank(res.data.getPresignedUrl())) ? res.data.getPresignedUrl() : "";
            if (StringUtils.isNotBlank(playbackUrl)) {
                downloadStates.put(audioId, new DownloadState(DownloadStatus.SUCCESS, playbackUrl));
                downloadStatesLiveData.postValue(downloadStates);
            } else {
                setDownloadError(audioId);
            }
        } else if (res.status == Status.ERROR) {
            setDownloadError(audioId);
        }
    }

    /**
     * Drives playback from the fetch started by observeDownload. LOADING pauses the other players
     * and shows LOADING, SUCCESS plays the presigned URL, and a failed or empty result sets ERROR
     * without building a player. Blank ids and null resources are ignored.
     */
    private void handleDownloadStatus(final String videoId, Resource<CallRecordingMeta> callRecordingMeta) {
        if (StringUtils.isBlank(videoId) || callRecordingMeta == null) {
            return;
        }

        switch (callRecordingMeta.status) {
            case LOADING:
                pauseOthers(videoId);
                // until the url is fetched we set the state to loading
                setPlaybackState(videoId, PlayerListener.PlayerState.LOADING);
                // Shows the full duration as remaining time, but only if a duration was recorded
                // earlier.
                publishPosition(videoId);
                break;
            case SUCCESS:
                // play the fetched url
                final String playbackUrl = (callRecordingMeta.data != null && StringUtils.isNotBlank(callRecordingMeta.data.getPresignedUrl())) ? callRecordingMeta.data.getPresignedUrl() : "";
                if (StringUtils.isNotBlank(playbackUrl)) {
                    play(videoId, playbackUrl);
                } else {
                    setPlaybackState(videoId, PlayerListener.PlayerState.ERROR);
                }
                break;

            case ERROR:
                // set state to error
                setPlaybackState(videoId, PlayerListener.PlayerState.ERROR);
                break;
        }
    }

    /**
     * Keeps at most one id playing once play() is called, because every other player is paused
     * first.
     */
    private void pauseOthers(final String videoId) {
        for (String key : players.keySet()) {
            if (StringUtils.notEqualsNullSafe(key, videoId)) {
                pause(key);
            }
        }
    }

    /**
     * The argument is an audio id, the key of players; ids without a player are ignored.
     */
    private void pause(final String url) {
        final VideoPlayer player = players.get(url);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Set before the release so that a fetch observer which fires later skips
        // handleDownloadStatus and builds no player.
        cleared = true;
        for (VideoPlayer player : players.values()) {
            if (player != null) {
                player.release();
            }
        }

        // With the map empty, isPlayable reports false and resumeIfPending resumes nothing.
        players.clear();
    }

    /**
     * url is used only when no player exists for videoId; an existing player is resumed as it is
     * and url is ignored.
     */
    private void play(final String videoId, final String url) {
        pauseOthers(videoId);
        VideoPlayer player = players.get(videoId);

        if (player == null) {
            player = new VideoPlayer.Builder()
                    .setUrl(url)
                    .setTitle(videoId)
                    .setListener(this.playerListener)
                    .build(getApplication().getApplicationContext());

            players.put(videoId, player);
        }

        // The same call starts a newly built player and a reused one.
        player.resume();
    }

    private void postPosition(final String id, final long position) {
        positions.put(id, position);
        positionLiveData.postValue(positions);
    }

    /**
     * Resets the shown remaining time to the whole length, e.g. a duration of 30000 posts 30000;
     * it does nothing until a duration is recorded.
     */
    private void publishPosition(final String id) {
        Long duration = durations.get(id);
        if (duration != null) {
            postPosition(id, duration);
        }
    }

    private void setPlaybackState(final String id, final PlayerListener.PlayerState state) {
        playbackStates.put(id, state);
        playbackStatesLiveData.postValue(playbackStates);
    }

    /**
     * Fetches metadata for an id that has no usable URL. The observer stays through LOADING
     * updates and is removed at SUCCESS or ERROR.
     */
    private void observeDownload(final String videoId) {
        final LiveData<Resource<CallRecordingMeta>> metaLiveData = CallRecordingRepository.getInstance(getApplication().getApplicationContext()).fetchCallRecordingMeta(videoId);
        LiveDataUtils.observeForeverSafely(metaLiveData, new Observer<Resource<CallRecordingMeta>>() {
            @Override
            public void onChanged(Resource<CallRecordingMeta> callRecordingMetaResource) {

                // Removing the observer first still lets this final update be handled below.
                if (callRecordingMetaResource.status == Status.SUCCESS || callRecordingMetaResource.status == Status.ERROR) {
                    LiveDataUtils.removeObserverSafely(metaLiveData, this);
                }

                if (!cleared) {
                    handleDownloadStatus(videoId, callRecordingMetaResource);
                }
            }
        });
    }

    private void setDownloadError(final String videoId) {
        downloadStates.put(videoId, new DownloadState(DownloadStatus.ERROR, null));
        downloadStatesLiveData.postValue(downloadStates);
    }

    /**
     * Example: position 12000 of duration 30000 stores the progress (12000, 30000) and posts 18000
     * as the remaining time.
     */
    private void onProgress(String id, int position, int duration) {
        // If the id has no playback state yet, this also posts the full duration, which the
        // remaining-time post below then replaces.
        setDuration(id, duration);

        // save the progress and post to live data
        progresses.put(id, new PlaybackProgress(position, duration));
        progressLiveData.postValue(progresses);

        // publish remaining time
        postPosition(id, duration - position);
    }

    /**
     * Starts a fetch only for an id with no download entry, so selecting it again reuses the
     * LOADING, SUCCESS or ERROR result. This path updates download state only and never starts
     * playback.
     */
    public void selectAudio(final String audioId) {
        selectedId = audioId;
        if (downloadStates.containsKey(audioId)) {
            return;
        }

        final LiveData<Resource<CallRecordingMeta>> metaLiveData = CallRecordingRepository.getInstance(getApplication().getApplicationContext()).fetchCallRecordingMeta(audioId);
        LiveDataUtils.observeForeverSafely(metaLiveData, new Observer<Resource<CallRecordingMeta>>() {
            @Override
            public void onChanged(Resource<CallRecordingMeta> callRecordingMetaResource) {

                if (callRecordingMetaResource.status == Status.SUCCESS || callRecordingMetaResource.status == Status.ERROR) {
                    LiveDataUtils.removeObserverSafely(metaLiveData, this);
                }

                handleDownloadResource(audioId, callRecordingMetaResource);
            }
        });
    }

    /**
     * Removing the entry lets the next selectAudio for this id fetch again.
     */
    public void deselectAudio(final String audioId) {
        selectedId = null;
        downloadStates.remove(audioId);
        downloadStatesLiveData.postValue(downloadStates);
    }

    /**
     * Collects the ERROR ids first, then sets each to IDLE so that togglePlayback handles it like
     * a new id, and republishes its full duration as the remaining time.
     */
    public void resetErrors() {
        final List<String> errorIds = new ArrayList<>();
        for (final String id : playbackStates.keySet()) {
            final PlayerListener.PlayerState playbackState = playbackStates.get(id);
            if (playbackState == PlayerListener.PlayerState.ERROR) {
                errorIds.add(id);
            }
        }

        for (final String id : errorIds) {
            setPlaybackState(id, PlayerListener.PlayerState.IDLE);
            publishPosition(id);
        }
    }

    /**
     * For a missing or IDLE state, an available audio resource plays urlForRichAudio directly, and
     * a blank URL sets ERROR; otherwise the URL is fetched. PAUSED or COMPLETED resumes the player
     * and PLAYING pauses it. Other states, such as LOADING or ERROR, do nothing, so taps during a
     * fetch start no second fetch.
     */
    public void togglePlayback(final String audioId, final String urlForRichAudio, final AudioPlayerView.AudioFragType fragType) {
        final PlayerListener.PlayerState playbackState = playbackStates.get(audioId);

        if (playbackState == null || playbackState == PlayerListener.PlayerState.IDLE) {
            if (fragType.isAudioResourceAvailable()) {
                if (StringUtils.isNotBlank(urlForRichAudio)) {
                    play(audioId, urlForRichAudio);
                } else {
                    setPlaybackState(audioId, PlayerListener.PlayerState.ERROR);
                }
            } else {
                observeDownload(audioId);
            }

        } else {

            if (playbackState == PlayerListener.PlayerState.PAUSED || playbackState == PlayerListener.PlayerState.COMPLETED) {
                play(audioId, null);
            } else if (playbackState == PlayerListener.PlayerState.PLAYING) {
                pause(audioId);
            }
        }
    }

    /**
     * Only a PLAYING or LOADING id is remembered, so audio already paused stays paused after
     * resumeIfPending; pause runs in every case. A later call for another active id replaces the
     * remembered one.
     */
    public void pauseForResume(final String id) {
        final PlayerListener.PlayerState state = playbackStates.get(id);
        if (state == PlayerListener.PlayerState.PLAYING || state == PlayerListener.PlayerState.LOADING) {
            resumeId = id;
        }

        pause(id);
    }

    /**
     * Acts only on the id remembered by pauseForResume and forgets it on a match.
     */
    public void resumeIfPending(final String audioId) {
        if (StringUtils.equalsNullSafe(audioId, resumeId)) {
            resumeId = null;
            // With no player yet the url is still being fetched, and the fetch plays it when done.
            if (players.containsKey(audioId)) {
                play(audioId, null);
            }
        }
    }

    /**
     * resumeId is left as it is, so nothing is arranged to resume later.
     */
    public void pauseAll() {
        for (final String id : players.keySet()) {
            pause(id);
        }
    }

    /**
     * Ids without a player are ignored. With a known duration, progress and remaining time are
     * posted before the player seeks, e.g. time 5000 of 20000 posts 15000 remaining.
     */
    public void seekTo(final String id, final int time) {
        if (players.containsKey(id)) {

            final VideoPlayer player = players.get(id);

            final Long duration = durations.get(id);

            if (duration != null) {
                onProgress(id, time, duration.intValue());
            }

            if (player != null) {
                player.seekTo(time);
            }
        }
    }

    public LiveData<Map<String, DownloadState>> getDownloadStatesLiveData() {
        return downloadStatesLiveData;
    }

    /**
     * Can be called before any player exists, so a duration known up front shows as remaining time
     * and lets publishPosition work.
     */
    public void setDuration(final String id, long duration) {
        durations.put(id, duration);

        // with no playback state yet, the full duration is published as the position
        if (playbackStates.get(id) == null) {
            postPosition(id, duration);
        }
    }

    public LiveData<Map<String, Long>> getPositionsLiveData() {
        return positionLiveData;
    }

    /* a player exists for the audio and its duration is known */
    public boolean isPlayable(final String id) {
        return players.get(id) != null && durations.get(id) != null;
    }

    /**
     * Null before any selection and after deselectAudio.
     */
    public String getSelectedId() {
        return selectedId;
    }

    public LiveData<Map<String, PlayerListener.PlayerState>> getPlaybackStatesLiveData() {
        return playbackStatesLiveData;
    }

    public LiveData<Map<String, PlaybackProgress>> getProgressesLiveData() {
        return progressLiveData;
    }
}

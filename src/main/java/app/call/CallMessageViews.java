/*
 * Builds the chat-item view for a call message, picking one of three layouts from the call status
 * and the recording state. Completed calls and voicemails with a playable recording get an inline
 * audio player. Those with a recording that cannot be played get a button that opens the recording
 * link. Every other handled status gets a plain text item. Each create method inflates its layout
 * and then shares bindCallTexts to fill the title and the caller line.
 */
package app.call;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.message.fragment.CallDirection;
import com.freshchat.agent.android.model.message.fragment.CallFragment;
import com.freshchat.agent.android.model.message.fragment.CallStatus;
import com.freshchat.agent.android.ui.AudioRecording.AudioPlayerView;
import com.freshchat.agent.android.util.CallUtils;
import com.freshchat.agent.android.util.FileOpener;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;

public class CallMessageViews {
    /**
     * Returns null when the context or fragment is null, when the status or direction is missing,
     * or when the status is not one of the listed cases, so callers must handle a null view.
     */
    public static View createCallView(Context context, CallFragment callFragment, ViewGroup viewGroup) {
        View view = null;
        if (context == null || callFragment == null) {
            return null;
        }
        CallStatus callStatus = callFragment.getCallStatus();
        CallDirection callDirection = callFragment.getCallType();
        // Direction is only checked for presence here and plays no part in choosing the layout.
        if (callStatus == null || callDirection == null) {
            return view;
        }
        switch (callStatus) {
            case INITIATED:
            case IN_PROGRESS:
            case MISSED_CALL:
            case ABANDONED_CALL:
            case ON_HOLD:
                view = createSimpleView(context, callFragment, viewGroup);
                break;
            case COMPLETED:
            case VOICE_MAIL:
                // Playable recordings get a player, other recordings an open button
                if (callFragment.isRecordingAvailable() && callFragment.isRecordingPlayable()) {
                    view = createAudioView(context, callFragment, viewGroup);
                } else if (callFragment.isRecordingAvailable() && !callFragment.isRecordingPlayable()) {
                    view = createCallbackView(context, callFragment, viewGroup);
                } else {
                    // With no recording at all, a completed call or voicemail falls back to the
                    // plain item.
                    view = createSimpleView(context, callFragment, viewGroup);
                }
                break;
            default:
                break;
        }
        return view;
    }

    private static View createSimpleView(Context context, CallFragment callFragment, ViewGroup viewGroup) {
        // Passing false for attachToRoot uses the parent only for layout params, and the caller
        // adds the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_item_call_simple, viewGroup, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_call_title);
        TextView detailView = (TextView) view.findViewById(R.id.tv_call_detail);
        bindCallTexts(context, callFragment, titleView, (TextView) view.findViewById(R.id.tv_call_time), detailView);
        return view;
    }

    private static View createAudioView(Context context, CallFragment callFragment, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_item_call_audio, viewGroup, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_call_title);
        TextView detailView = (TextView) view.findViewById(R.id.tv_call_detail);
        TextView timeView = (TextView) view.findViewById(R.id.tv_call_time);
        AudioPlayerView audioPlayerView = (AudioPlayerView) view.findViewById(R.id.audio_player_view);
        bindCallTexts(context, callFragment, titleView, timeView, detailView);
        String audioId = callFragment.getCallId();
        // A blank call id is replaced with one from CallUtils.generateCallId, so the player always
        // has an id. The new id is not written back to the fragment, so each rebuild may produce a
        // different one.
        if (StringUtils.isBlank(audioId)) {
            audioId = CallUtils.generateCallId();
        }
        audioPlayerView.setAudioId(audioId);
        audioPlayerView.setAudioFragType(AudioPlayerView.AudioFragType.AUDIO_FRAGMENT_PHONE);
        long duration = callFragment.getRecordingDuration();
        // A duration of zero or less is not passed on, which leaves the player's own total
        // duration unchanged.
        if (duration > 0) {
            audioPlayerView.setTotalDurationInSeconds(duration);
        }
        return view;
    }

    private static View createCallbackView(Context context, CallFragment callFragment, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_item_call_card, viewGroup, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_call_title);
        TextView detailView = (TextView) view.findViewById(R.id.tv_call_detail);
        TextView timeView = (TextView) view.findViewById(R.id.tv_call_time);
        View openButton = view.findViewById(R.id.iv_btn_open);
        bindCallTexts(context, callFragment, titleView, timeView, detailView);
        // The lambda captures the fragment and context, so the recording link is read when the
        // button is clicked, not when the view is built.
        openButton.setOnClickListener(clickedView -> openAttachment(callFragment, context, clickedView));
        return view;
    }

    private static void openAttachment(CallFragment callFragment, Context context, View view) {
        String url = callFragment.getRecordingLink();
        // A blank link is ignored, so the click does nothing.
        if (StringUtils.isNotBlank(url)) {
            FileOpener.openUri(context, url);
        }
    }

    private static void bindCallTexts(Context context, CallFragment callFragment, TextView titleView, TextView timeView, TextView detailView) {
        String callStatusText = CallUtils.getCallStatusText(context, callFragment);
        // A null status text becomes an empty title.
        if (callStatusText == null) {
            callStatusText = "";
        }
        titleView.setText(callStatusText);
        String callerName = CallUtils.getCallerName(callFragment);
        // Without a caller name, both the time and detail views are hidden. The time view's text
        // is never set in this method, so it shows whatever the layout supplies.
        if (StringUtils.isBlank(callerName)) {
            ViewUtils.hide(timeView);
            ViewUtils.hide(detailView);
            return;
        }
        ViewUtils.show(timeView);
        ViewUtils.show(detailView);
        detailView.setText(callerName);
    }
}

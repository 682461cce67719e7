/*
 * Binds video_play_view, a FrameLayout holding the play button image. InstagramImageBinding binds
 * its included copy rather than inflating a new one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/video_play_view.xml.
 */
public final class VideoPlayViewBinding {
    private final FrameLayout root;
    public final ImageView playButton;

    private VideoPlayViewBinding(FrameLayout root) {
        this.root = root;
        this.playButton = root.findViewById(R.id.play_button);
    }

    public static VideoPlayViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoPlayViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent with a null parent throws at addView; with false the view is returned
        // unattached.
        View view = inflater.inflate(R.layout.video_play_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static VideoPlayViewBinding bind(View view) {
        // bind expects the FrameLayout root itself; passing a child or another layout type throws
        // ClassCastException.
        return new VideoPlayViewBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

/*
 * Binds the instagram_image layout, a LinearLayout holding an image and three included
 * sub-layouts. Each include is wrapped in its own binding by passing its root, found by id, to
 * that binding's bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.databinding.InstaErrorViewBinding;
import app.databinding.SharedAPostViewBinding;
import app.databinding.VideoPlayViewBinding;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/instagram_image.xml.
 */
public final class InstagramImageBinding {
    private final LinearLayout root;
    public final ImageView instagramImage;
    public final InstaErrorViewBinding itemErrorView;
    public final SharedAPostViewBinding sharedAPostView;
    public final VideoPlayViewBinding videoPlayView;

    private InstagramImageBinding(LinearLayout root) {
        this.root = root;
        this.instagramImage = root.findViewById(R.id.instagram_image);
        // Each included root must be present and of the type its bind casts to; a missing id gives
        // a null root, and the nested constructor's findViewById then throws.
        this.itemErrorView = InstaErrorViewBinding.bind(root.findViewById(R.id.insta_error_view_id));
        this.sharedAPostView = SharedAPostViewBinding.bind(root.findViewById(R.id.shared_a_post_view));
        this.videoPlayView = VideoPlayViewBinding.bind(root.findViewById(R.id.video_play_view));
    }

    public static InstagramImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InstagramImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated view itself is returned and bound; the parent
        // only lends layout params unless attachToParent adds the view.
        View view = inflater.inflate(R.layout.instagram_image, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static InstagramImageBinding bind(View view) {
        return new InstagramImageBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

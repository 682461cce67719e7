/*
 * Wraps an inflated image_loading layout, whose root must be a FrameLayout, and keeps its image
 * and progress bar so callers skip repeated lookups; both inflate overloads end in bind and the
 * private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/image_loading.xml.
 */
public final class ImageLoadingBinding {
    private final FrameLayout root;
    public final ImageView instagramImage;
    public final ProgressBar imageLoadingProgressBar;

    private ImageLoadingBinding(FrameLayout root) {
        this.root = root;
        this.instagramImage = root.findViewById(R.id.instagram_image);
        this.imageLoadingProgressBar = root.findViewById(R.id.image_loading_progress_bar);
    }

    public static ImageLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ImageLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the new view rather than the parent, while the
        // parent still supplies layout params; attachToParent then adds it by hand and needs a
        // non-null parent.
        View view = inflater.inflate(R.layout.image_loading, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ImageLoadingBinding bind(View view) {
        return new ImageLoadingBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

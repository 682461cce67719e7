/*
 * Binds unknown_fragment, a LinearLayout with a single text view. Use inflate for a new view, or
 * bind for one already inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/unknown_fragment.xml.
 */
public final class UnknownFragmentBinding {
    private final LinearLayout root;
    public final TextView freshchatUnknownFragmentText;

    private UnknownFragmentBinding(LinearLayout root) {
        this.root = root;
        // A null here means the inflated layout has no freshchat_unknown_fragment_text view.
        this.freshchatUnknownFragmentText = root.findViewById(R.id.freshchat_unknown_fragment_text);
    }

    public static UnknownFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UnknownFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only for layout params; with attachToParent false
        // the caller must add getRoot() itself.
        View view = inflater.inflate(R.layout.unknown_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static UnknownFragmentBinding bind(View view) {
        return new UnknownFragmentBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

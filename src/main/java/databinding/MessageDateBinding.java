/*
 * Binds the message date layout, a FrameLayout holding one date text; UserMessageBinding creates
 * it through bind on its date container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_date.xml.
 */
public final class MessageDateBinding {
    private final FrameLayout root;
    public final TextView messageDate;

    private MessageDateBinding(FrameLayout root) {
        this.root = root;
        // Null when the layout has no view with this id.
        this.messageDate = root.findViewById(R.id.message_date);
    }

    public static MessageDateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageDateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params; addView attaches the view and needs a non-null
        // parent when attachToParent is true.
        View view = inflater.inflate(R.layout.message_date, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageDateBinding bind(View view) {
        // The cast fails for a root that is not a FrameLayout.
        return new MessageDateBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

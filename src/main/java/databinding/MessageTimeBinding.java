/*
 * Binds the message time layout, a FrameLayout with one time text; MessageBodyBinding builds it
 * through bind on its time container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_time.xml.
 */
public final class MessageTimeBinding {
    private final FrameLayout root;
    public final TextView messageTime;

    private MessageTimeBinding(FrameLayout root) {
        this.root = root;
        // Null if the layout has no view with this id.
        this.messageTime = root.findViewById(R.id.message_time);
    }

    public static MessageTimeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageTimeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent gives layout params; addView with a null parent throws
        // NullPointerException.
        View view = inflater.inflate(R.layout.message_time, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageTimeBinding bind(View view) {
        // The cast throws ClassCastException for a view that is not a FrameLayout.
        return new MessageTimeBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

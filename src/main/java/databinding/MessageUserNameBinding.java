/*
 * Binds the user name layout of a message, a FrameLayout with one agent name text;
 * MessageBodyBinding builds it through bind on its name container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_user_name.xml.
 */
public final class MessageUserNameBinding {
    private final FrameLayout root;
    public final TextView messageAgentName;

    private MessageUserNameBinding(FrameLayout root) {
        this.root = root;
        // Null when the layout lacks this id.
        this.messageAgentName = root.findViewById(R.id.message_agent_name);
    }

    public static MessageUserNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageUserNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only gives layout params; addView then attaches the
        // view and throws NullPointerException for a null parent.
        View view = inflater.inflate(R.layout.message_user_name, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageUserNameBinding bind(View view) {
        // Casts the view; a view that is not a FrameLayout throws.
        return new MessageUserNameBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

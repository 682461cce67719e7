/*
 * Binds the avatar layout of a message, a FrameLayout holding a UserAvatar view;
 * MessageBodyBinding builds it through bind on its avatar container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.ui.UserAvatar;

/**
 * View binding of res/layout/message_user_avatar.xml.
 */
public final class MessageUserAvatarBinding {
    private final FrameLayout root;
    public final UserAvatar messageUserAvatar;

    private MessageUserAvatarBinding(FrameLayout root) {
        this.root = root;
        // findViewById takes the UserAvatar type from the field, so a view of another class under
        // this id throws ClassCastException.
        this.messageUserAvatar = root.findViewById(R.id.message_user_avatar);
    }

    public static MessageUserAvatarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageUserAvatarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params only; attaching goes through addView and needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.message_user_avatar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageUserAvatarBinding bind(View view) {
        return new MessageUserAvatarBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

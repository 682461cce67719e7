/*
 * Binds the message body layout and four smaller layouts nested in it: avatar, user name, time and
 * reactions each get their own binding, built by calling that binding's bind on the container
 * found by id. The bubble and fragments containers and the offline and read indicators are held
 * directly. UserMessageBinding builds this one through bind on its body container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.freshchat.agent.android.R;
import databinding.MessageReactionsBinding;
import databinding.MessageTimeBinding;
import databinding.MessageUserAvatarBinding;
import databinding.MessageUserNameBinding;

/**
 * View binding of res/layout/message_body.xml.
 */
public final class MessageBodyBinding {
    private final LinearLayout root;
    public final LinearLayout messageBodyContainer;
    public final MessageUserAvatarBinding userAvator;
    public final MessageUserNameBinding userName;
    public final LinearLayout messageBubbleContainer;
    public final LinearLayout messageFragmentsContainer;
    public final MessageTimeBinding timeView;
    public final ImageView messageOfflineIndicator;
    public final ImageView messageReadIndicator;
    public final MessageReactionsBinding reactions;

    private MessageBodyBinding(LinearLayout root) {
        this.root = root;
        // Same object as root.
        this.messageBodyContainer = root;
        // Each nested bind casts the found container to its own root type, so the container in
        // this layout must match; a missing id passes null, and the nested constructor then fails
        // with NullPointerException.
        this.userAvator = MessageUserAvatarBinding.bind(root.findViewById(R.id.message_user_avatar_container));
        this.userName = MessageUserNameBinding.bind(root.findViewById(R.id.message_user_name_container));
        this.messageBubbleContainer = root.findViewById(R.id.message_bubble_container);
        this.messageFragmentsContainer = root.findViewById(R.id.message_fragments_container);
        this.timeView = MessageTimeBinding.bind(root.findViewById(R.id.message_time_container));
        this.messageOfflineIndicator = root.findViewById(R.id.message_offline_indicator);
        this.messageReadIndicator = root.findViewById(R.id.message_read_indicator);
        this.reactions = MessageReactionsBinding.bind(root.findViewById(R.id.reactions_view));
    }

    public static MessageBodyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageBodyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; addView attaches the view when asked.
        View view = inflater.inflate(R.layout.message_body, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageBodyBinding bind(View view) {
        return new MessageBodyBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

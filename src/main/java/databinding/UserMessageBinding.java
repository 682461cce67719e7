/*
 * Binds a user message row built from three nested layouts: date, body and read receipt. The
 * constructor finds each container by id and hands it to that layout's own bind, so the body
 * binding in turn builds its avatar, name, time and reactions bindings. inflate makes the view and
 * passes it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.freshchat.agent.android.R;
import databinding.MessageBodyBinding;
import databinding.MessageDateBinding;
import databinding.MessageReadReceiptBinding;

/**
 * View binding of res/layout/user_message.xml.
 */
public final class UserMessageBinding {
    private final LinearLayout root;
    public final MessageDateBinding date;
    public final MessageBodyBinding body;
    public final MessageReadReceiptBinding readReceipt;

    private UserMessageBinding(LinearLayout root) {
        this.root = root;
        // Each container must exist and have the root type its binding casts to, or building this
        // binding fails.
        this.date = MessageDateBinding.bind(root.findViewById(R.id.message_date_container));
        this.body = MessageBodyBinding.bind(root.findViewById(R.id.message_body_container));
        this.readReceipt = MessageReadReceiptBinding.bind(root.findViewById(R.id.message_read_receipt_container));
    }

    public static UserMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UserMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.user_message, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static UserMessageBinding bind(View view) {
        return new UserMessageBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Binds the read receipt layout: a LinearLayout root with a click area and an agents list
 * container. UserMessageBinding builds it by calling bind on its read receipt container, while
 * inflate creates a fresh view and routes it through the same bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_read_receipt.xml.
 */
public final class MessageReadReceiptBinding {
    private final LinearLayout root;
    public final LinearLayout messageReadReceiptContainer;
    public final LinearLayout messageReadReceiptClickArea;
    public final LinearLayout messageReadAgentsListContainer;

    private MessageReadReceiptBinding(LinearLayout root) {
        this.root = root;
        // Same object as root.
        this.messageReadReceiptContainer = root;
        this.messageReadReceiptClickArea = root.findViewById(R.id.message_read_receipt_click_area);
        this.messageReadAgentsListContainer = root.findViewById(R.id.message_read_agents_list_container);
    }

    public static MessageReadReceiptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageReadReceiptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; addView attaches the view when asked, so a null
        // parent then throws NullPointerException.
        View view = inflater.inflate(R.layout.message_read_receipt, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageReadReceiptBinding bind(View view) {
        // Views that are not LinearLayouts fail the cast.
        return new MessageReadReceiptBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

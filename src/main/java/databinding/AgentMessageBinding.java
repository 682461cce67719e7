/*
 * Binds the agent message row layout and exposes its five sections as fields. Every inflate path
 * ends in bind, which casts the root view and resolves the sections once in the constructor, so
 * callers read fields instead of searching the view tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.freshchat.agent.android.R;
import databinding.MessageAssignmentBinding;
import databinding.MessageBodyBinding;
import databinding.MessageCsatBinding;
import databinding.MessageDateBinding;
import databinding.MessageReadReceiptBinding;

/**
 * View binding of res/layout/agent_message.xml.
 */
public final class AgentMessageBinding {
    private final LinearLayout root;
    public final MessageDateBinding date;
    public final MessageAssignmentBinding assignment;
    public final MessageBodyBinding body;
    public final MessageCsatBinding csatContainer;
    public final MessageReadReceiptBinding readReceipt;

    /**
     * Each section is found by id under the root and passed to that section's own bind method, so
     * this row binding holds the five nested bindings for as long as it lives.
     */
    private AgentMessageBinding(LinearLayout root) {
        this.root = root;
        this.date = MessageDateBinding.bind(root.findViewById(R.id.message_date_container));
        this.assignment = MessageAssignmentBinding.bind(root.findViewById(R.id.message_assignment_container));
        this.body = MessageBodyBinding.bind(root.findViewById(R.id.message_body_container));
        this.csatContainer = MessageCsatBinding.bind(root.findViewById(R.id.message_csat_container));
        this.readReceipt = MessageReadReceiptBinding.bind(root.findViewById(R.id.message_read_receipt_container));
    }

    public static AgentMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attachToRoot false, so the parent only supplies layout params; it
     * is added afterwards only when attachToParent is true, and a null parent in that case throws
     * NullPointerException.
     */
    public static AgentMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.agent_message, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The view must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static AgentMessageBinding bind(View view) {
        return new AgentMessageBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Binds the assignment row of a message: a LinearLayout root with a resolved indicator image,
 * status and time texts, a label container, a selected-tag layout with its text, and a select-tag
 * view. Every child is looked up by id from the root once, in the constructor, so later reads are
 * plain field access. inflate makes the view and passes it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_assignment.xml.
 */
public final class MessageAssignmentBinding {
    private final LinearLayout root;
    public final LinearLayout messageAssignmentContainer;
    public final ImageView resolvedMessageImageIndicator;
    public final TextView assignmentStatus;
    public final TextView assignmentTime;
    public final LinearLayout messageLabelContainer;
    public final LinearLayout conversationSelectedTagLayout;
    public final TextView selectedTagText;
    public final TextView conversationSelectTagView;

    private MessageAssignmentBinding(LinearLayout root) {
        this.root = root;
        // messageAssignmentContainer and root are one object.
        this.messageAssignmentContainer = root;
        // Lookups search the whole tree under root; an id missing from the layout leaves its field
        // null.
        this.resolvedMessageImageIndicator = root.findViewById(R.id.resolved_message_image_indicator);
        this.assignmentStatus = root.findViewById(R.id.assignment_status);
        this.assignmentTime = root.findViewById(R.id.assignment_time);
        this.messageLabelContainer = root.findViewById(R.id.message_label_container);
        this.conversationSelectedTagLayout = root.findViewById(R.id.conversation_selected_tag_layout);
        this.selectedTagText = root.findViewById(R.id.selected_tag_text);
        this.conversationSelectTagView = root.findViewById(R.id.conversation_select_tag_view);
    }

    public static MessageAssignmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageAssignmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws NullPointerException at addView.
        View view = inflater.inflate(R.layout.message_assignment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageAssignmentBinding bind(View view) {
        return new MessageAssignmentBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

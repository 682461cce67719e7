/*
 * Binds the email message layout: subject, show-more toggle, recipient detail card, message and
 * quoted-text web views, and attachment list. The constructor resolves every view once by id and
 * wraps the recipient card in its own binding, so holders reach all parts through fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvalin.editor.TouchyEditableWebView;
import com.freshchat.agent.android.R;
import databinding.EmailDetailContainerBinding;

/**
 * View binding of res/layout/email.xml.
 */
public final class EmailBinding {
    private final LinearLayout root;
    public final TextView subject;
    public final TextView showMore;
    public final EmailDetailContainerBinding container;
    public final TouchyEditableWebView messageContent;
    public final ImageView quotedText;
    public final TouchyEditableWebView quotedTextContent;
    public final TextView attachmentIndicator;
    public final RecyclerView attachmentList;
    public final TextView viewMore;

    /**
     * Plain fields keep whatever findViewById returns. Only the detail container is wrapped,
     * through EmailDetailContainerBinding.bind, which casts that view to a MaterialCardView.
     */
    private EmailBinding(LinearLayout root) {
        this.root = root;
        this.subject = root.findViewById(R.id.subject);
        this.showMore = root.findViewById(R.id.show_more);
        this.container = EmailDetailContainerBinding.bind(root.findViewById(R.id.show_detail_container));
        this.messageContent = root.findViewById(R.id.message_content);
        this.quotedText = root.findViewById(R.id.quoted_text);
        this.quotedTextContent = root.findViewById(R.id.quoted_text_content);
        this.attachmentIndicator = root.findViewById(R.id.attachment_indicator);
        this.attachmentList = root.findViewById(R.id.attachment_list);
        this.viewMore = root.findViewById(R.id.view_more);
    }

    public static EmailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching lets the parent set layout params. addView follows only when
     * attachToParent is true, so the parent must be non-null in that case.
     */
    public static EmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.email, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The view passed in must be the layout's LinearLayout root, or the cast throws
     * ClassCastException.
     */
    public static EmailBinding bind(View view) {
        return new EmailBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

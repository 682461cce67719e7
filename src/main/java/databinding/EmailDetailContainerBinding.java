/*
 * Binds the recipient detail card of an email and gives access to its to, cc and bcc content
 * views. EmailBinding builds one of these from its show_detail_container view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.email.EmailContentView;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of res/layout/email_detail_container.xml.
 */
public final class EmailDetailContainerBinding {
    private final MaterialCardView root;
    public final MaterialCardView showDetailContainer;
    public final EmailContentView toContent;
    public final EmailContentView ccContent;
    public final EmailContentView bccContent;

    /**
     * showDetailContainer is the root card itself, not a child, so hiding or styling either field
     * affects the whole card.
     */
    private EmailDetailContainerBinding(MaterialCardView root) {
        this.root = root;
        this.showDetailContainer = root;
        this.toContent = root.findViewById(R.id.to_content);
        this.ccContent = root.findViewById(R.id.cc_content);
        this.bccContent = root.findViewById(R.id.bcc_content);
    }

    public static EmailDetailContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmailDetailContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.email_detail_container, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The cast requires a MaterialCardView, so the show_detail_container view that EmailBinding
     * passes in must be one.
     */
    public static EmailDetailContainerBinding bind(View view) {
        return new EmailDetailContainerBinding((MaterialCardView) view);
    }

    public MaterialCardView getRoot() {
        return root;
    }
}

/*
 * Binds the CSAT message layout: a LinearLayout root with a rating view, two rating texts, a stars
 * container and a comment view, each looked up once by id in the constructor. inflate builds the
 * view and passes it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_csat.xml.
 */
public final class MessageCsatBinding {
    private final LinearLayout root;
    public final LinearLayout messageCsatContainer;
    public final LinearLayout messageCsatRatingView;
    public final TextView messageCsatRatingText;
    public final LinearLayout messageCsatStarsContainer;
    public final TextView messageCsatRatingTextView;
    public final TextView messageCsatCommentView;

    private MessageCsatBinding(LinearLayout root) {
        this.root = root;
        // messageCsatContainer is root itself, not a child.
        this.messageCsatContainer = root;
        this.messageCsatRatingView = root.findViewById(R.id.message_csat_rating_view);
        this.messageCsatRatingText = root.findViewById(R.id.message_csat_rating_text);
        // messageCsatRatingText and messageCsatRatingTextView come from different ids; keep them
        // apart when editing.
        this.messageCsatStarsContainer = root.findViewById(R.id.message_csat_stars_container);
        this.messageCsatRatingTextView = root.findViewById(R.id.message_csat_rating_text_view);
        this.messageCsatCommentView = root.findViewById(R.id.message_csat_comment_view);
    }

    public static MessageCsatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageCsatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching gives the view its layout params; a null parent with
        // attachToParent true throws at addView.
        View view = inflater.inflate(R.layout.message_csat, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageCsatBinding bind(View view) {
        return new MessageCsatBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

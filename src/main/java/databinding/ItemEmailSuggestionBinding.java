/*
 * Inflates or binds the email suggestion row, a LinearLayout holding a name text and an email
 * text; inflate goes through bind, so both paths build the binding the same way.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/item_email_suggestion.xml.
 */
public final class ItemEmailSuggestionBinding {
    private final LinearLayout root;
    public final TextView nameText;
    public final TextView emailText;

    private ItemEmailSuggestionBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null when the layout has no view with this id, so these fields may
        // be null.
        this.nameText = root.findViewById(R.id.name_text);
        this.emailText = root.findViewById(R.id.email_text);
    }

    public static ItemEmailSuggestionBinding inflate(LayoutInflater inflater) {
        // With no parent, the view gets no layout params from one and is left unattached.
        return inflate(inflater, null, false);
    }

    public static ItemEmailSuggestionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_email_suggestion, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemEmailSuggestionBinding bind(View view) {
        return new ItemEmailSuggestionBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Binds one email address field: a label, a FlexboxLayout group, a text input, an expand icon and
 * a suggestions list. Views are looked up once in the constructor and exposed as final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.freshchat.agent.android.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * View binding of res/layout/email_field.xml.
 */
public final class EmailFieldBinding {
    private final LinearLayout root;
    public final TextView label;
    public final FlexboxLayout emailGroup;
    public final EditText emailInput;
    public final ImageView expand;
    public final RecyclerView suggestions;

    private EmailFieldBinding(LinearLayout root) {
        this.root = root;
        this.label = root.findViewById(R.id.label);
        this.emailGroup = root.findViewById(R.id.email_group);
        this.emailInput = root.findViewById(R.id.email_input);
        this.expand = root.findViewById(R.id.expand);
        this.suggestions = root.findViewById(R.id.suggestions);
    }

    public static EmailFieldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only provides layout params during inflation. The view joins it through addView
     * only when attachToParent is true, which needs a non-null parent.
     */
    public static EmailFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.email_field, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Throws ClassCastException unless the view is a LinearLayout root.
     */
    public static EmailFieldBinding bind(View view) {
        return new EmailFieldBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

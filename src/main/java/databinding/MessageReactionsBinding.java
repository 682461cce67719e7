/*
 * Binds the reactions layout of a message, a LinearLayout with two reaction texts;
 * MessageBodyBinding builds it through bind on its reactions view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/message_reactions.xml.
 */
public final class MessageReactionsBinding {
    private final LinearLayout root;
    public final LinearLayout reactionsView;
    public final TextView reaction1;
    public final TextView reaction2;

    private MessageReactionsBinding(LinearLayout root) {
        this.root = root;
        // reactionsView and root name the same view.
        this.reactionsView = root;
        // There are only two reaction slots, reaction1 and reaction2; an id missing from the
        // layout leaves its field null.
        this.reaction1 = root.findViewById(R.id.reaction_1);
        this.reaction2 = root.findViewById(R.id.reaction_2);
    }

    public static MessageReactionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageReactionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws NullPointerException at addView.
        View view = inflater.inflate(R.layout.message_reactions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MessageReactionsBinding bind(View view) {
        return new MessageReactionsBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

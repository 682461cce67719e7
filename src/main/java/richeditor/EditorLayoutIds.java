/*
 * Gathers the editor's layout resource ids as constants; three are read from the generated R class
 * and the fourth is a fixed numeric literal.
 */
package richeditor;

import com.freshchat.agent.android.R;

public final class EditorLayoutIds {
    public static final int formattingOptionItem = R.layout.formatting_option_item;
    public static final int alignmentPopup = R.layout.alignment_popup;
    public static final int hyperlinkDialog = R.layout.hyperlink_dialog;
    public static final int fourthResourceId = 2131558622;
}

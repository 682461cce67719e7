/*
 * Exposes one generated color resource id as a constant for the editor package.
 */
package richeditor;

import com.freshchat.agent.android.R;

public final class EditorColorIds {

    public static final int resourceId = R.color.hyperlink_asterisk;
}

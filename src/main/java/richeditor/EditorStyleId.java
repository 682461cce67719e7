/*
 * Exposes one style resource id as a public static constant.
 */
package richeditor;

import com.freshchat.agent.android.R;

public final class EditorStyleId {
    public static final int resourceId = R.style.HyperlinkDialogTheme;
}

/*
 * Holds string resource ids as constants: two are fixed integers and one comes from R.
 */
package app.ui2;

import com.freshchat.agent.android.R;

/**
 * Resource IDs.
 */
public final class StringIds {
	public static final int labelPrimary = 2131886223;
	public static final int labelSecondary = 2131886224;
	public static final int searchHint = R.string.search_hint;
}

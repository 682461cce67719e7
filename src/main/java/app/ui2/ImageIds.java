/*
 * Holds drawable resource ids as constants: three are fixed integers and one comes from the
 * generated R class.
 */
package app.ui2;

import com.freshchat.agent.android.R;

/**
 * Resource IDs.
 */
public final class ImageIds {
	public static final int iconSmall = 2131230862;
	public static final int iconMedium = 2131231213;
	public static final int iconLarge = 2131231316;
	public static final int searchViewBackground = R.drawable.bg_search_view;
}

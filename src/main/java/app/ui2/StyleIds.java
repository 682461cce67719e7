/*
 * Holds style resource ids as constants: one comes from the generated R class and two are fixed
 * integers.
 */
package app.ui2;

import com.freshchat.agent.android.R;

/**
 * Resource IDs.
 */
public final class StyleIds {
	public static final int bottomSheetDialogTheme = R.style.AgentBottomSheetDialogTheme;
	public static final int styleBody = 2131952098;
	public static final int styleCaption = 2131952099;
}

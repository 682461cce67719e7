/*
 * Exposes the dimension resource id for the disabled-button alpha as a constant.
 */
package app.ui2;

import com.freshchat.agent.android.R;

/**
 * Resource IDs.
 */
public final class DimenIds {
	public static final int disabledButtonAlpha = R.dimen.disabled_button_alpha;
}

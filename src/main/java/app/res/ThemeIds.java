package app.res;

import com.freshchat.agent.android.R;

/**
 * Holds the theme style resource ID as a single shared constant.
 */
public final class ThemeIds {
    public static final int themeResId = R.style.FreshchatTheme;
}

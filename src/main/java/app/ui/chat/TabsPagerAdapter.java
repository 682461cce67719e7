/*
 * Supplies the pages of a user profile pager: a details tab always, and an events tab only when
 * user events are enabled. getItem makes a new fragment on each call and keeps the details
 * fragment, so callers can reach it through getUserDetailsFragment. Titles come from string
 * resources, with the position number as a fallback.
 */
package app.ui.chat;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.fragment.UserDetailsFragment;
import com.freshchat.agent.android.fragment.UserEventsFragment;
import com.freshchat.agent.android.util.helper.FeatureManager;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private UserDetailsFragment userDetailsFragment;

    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Gives 1 while user events are off and 2 otherwise. getPageTitle and getItem handle positions 0 and 1.
     */
    @Override
    public int getCount() {
        // The flag is read on every call, so the count follows the current feature setting.
        if (!FeatureManager.getInstance().isUserEventEnabled()) {
            return 1;
        }
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.freshchat_user_details_tab_title);
            case 1:
                return context.getString(R.string.freshchat_user_events_tab_title);
        }
        // A position without a title gives its number as text, so position 2 gives 2.
        return String.valueOf(position);
    }

    @Override
    public Fragment getItem(int position) {
        //load fragment based on the position
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position, so this field is set only when a new details fragment is made.
                userDetailsFragment = new UserDetailsFragment();
                return userDetailsFragment;
            case 1:
                return new UserEventsFragment();
            default:
                return null;
        }
    }

    /**
     * Null until getItem has been called with position 0.
     */
    public UserDetailsFragment getUserDetailsFragment() {
        return userDetailsFragment;
    }
}

package listeners;

import com.freshchat.agent.android.model.BaseFilter;

/**
 * The screen that owns the filter drawer: it knows the chosen filter and hears picks.
 */
public interface FilterHost {

    BaseFilter getSelectedFilter();

    void onFilterSelected(BaseFilter filter);
}

package callback;

import com.freshchat.agent.android.model.PageInfo;

/**
 * The screen that fetches the customer's events for the events tab.
 */
public interface UserEventsHost {
    void loadEvents(PageInfo pageInfo);

    void setUserEventsCallback(UserEventsCallback callback);
}

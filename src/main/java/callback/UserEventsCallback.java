package callback;

import com.freshchat.agent.android.model.UserEvent;

import java.util.List;

/**
 * Told when a page of the customer's events has come back; an empty or null page means no more.
 */
public interface UserEventsCallback {
    void onUserEventsLoaded(List<UserEvent> events);
}

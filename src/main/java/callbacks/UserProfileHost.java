package callbacks;

import com.freshchat.agent.android.model.User;

/**
 * What the customer profile's tabs ask of the screen hosting them.
 */
public interface UserProfileHost {
    /**
     * Named apart from Context.getUser(), which an activity already has.
     */
    User getProfileUser();

    /**
     * The conversation the profile was opened from, or null.
     */
    Long getConversationId();

    void createTicket();
}

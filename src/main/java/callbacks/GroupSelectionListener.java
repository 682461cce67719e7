package callbacks;

import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.User;

/**
 * Receives the group or agent picked in an assignment list.
 */
public interface GroupSelectionListener {
    void onGroupSelected(Group group);

    void onUserSelected(User user);
}

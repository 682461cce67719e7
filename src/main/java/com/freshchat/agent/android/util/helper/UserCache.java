/*
 * Indexes users by id in two maps that setUsers rebuilds together: one with every user and one
 * with only those not deactivated. getUser and getUserName read the full map, so deactivated users
 * still resolve by id, while getVisibleUsers exposes the filtered map's values. nameComparator
 * orders users by full name for callers that sort.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCache {

    public static final Comparator<User> nameComparator = (user, t1) -> compareByName(user, t1);

    private static UserCache instance;

    private Map<Long, User> usersById = new HashMap<>();
    private Map<Long, User> visibleUsers = new HashMap<>();

    private UserCache() {
    }

    public static UserCache getInstance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                if (instance == null) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null user compares as a blank name. Blank names sort first, and other names compare
     * case-insensitively, so "" comes before "ann", which comes before "Bob".
     */
    private static int compareByName(User user1, User user2) {
        String name1 = "";
        String name2 = "";
        if (user1 != null) {
            name1 = user1.getFullName();
        }
        if (user2 != null) {
            name2 = user2.getFullName();
        }

        if (StringUtils.isBlank(name1))
            return StringUtils.isBlank(name2) ? 0 : -1;
        else if (StringUtils.isBlank(name2))
            return 1;
        else
            return name1.equals(name2) ? 0 : name1.compareToIgnoreCase(name2);
    }

    /**
     * Both maps are cleared before refilling, so users missing from the new list vanish; a later
     * user with a duplicate id overwrites the earlier entry in each map it enters.
     */
    private void replaceUsers(List<User> users) {
        this.usersById.clear();
        this.visibleUsers.clear();
        if (CollectionUtils.isNotEmptyCollection(users)) {
            for (User user : users) {
                usersById.put(user.getId(), user);
                if (!user.isDeactivated()) {
                    visibleUsers.put(user.getId(), user);
                }
            }
        }
    }

    public void clear() {
        usersById.clear();
        visibleUsers.clear();
    }

    /**
     * Returns the live values view of the HashMap, not a copy, so it reflects later setUsers or
     * clear calls.
     */
    public Collection<User> getVisibleUsers() {
        return visibleUsers.values();
    }

    public User getUser(long id) {
        if (CollectionUtils.isNotEmptyMap(usersById)) {
            if (usersById.containsKey(id)) {
                return usersById.get(id);
            }
        }
        return null;
    }

    public String getUserName(long id) {
        User user = getUser(id);
        if (user != null) {
            return user.getFullName();
        }
        return null;
    }

    public void setUsers(List<User> users) {
        replaceUsers(users);
    }

}

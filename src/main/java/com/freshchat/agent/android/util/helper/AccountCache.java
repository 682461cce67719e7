/*
 * Holds one process-wide list of accounts, set by setAccounts and dropped by clear, and derives
 * filtered views from it on each call. getActiveAccounts keeps accounts marked active, and
 * getFilteredAccounts also drops migrated ones. hasHiddenAccounts compares the size of the full
 * list with the size of the filtered list. Account auth values come from AgentPreferences rather
 * than from the cached list, keyed by the account id as a string.
 */
package com.freshchat.agent.android.util.helper;

import android.content.Context;

import com.freshchat.agent.android.model.Account;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountCache {

    private static AccountCache instance;

    private List<Account> accounts;

    private AccountCache() {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static AccountCache getInstance() {
        if (instance == null) {
            synchronized (AccountCache.class) {
                if (instance == null) {
                    instance = new AccountCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        accounts = null;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the cache; an
     * empty cache gives an empty list, not null.
     */
    public List<Account> getActiveAccounts() {
        List<Account> activeAccounts = new ArrayList<>();
        if (CollectionUtils.isEmptyCollection(accounts)) {
            return activeAccounts;
        }
        for (Account account : accounts) {
            if (account.isActive()) {
                activeAccounts.add(account);
            }
        }
        return activeAccounts;
    }

    public HashMap<String, String> getPreferenceMap(Context context) {
        if (context == null) {
            return new HashMap<>();
        }
        return AgentPreferences.getInstance(context).getAccountAuthTokenMap();
    }

    /**
     * Looks up the decimal string of accountId, so 42 becomes "42". Returns null for a null
     * context, an empty map or an absent key.
     */
    public String getAccountValue(Context context, long accountId) {
        HashMap<String, String> map = getPreferenceMap(context);
        if (CollectionUtils.isEmptyMap(map)) {
            return null;
        }
        return map.get(String.valueOf(accountId));
    }

    public List<Account> getFilteredAccounts() {
        List<Account> activeAccounts = new ArrayList<>();
        if (CollectionUtils.isEmptyCollection(accounts)) {
            return activeAccounts;
        }
        for (Account account : accounts) {
            if (account.isActive() && !account.isMigrated()) {
                activeAccounts.add(account);
            }
        }
        return activeAccounts;
    }

    /**
     * True when some cached account is inactive or migrated. For example, 5 cached accounts of
     * which 4 pass getFilteredAccounts gives 5 != 4, which is true.
     */
    public boolean hasHiddenAccounts() {
        return CollectionUtils.collectionSize(accounts) != CollectionUtils.collectionSize(getFilteredAccounts());
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}

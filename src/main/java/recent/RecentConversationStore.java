/*
 * Keeps up to twenty recently opened conversation ids as one comma-joined string in private shared
 * preferences.
 */
package recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the conversations the agent opened last, newest first.
 */
public final class RecentConversationStore {

    private static final String PREFS_NAME = "recent_conversations";
    private static final String KEY_IDS = "conversation_ids";
    private static final int MAX_ENTRIES = 20;

    private RecentConversationStore() {
    }

    /**
     * Moves the id to the front, dropping the oldest ids beyond MAX_ENTRIES.
     */
    public static void add(Context context, long conversationId) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(conversationId));
        String stored = prefs.getString(KEY_IDS, "");
        // The new id goes first and the stored ids follow in order, skipping repeats and the empty
        // piece that an empty string splits into. For example, with "5,3,7" stored, adding 3 gives
        // "3,5,7".
        for (String id : stored.split(",")) {
            if (!id.isEmpty() && !ids.contains(id) && ids.size() < MAX_ENTRIES) {
                ids.add(id);
            }
        }
        // apply writes in the background, so the call returns before the value reaches disk.
        prefs.edit().putString(KEY_IDS, TextUtils.join(",", ids)).apply();
    }
}

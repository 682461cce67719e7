package app.migration2;

import com.freshchat.agent.android.R;

/**
 * Layout resource IDs for the migration list and the alert dialog.
 */
public final class ViewIds {
    public static final int listLayoutRes = R.layout.fc_migration_dialog_list;
    public static final int dialogLayoutRes = R.layout.fc_migration_alert_dialog_list;
}

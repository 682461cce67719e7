package app.migration2;

import com.freshchat.agent.android.R;

/**
 * String resource IDs for the migration alert's title, message and button.
 */
public final class StringIds {
    public static final int titleRes = R.string.fc_migration_alert_title;
    public static final int messageRes = R.string.fc_migration_alert_message;
    public static final int buttonRes = R.string.fc_migration_alert_btn;
}

/*
 * Decides when to warn users about an app migration, using three dates parsed from a JSON config
 * and the app's signing certificate. Each public timing check first requires isSignatureValid(),
 * whose SHA-1 fingerprint is computed once by a lazy loader, and then compares the supplied
 * current date with the alert, notify or deadline date. Two flags in the "app_migration"
 * SharedPreferences record that the notification was posted and the dialog was shown, which stops
 * shouldNotify and shouldShowDialog from returning true. The message builders format the deadline
 * as "dd MMM yyyy" in the default locale and insert appName.
 */
package app.migration2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;

import timber.log.Timber;

import com.freshchat.agent.android.R;

public final class MigrationManager {
    private final Context context;
    private final String appName;
    private final MigrationCallback migrator;
    private final MigrationConfig config;
    /**
     * Fixed at construction, so every due check compares against this date rather than the live
     * clock.
     */
    private final Date currentDate;
    private final SharedPreferences preferences;
    private String sourceTag;

    /**
     * Lazy, so the package-manager lookup and digest run only on the first signature check; after
     * that the result is reused, including an empty string from a failed lookup.
     */
    private final Lazy<String> signatureHash = LazyKt.lazy(new SignatureHashLoader());

    // Lazily computes the SHA-1 fingerprint of the app's signing certificate
    private final class SignatureHashLoader extends Lambda<String> implements Function0<String> {
        SignatureHashLoader() {
            super(0);
        }

        @Override
        public final String invoke() {
            return SignatureHasher.INSTANCE.getSignatureHash(context, "SHA1");
        }
    }

    public MigrationManager(Context context, String appName, MigrationCallback migrator, MigrationConfig config, Date currentDate, String sourceTag) {
        this.context = context;
        this.appName = appName;
        this.migrator = migrator;
        this.config = config;
        this.currentDate = currentDate;
        this.sourceTag = sourceTag;
        preferences = context.getSharedPreferences("app_migration", Context.MODE_PRIVATE);
    }

    /**
     * False when no config was given. Otherwise the comparison is strict: the parsed date is
     * midnight at the start of the alert day, so the alert becomes due at any moment after that
     * midnight.
     */
    private boolean isAlertDue() {
        return config != null && currentDate.after(config.getAlertDate());
    }

    private boolean isDeadlineDue() {
        return config != null && currentDate.after(config.getDeadlineDate());
    }

    private boolean isNotifyDue() {
        return config != null && currentDate.after(config.getNotifyDate());
    }

    private String getSignatureHash() {
        return (String) signatureHash.getValue();
    }

    /**
     * Requires a non-null config. The deadline is rendered in the device's default locale, so
     * month names follow the user's language.
     */
    public String getDeadlineMessage(Context context) {
        return context.getString(R.string.fc_migration_v2_deadline_banner, appName,
                new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                .format(config.getDeadlineDate()));
    }

    public boolean isDeadlinePassed() {
        return isSignatureValid() && isDeadlineDue();
    }

    public String getDialogText(Context context) {
        return context.getString(R.string.fc_migration_dialog_title) + "\n\n" + context.getString(R.string.fc_migration_dialog_heading_2);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public MigrationCallback getMigrator() {
        return migrator;
    }

    public String getNotificationMessage() {
        return context.getString(R.string.fc_migration_notification_message, appName);
    }

    /**
     * Keeps returning true on every call after the notify date until setNotifiedUser(true) stores
     * the flag, so callers must set the flag once the notification is posted.
     */
    public boolean shouldNotify() {
        return isSignatureValid() && isNotifyDue() && !preferences.getBoolean("NOTIFIED_USER", false);
    }

    public String getDialogMessage(Context context) {
        return context.getString(R.string.fc_migration_dialog_message_2,
                        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                        .format(config.getDeadlineDate())) + "\n\n" + context.getString(R.string.fc_migration_dialog_warning_2, appName);
    }

    public boolean shouldShowAlert() {
        return isSignatureValid() && isAlertDue();
    }

    /**
     * Uses the same timing as shouldShowAlert but is also gated by DIALOG_SHOWN, so the alert can
     * keep showing after the one-time dialog has been recorded.
     */
    public boolean shouldShowDialog() {
        return isSignatureValid() && isAlertDue() && !preferences.getBoolean("DIALOG_SHOWN", false);
    }

    // Compares the signing certificate's fingerprint with the expected one, ignoring case
    public boolean isSignatureValid() {
        // An empty hash from a failed lookup never matches, so every check built on this returns
        // false in that case.
        return kotlin.text.StringsKt.equals("e6:57:1c:b3:60:af:20:0f:a3:25:d9:5e:1b:10:24:50:30:6d:e8:64", getSignatureHash(), true);
    }

    public void setNotifiedUser(boolean isNotified) {
        // apply() writes asynchronously, while the in-memory value is visible to shouldNotify at
        // once.
        preferences.edit().putBoolean("NOTIFIED_USER", isNotified).apply();
    }

    public void setDialogShown(boolean toBeShown) {
        // commit() writes synchronously, so the flag is on disk before this method returns.
        preferences.edit().putBoolean("DIALOG_SHOWN", toBeShown).commit();
    }

    /**
     * Callbacks for migration events; within this class the implementation is only stored and
     * handed out through getMigrator().
     */
    public interface MigrationCallback {

        void onAlertClicked();

        void onDeadlinePassed();

        void onNotified();

        void onLinkOpened(String link);
    }

    /**
     * Immutable migration schedule. The three raw "dd-MM-yyyy" strings drive equals, hashCode and
     * toString, while their parsed Dates drive the due checks.
     */
    public static final class MigrationConfig {
        public static final ConfigParser Companion = new ConfigParser();

        private final String alertDate;
        private final String notifyDate;
        private final String deadlineDate;
        private final SimpleDateFormat dateFormat;
        private final Date alertDateTime;
        private final Date notifyDateTime;
        private final Date deadlineDateTime;

        public MigrationConfig(String alertDate, String notifyDate, String deadlineDate) throws ParseException {
            this.alertDate = alertDate;
            this.notifyDate = notifyDate;
            this.deadlineDate = deadlineDate;
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing; a string that cannot be parsed at all throws
            // ParseException to the caller.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date date1 = dateFormat.parse(alertDate);
            Intrinsics.checkNotNull(date1);
            alertDateTime = date1;
            Date date2 = dateFormat.parse(notifyDate);
            Intrinsics.checkNotNull(date2);
            notifyDateTime = date2;
            Date date3 = dateFormat.parse(deadlineDate);
            Intrinsics.checkNotNull(date3);
            deadlineDateTime = date3;
        }

        public final Date getAlertDate() {
            return alertDateTime;
        }

        public final Date getDeadlineDate() {
            return deadlineDateTime;
        }

        public final Date getNotifyDate() {
            return notifyDateTime;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MigrationConfig)) {
                return false;
            }
            MigrationConfig config = (MigrationConfig) other;
            if (!Intrinsics.areEqual(alertDate, config.alertDate)) {
                return false;
            }
            if (!Intrinsics.areEqual(notifyDate, config.notifyDate)) {
                return false;
            }
            return Intrinsics.areEqual(deadlineDate, config.deadlineDate);
        }

        @Override
        public int hashCode() {
            // Matches equals by combining the three raw strings with the usual multiplier of 31,
            // so configs with the same text hash alike.
            return (((alertDate.hashCode() * 31) + notifyDate.hashCode()) * 31) + deadlineDate.hashCode();
        }

        @Override
        public String toString() {
            return "Configuration(alertDate=" + alertDate + ", notifyDate=" + notifyDate + ", deadlineDate=" + deadlineDate + ")";
        }

        public static final class ConfigParser {
            private ConfigParser() {
            }

            /**
             * Returns null when the JSON is malformed or lacks any of the three keys (the
             * JSONException is logged), or when any value is empty. A date that is present but
             * cannot be parsed still throws ParseException.
             */
            public final MigrationConfig parse(String json) throws ParseException {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String dateAlert = jsonObject.getString("alert_date");
                    String dateNotify = jsonObject.getString("notify_date");
                    String dateDeadline = jsonObject.getString("deadline_date");
                    if (!TextUtils.isEmpty(dateAlert) && !TextUtils.isEmpty(dateDeadline) && !TextUtils.isEmpty(dateNotify)) {
                        return new MigrationConfig(dateAlert, dateNotify, dateDeadline);
                    }
                } catch (JSONException e) {
                    Timber.e(e);
                }
                return null;
            }
        }
    }

    /**
     * Single-method factory that lets callers obtain a MigrationManager without supplying the six
     * constructor arguments themselves.
     */
    public interface MigrationFactory {
        MigrationManager create();
    }
}

/*
 * Picks what migration UI to show from the manager's state: past the deadline it opens the full
 * migration screen and notifies the migrator, otherwise it may show a dialog; a null manager shows
 * nothing.
 */
@file:JvmName("MigrationLauncher")

package app.migration

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.migration2.MigrationManager
import app.migrationdialog.MigrationDialog
import com.dorvalin.migration.views.AppMigrationActivity

fun Context.launchMigration(migrationManager: MigrationManager?) {
    when {
        // Checked first, so the dialog never appears once the deadline has passed.
        migrationManager?.isDeadlinePassed() == true -> {
            startActivity(AppMigrationActivity.newIntent(this))
            // Skipped when getMigrator returns null.
            migrationManager.getMigrator()?.onDeadlinePassed()
        }

        migrationManager?.shouldShowDialog() == true -> {
            showMigrationDialog(this)
        }
    }
}

private fun showMigrationDialog(context: Context) {
    // The context must be a FragmentActivity; any other Context makes this cast throw
    // ClassCastException.
    val activity = context as FragmentActivity
    // Only show the dialog if it is not already on screen
    if (activity.supportFragmentManager.findFragmentByTag("app_migration_dialog") == null) {
        MigrationDialog().show(activity.supportFragmentManager, "app_migration_dialog")
    }
}

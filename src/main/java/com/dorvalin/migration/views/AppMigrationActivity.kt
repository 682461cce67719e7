/*
 * Builds the whole screen in code as one padded TextView: the dialog title, a blank line, then the
 * second heading. Callers start it with the intent from newIntent.
 */
package com.dorvalin.migration.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.freshchat.agent.android.R

/**
 * Shown once the migration deadline has passed: tells the agent to move to the new app.
 */
class AppMigrationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 24 dp to pixels, so at density 2.0 the padding is 48 px.
        val padding = (24 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            text = getString(R.string.fc_migration_dialog_title) + "\n\n" +
                getString(R.string.fc_migration_dialog_heading_2)
        })
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AppMigrationActivity::class.java)
    }
}

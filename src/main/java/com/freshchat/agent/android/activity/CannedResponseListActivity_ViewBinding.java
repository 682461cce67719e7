/*
 * Binds the six view fields of CannedResponseListActivity from a root view and clears them again
 * on unbind. The constructor looks up each id with ButterKnife's required-view helpers, which fail
 * when a view is missing or of the wrong type and put the quoted field description in the error.
 * unbind sets the same six fields and the target to null.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class CannedResponseListActivity_ViewBinding implements Unbinder {
    private CannedResponseListActivity target;

    public CannedResponseListActivity_ViewBinding(CannedResponseListActivity cannedResponseListActivity, View view) {
        this.target = cannedResponseListActivity;
        cannedResponseListActivity.expandableListView = Utils.findRequiredViewAsType(view, R.id.list, "field 'expandableListView'", ExpandableListView.class);
        cannedResponseListActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        cannedResponseListActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        cannedResponseListActivity.progressBar = Utils.findRequiredView(view, R.id.progress_up, "field 'progressBar'");
        cannedResponseListActivity.noContentView = Utils.findRequiredView(view, R.id.no_content_in_list_view, "field 'noContentView'");
        cannedResponseListActivity.noContentErrorMessageView = Utils.findRequiredViewAsType(view, R.id.error_message, "field 'noContentErrorMessageView'", TextView.class);
    }

    @Override
    public void unbind() {
        CannedResponseListActivity cannedResponseListActivity = this.target;
        // The target is cleared on the first unbind, so a second call fails here instead of doing
        // nothing.
        if (cannedResponseListActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        cannedResponseListActivity.expandableListView = null;
        cannedResponseListActivity.toolbar = null;
        cannedResponseListActivity.toolbarTitle = null;
        cannedResponseListActivity.progressBar = null;
        cannedResponseListActivity.noContentView = null;
        cannedResponseListActivity.noContentErrorMessageView = null;
    }
}

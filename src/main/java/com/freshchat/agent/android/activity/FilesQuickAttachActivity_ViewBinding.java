/*
 * Fills the eleven view fields of FilesQuickAttachActivity by id from the source view, and unbind
 * clears them again. The four fields declared as plain View use findRequiredView. The others use
 * findRequiredViewAsType, which also checks the view's class, and both lookups fail when the id is
 * missing from the layout.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class FilesQuickAttachActivity_ViewBinding implements Unbinder {
    private FilesQuickAttachActivity target;

    public FilesQuickAttachActivity_ViewBinding(FilesQuickAttachActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // toolbarTitle reuses the faq_title id, so the quick-attach layout must contain a TextView
        // with that id.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.faq_title, "field 'toolbarTitle'", TextView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEditText'", EditText.class);
        target.filesRecyclerView = Utils.findRequiredViewAsType(source, R.id.quick_attach_file_list, "field 'filesRecyclerView'", RecyclerView.class);
        target.selectedFilesCount = Utils.findRequiredViewAsType(source, R.id.selected_count_tv, "field 'selectedFilesCount'", TextView.class);
        target.attachBtn = Utils.findRequiredViewAsType(source, R.id.attach_btn, "field 'attachBtn'", TextView.class);
        target.attachBtnLayout = Utils.findRequiredView(source, R.id.attach_btn_layout, "field 'attachBtnLayout'");
        target.progressBar = Utils.findRequiredView(source, R.id.quick_attach_progress_bar, "field 'progressBar'");
        target.noContentView = Utils.findRequiredView(source, R.id.no_content_view, "field 'noContentView'");
        target.dataContainerView = Utils.findRequiredView(source, R.id.data_container_view, "field 'dataContainerView'");
        target.noContentErrorTextView = Utils.findRequiredViewAsType(source, R.id.empty_content_view_subheading, "field 'noContentErrorTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second call finds null and throws
        // IllegalStateException instead of touching the activity again.
        FilesQuickAttachActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views of its layout.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.searchEditText = null;
        target.filesRecyclerView = null;
        target.selectedFilesCount = null;
        target.attachBtn = null;
        target.attachBtnLayout = null;
        target.progressBar = null;
        target.noContentView = null;
        target.dataContainerView = null;
        target.noContentErrorTextView = null;
    }
}

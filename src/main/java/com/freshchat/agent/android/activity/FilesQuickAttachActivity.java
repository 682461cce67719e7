/*
 * Lists files from QuickAccessViewModel so the user can pick some to attach. File hashes that were
 * already selected come from the intent and are handed to FileAdapter. The adapter reports each
 * change in the selection, which updates the count label and the button text, and the search field
 * filters the adapter. The attach button returns the adapter's selected ids as
 * EXTRA_SELECTED_FILE_HASHES and finishes. The view model's LiveData decides which of the progress
 * bar, file list and empty view is visible.
 */
package com.freshchat.agent.android.activity;

import callbacks.FileSelectionListener;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseViewModelActivity;
import app.ui.chat.FileAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.QuickAccess;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.QuickAccessViewModel;

import java.util.ArrayList;

public class FilesQuickAttachActivity extends BaseViewModelActivity<QuickAccessViewModel> {

    @BindView(R.id.toolbar)
    Toolbar        toolbar;
    @BindView(R.id.faq_title)
    TextView       toolbarTitle;
    @BindView(R.id.search_et)
    EditText       searchEditText;
    @BindView(R.id.quick_attach_file_list)
    RecyclerView   filesRecyclerView;
    @BindView(R.id.selected_count_tv)
    TextView       selectedFilesCount;
    @BindView(R.id.attach_btn)
    TextView       attachBtn;
    @BindView(R.id.attach_btn_layout)
    View           attachBtnLayout;
    @BindView(R.id.quick_attach_progress_bar)
    View           progressBar;
    @BindView(R.id.no_content_view)
    View           noContentView;
    @BindView(R.id.data_container_view)
    View           dataContainerView;
    @BindView(R.id.empty_content_view_subheading)
    TextView       noContentErrorTextView;

    /**
     * Starts empty so the adapter and the keep-selected check still work when the intent has no
     * such extra. readSelectedFileHashes replaces it before setupViews builds the adapter, so that
     * order in onCreate matters.
     */
    private ArrayList<String> selectedFileHashes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshchat_activity_quick_attach);
        ButterKnife.bind(this);

        readSelectedFileHashes();
        setupToolbar();
        setupViews();
    }

    @Override
    protected QuickAccessViewModel createViewModel() {
        // Scoped to this activity, so the same QuickAccessViewModel instance comes back across
        // configuration changes.
        return new ViewModelProvider(this).get(QuickAccessViewModel.class);
    }

    /**
     * Back calls no setResult here, so this path returns no selection list to the caller.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * If the adapter is not a FileAdapter, no result is set. With insertMsgBox false, the result
     * is set but the activity stays open; the one caller here passes true.
     */
    private void returnSelectedFiles(boolean insertMsgBox) {
        RecyclerView.Adapter adapter = filesRecyclerView.getAdapter();
        if (adapter instanceof FileAdapter) {
            ArrayList<String> ids =
                    ((FileAdapter) adapter).getSelectedIds();
            Intent intent = new Intent();
            intent.putStringArrayListExtra("EXTRA_SELECTED_FILE_HASHES", ids);
            setResult(RESULT_OK, intent);
            if (insertMsgBox) {
                finish();
            }
        }
    }

    private void readSelectedFileHashes() {
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("EXTRA_SELECTED_FILE_HASHES")) {
            selectedFileHashes = getIntent().getStringArrayListExtra(
                    "EXTRA_SELECTED_FILE_HASHES"
            );
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
    }

    private void setupViews() {
        // Set once, this message serves both the empty-success case and the error case.
        noContentErrorTextView.setText(R.string.freshchat_quick_attach_no_file_found_error);
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FileAdapter quickAttachFileAdapter = new FileAdapter(this,
                selectedFileHashes, new FileSelectionListener() {
            // Runs on every selection change, with the new number of selected files.
            @Override
            public void onSelectionCountChanged(int count) {
                if (count > 0) {
                    // Each occurrence of the freshchat_select text inside freshchat_select_files
                    // is replaced by the count; with 3 files selected, that placeholder becomes
                    // "3".
                    String selectedFilesText = getString(R.string.freshchat_select_files)
                            .replace(getString(R.string.freshchat_select), String.valueOf(count));
                    selectedFilesCount.setText(selectedFilesText);
                    ViewUtils.show(selectedFilesCount);
                } else {
                    ViewUtils.hide(selectedFilesCount);
                }
                String attachBtnText = getString(R.string.freshchat_quick_attach);
                // If we deselect all files at once, we show "keep files" button.
                if (count == 0 && CollectionUtils.isNotEmptyCollection(selectedFileHashes)) {
                    attachBtnText = getString(R.string.freshchat_keep_selected);
                }
                attachBtn.setText(attachBtnText);
                // Rebinds all rows after each selection change.
                if (filesRecyclerView.getAdapter() != null) {
                    filesRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
        filesRecyclerView.setAdapter(quickAttachFileAdapter);

        LiveDataUtils.observeLiveData(
                this,
                getViewModel().getQuickAccess(),
                new Observer<Resource<QuickAccess>>() {
                    @Override
                    public void onChanged(Resource<QuickAccess> quickAccessResource) {
                        if (quickAccessResource == null) {
                            quickAccessResource = Resource.ofError(null, null);
                        } else if (quickAccessResource.status
                                == Status.SUCCESS && quickAccessResource.data == null) {
                            quickAccessResource = Resource.ofError(null , null);
                        }
                        switch (quickAccessResource.status) {
                            case LOADING:
                                ViewUtils.show(progressBar);
                                ViewUtils.hide(dataContainerView);
                                ViewUtils.hide(noContentView);
                                break;
                            case SUCCESS:
                                ViewUtils.hide(progressBar);
                                // An empty file list is not treated as an error: it shows the
                                // empty view without a toast.
                                if (quickAccessResource.data == null ||
                                        CollectionUtils.isEmptyCollection(quickAccessResource.data.getFiles())) {
                                    ViewUtils.hide(dataContainerView);
                                    ViewUtils.show(noContentView);
                                } else {
                                    ViewUtils.show(dataContainerView);
                                    ViewUtils.hide(noContentView);
                                    // populate the adapter
                                    quickAttachFileAdapter.updateItems(quickAccessResource.data.getFiles());
                                    quickAttachFileAdapter.notifyDataSetChanged();
                                }
                                break;
                            case ERROR:
                                ViewUtils.hide(progressBar);
                                ViewUtils.hide(dataContainerView);
                                ViewUtils.show(noContentView);
                                UiHelper.showErrorToast(getActivityContext(),
                                        ErrorMessageCode.ERROR_LOADING_FILES_FOR_QUICK_ATTACH);
                                break;
                        }
                    }
                }
        );

        // Returns the current selection and closes the screen.
        attachBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelectedFiles(true);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // The whole text is used as the filter after each edit; if the adapter is not
            // Filterable, typing has no effect.
            @Override
            public void afterTextChanged(Editable s) {
                if (filesRecyclerView.getAdapter() instanceof Filterable) {
                    ((Filterable) filesRecyclerView.getAdapter())
                            .getFilter().filter(s.toString());
                }
            }
        });
    }
}

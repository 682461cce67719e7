/*
 * Lists label categories with their sub-labels in an expandable list, either for browsing or, in
 * selection mode, for picking one label to return to the caller. createIntent packs the mode,
 * preselected category and sub-category ids and a message id into extras. onCreate binds views and
 * builds the toolbar, then populateList reads those values back through LabelManager and builds
 * the adapter. Taps change the selected ids and redraw through refreshSelection, and the apply
 * button returns the selection with RESULT_OK.
 */
package com.freshchat.agent.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.LabelExpandableViewAdapter;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.LabelManager;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

public class LabelsActivity extends BaseActivity {

  @BindView(R.id.toolbar_actionbar) protected MaterialToolbar toolbar;
  @BindView(R.id.exp_labels_view) ExpandableListView expandableListView;
  @BindView(R.id.apply_button) View applyButton;
  @BindView(R.id.no_categories_container) View noLabelsContainer;

  /**
   * The initial ids come from the intent and preset the adapter's highlight. The selected ids
   * start equal to them and follow each tap; a category id of 0 means nothing is chosen, and apply
   * refuses it.
   */
  private boolean selectionMode;
  private long initialCategoryId;
  private long initialSubCategoryId;
  private long selectedCategoryId;
  private long selectedSubCategoryId;
  private long messageId;

  private LabelExpandableViewAdapter adapter;

  private ExpandableListView getListView() {
    return expandableListView;
  }

  /**
   * The message id is not used here; it is only echoed back in the result, so the caller can tell
   * which message the label is for.
   */
  public static Intent createIntent(Activity context, boolean labelSelectionMode, long labelCategoryId, long labelSubCategoryId, long messageId) {
    Intent intent = new Intent(context, LabelsActivity.class);
    intent.putExtra("EXTRAS_LABEL_SELECTION", labelSelectionMode);
    intent.putExtra("EXTRAS_LABEL_CATEGORY_ID", labelCategoryId);
    intent.putExtra("EXTRAS_LABEL_SUB_CATEGORY_ID", labelSubCategoryId);
    intent.putExtra("EXTRAS_MESSAGE_ID", messageId);
    return intent;
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.label_screen_title));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_24));
    }
  }

  /**
   * Tapping a category selects it with no sub-label, for example group id 5 gives 5 and 0.
   * Returning true consumes the click, so the group is not collapsed.
   */
  private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
    @Override public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
      selectedCategoryId = adapter.getGroup(groupPosition).getCategoryId();
      selectedSubCategoryId = 0;
      refreshSelection();
      return true;
    }
  };

  /**
   * A sub-label tap sets both its parent category and its own label id.
   */
  private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
    @Override public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
      selectedCategoryId = adapter.getGroup(groupPosition).getCategoryId();
      selectedSubCategoryId = adapter.getChild(groupPosition, childPosition).getLabelId();
      refreshSelection();
      return true;
    }
  };

  /**
   * readIntentExtras must run first because getCategories depends on selectionMode. With no
   * categories the placeholder replaces the list and apply button, and the adapter stays null; no
   * click listeners are set, so refreshSelection cannot run on it.
   */
  private void populateList() {
    readIntentExtras();
    List<LabelCategory> categories = getCategories();
    if (CollectionUtils.isEmptyCollection(categories)) {
      ViewUtils.show(noLabelsContainer);
      ViewUtils.hide(getListView());
      ViewUtils.hide(applyButton);
    } else {
      ViewUtils.hide(noLabelsContainer);
      adapter = new LabelExpandableViewAdapter(this);
      adapter.setCategories(categories);
      adapter.setSelectedGroupId(initialCategoryId);
      adapter.setSelectedChildId(initialSubCategoryId);
      getListView().setAdapter(adapter);
      getListView().setOnGroupClickListener(groupClickListener);
      getListView().setOnChildClickListener(childClickListener);
      int groupCount = adapter.getGroupCount();
      // Every group is expanded up front, and group taps are consumed, so all sub-labels stay
      // visible.
      for (int i = 0; i < groupCount; i++) {
        getListView().expandGroup(i);
      }
      if (selectionMode) {
        ViewUtils.show(applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Without a category the screen stays open and shows a toast. Otherwise the message id
            // and both selected ids go back, with the sub-label id possibly 0.
            if (selectedCategoryId != 0) {
              Intent result = new Intent();
              result.putExtra("EXTRAS_MESSAGE_ID", messageId);
              result.putExtra("EXTRAS_LABEL_CATEGORY_ID", selectedCategoryId);
              result.putExtra("EXTRAS_LABEL_SUB_CATEGORY_ID", selectedSubCategoryId);
              setResult(RESULT_OK, result);
              finish();
            } else {
              UiHelper.showToastWithDuration(LabelsActivity.this, getString(R.string.label_screen_label_required_toast_message), Toast.LENGTH_SHORT);
            }
          }
        });
      } else {
        ViewUtils.hide(applyButton);
      }
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    selectionMode = LabelManager.isLabelSelection(intent);
    initialCategoryId = LabelManager.getCategoryId(intent);
    initialSubCategoryId = LabelManager.getSubCategoryId(intent);
    selectedCategoryId = initialCategoryId;
    selectedSubCategoryId = initialSubCategoryId;
    messageId = LabelManager.getMessageId(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_labels);
    ButterKnife.bind(this);
    setupToolbar();
    populateList();
  }

  /**
   * Pushes the current ids into the adapter and redraws every row so only the new choice is
   * highlighted.
   */
  private void refreshSelection() {
    adapter.setSelectedGroupId(selectedCategoryId);
    adapter.setSelectedChildId(selectedSubCategoryId);
    adapter.notifyDataSetChanged();
  }

  @Override protected boolean requiresAuth() {
    return true;
  }

  /**
   * Selection mode offers only the featured categories; browsing shows all categories.
   */
  public List<LabelCategory> getCategories() {
    if (selectionMode) {
      return LabelManager.getInstance().getFeaturedCategories();
    } else {
      return LabelManager.getInstance().getCategories();
    }
  }

  /**
   * Only the toolbar close button is handled. It acts as back, so no result is set here, and any
   * other item returns false.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return false;
  }
}

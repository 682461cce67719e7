/*
 * Bottom sheet that lists groups or agents for assignment and lets the user search and pick one.
 * Callers build its arguments with createArguments, and onCreate reads them back, so the
 * assignment type and current ids are set before onViewCreated uses them for the title and list.
 * Subclasses supply the adapter and the start position, and setupList installs the adapter, the
 * scroll divider and the search watcher. A selection updates the current id, redraws the adapter
 * and is passed on to the host activity when that activity listens.
 */
package com.freshchat.agent.android.fragment;

import callbacks.GroupListCallbacks;
import callbacks.GroupSelectionListener;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chat.BaseSearchAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.UserGroupViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.lang.ref.WeakReference;

/**
 * A base bottom sheet showing a searchable list for assignment (Agent/Grp).
 * <p/>
 * Sub-classes may override `readArguments` (reading bundle items into variables), and implement
 * `getInitialPosition` to define the item to be scrolled to and `createAdapter` for the custom list.
 */
public abstract class BaseAssignmentBottomSheetDialogFragment extends ExpandedBottomSheetFragment implements GroupSelectionListener, GroupListCallbacks {

  /**
   * Bundle keys written by createArguments and read back by readArguments.
   */
  private static final String EXTRAS_ASSIGNMENT_TYPE = "EXTRAS_ASSIGNMENT_TYPE";
  private static final String EXTRAS_BOT_CONVERSATION = "EXTRAS_BOT_CONVERSATION";
  private static final String EXTRAS_CURRENT_AGENT_ID = "EXTRAS_CURRENT_AGENT_ID";
  private static final String EXTRAS_CURRENT_GROUP_ID = "EXTRAS_CURRENT_GROUP_ID";
  /**
   * Views.
   */
  @BindView(R.id.assignmentListScrollDivider)
  View assignmentListScrollDivider;
  @BindView(R.id.assignmentSearchEditText)
  TextInputEditText assignmentSearchEditText;
  @BindView(R.id.clearSearchButton)
  View clearSearchButtonView;
  @BindView(R.id.assignmentRecyclerView)
  RecyclerView assignmentRecyclerView;
  @BindView(R.id.searchLayout)
  LinearLayout searchLayout;
  @BindView(R.id.noSearchResultsFoundLayout)
  LinearLayoutCompat noSearchResultsFoundLayout;
  @BindView(R.id.assignmentTypeTitleView)
  MaterialTextView assignmentTypeTitleView;
  /**
   * Set from the arguments only; protected so subclasses can read it.
   */
  protected boolean isBotConversation;
  /**
   * Data
   */
  protected long currentGroupId;
  /**
   * Like currentGroupId, starts from the arguments (0 when absent) and is replaced on each
   * selection.
   */
  protected long currentAgentId;
  private AssignmentType assignmentType;
  private Unbinder unbinder;
  private BaseSearchAdapter adapter;
  private UserGroupViewModel viewModel;
  /**
   * The host activity when it implements GroupSelectionListener, otherwise null; set in
   * onActivityCreated.
   */
  private GroupSelectionListener listener;

  /**
   * Updates text to {.@assignmentTypeTitleView}
   */
  private void updateTitle() {
    // Needs assignmentType, which readArguments sets in onCreate before the view exists.
    assignmentTypeTitleView.setText(assignmentType.getTitleRes());
  }

  public static Bundle createArguments(AssignmentType assignmentType, long groupId, long agentId, boolean isLastConvoABotConversation) {
    Bundle arguments = new Bundle();
    // The type is stored as its typeId, e.g. AGENT as 1, and mapped back with reverseLookup.
    arguments.putInt(EXTRAS_ASSIGNMENT_TYPE, assignmentType.getTypeId());
    arguments.putBoolean(EXTRAS_BOT_CONVERSATION, isLastConvoABotConversation);
    arguments.putLong(EXTRAS_CURRENT_GROUP_ID, groupId);
    arguments.putLong(EXTRAS_CURRENT_AGENT_ID, agentId);
    return arguments;
  }

  private void initViewModel() {
    // Scoped to this fragment, so the provider hands back the same instance for this fragment's
    // store.
    viewModel = new ViewModelProvider(this).get(UserGroupViewModel.class);
  }

  private void updateSearchVisibility() {
    // Search is only shown for lists with at least 10 items
    boolean isSearchEnabled = adapter.getItemCount() >= 10;
    // Counted once from setupList: 9 items hide the search box and 10 show it; later filtering
    // does not recheck.
    ViewUtils.setVisible(searchLayout, isSearchEnabled);
  }

  protected void setupList() {
    // A new adapter is created each time setupList runs, that is on each view creation.
    adapter = createAdapter();
    assignmentRecyclerView.setAdapter(adapter);
    // The divider starts hidden, and the listener below shows it only while the list is scrolled
    // past its top (offset above 0).
    ViewUtils.hide(assignmentListScrollDivider);
    assignmentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int scrolledOffset = recyclerView.computeVerticalScrollOffset();
        ViewUtils.setVisible(assignmentListScrollDivider, scrolledOffset > 0);
      }
    });
    // Runs after the adapter is set, so the position refers to that adapter's items.
    scrollToInitialPosition();
    // Init search
    assignmentSearchEditText.setHint(assignmentType.getSearchHintRes());
    // The watcher holds the clear button only weakly and refilters the adapter on every edit.
    assignmentSearchEditText.addTextChangedListener(new SearchTextWatcher(adapter, new WeakReference<>(clearSearchButtonView)));
    assignmentSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the search field expands the sheet; the search layout's selected state follows
        // focus.
        if (hasFocus) {
          expandSheet();
        }
        searchLayout.setSelected(hasFocus);
      }
    });
    // Must follow createAdapter, since it reads the adapter's item count.
    updateSearchVisibility();
  }

  @Override
  public void updateEmptyState(int itemCount) {
    // Zero items, e.g. a search with no match, swaps the list for the no-results layout.
    if (itemCount == 0) {
      assignmentRecyclerView.setVisibility(View.GONE);
      noSearchResultsFoundLayout.setVisibility(View.VISIBLE);
    } else {
      noSearchResultsFoundLayout.setVisibility(View.GONE);
      assignmentRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onGroupSelected(Group group) {
    currentGroupId = group.getGroupId();
    // The adapter marks the new id, and a full refresh redraws both the previously and newly
    // selected rows.
    adapter.setSelectedId(currentGroupId);
    adapter.notifyDataSetChanged();
    // Forwarded only when the host activity listens.
    if (listener != null) {
      listener.onGroupSelected(group);
    }
  }

  @Override
  public void onUserSelected(User user) {
    currentAgentId = user.getId();
    adapter.setSelectedId(currentAgentId);
    adapter.notifyDataSetChanged();
    if (listener != null) {
      listener.onUserSelected(user);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Checked here, once the activity is attached.
    if (getActivity() instanceof GroupSelectionListener) {
      listener = (GroupSelectionListener) getActivity();
    }
  }

  @OnClick(R.id.clearSearchButton)
  protected void onClearSearchButtonClick() {
    // Clearing the text fires SearchTextWatcher, which refilters with an empty keyword and hides
    // this button.
    assignmentSearchEditText.setText("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both run before any view exists, so onViewCreated can rely on the view model and the
    // arguments.
    initViewModel();
    readArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fc_layout_assignment_list, container, false);
    // The unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      // Clears the view fields; they stay null until the next onCreateView binds them again.
      unbinder.unbind();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    /**
     * Populate header data.
     */
    updateTitle();
    /**
     * Create and show list.
     */
    setupList();
  }

  /**
   * Custom sub-classes should override this method and define their own adapter.
   *
   * @return appropriate assignment adapter.
   */
  protected abstract BaseSearchAdapter createAdapter();

  /**
   * Reads types of assignment, bot-conversation flag, currently assigned agent and group to {.@assignmentType}, {.@isBotConversation}, {.@currentAgentId}, {.@currentGroupId}
   */
  protected void readArguments() {
    // Without arguments the fields keep their defaults: no assignment type and ids of 0.
    if (getArguments() != null) {
      Bundle arguments = getArguments();
      // An unknown typeId gives null here.
      assignmentType = AssignmentType.reverseLookup(arguments.getInt(EXTRAS_ASSIGNMENT_TYPE));
      isBotConversation = arguments.getBoolean(EXTRAS_BOT_CONVERSATION, false);
      currentGroupId = arguments.getLong(EXTRAS_CURRENT_GROUP_ID, 0);
      currentAgentId = arguments.getLong(EXTRAS_CURRENT_AGENT_ID, 0);
    }
  }

  /**
   * Custom sub-classes should override this method to define initial position for scrolling
   *
   * @return item position in {.@assignmentRecyclerView}
   */
  protected abstract int getInitialPosition();

  /**
   * @return {.@UserGroupViewModel}
   */
  protected UserGroupViewModel getViewModel() {
    // Creates the view model on demand when called before onCreate.
    if (viewModel == null) {
      initViewModel();
    }
    return viewModel;
  }

  /**
   * Scroll {.@assignmentRecyclerView} to position defined by {.@getInitialPosition}.
   */
  protected void scrollToInitialPosition() {
    assignmentRecyclerView.scrollToPosition(getInitialPosition());
  }

  /**
   * Text watcher that filters the adapter with the whole current text after each edit.
   */
  public static class SearchTextWatcher implements TextWatcher {

    private BaseSearchAdapter adapter;
    private final WeakReference<View> clearButtonRef;

    public SearchTextWatcher(BaseSearchAdapter adapter, WeakReference<View> clearButtonRef) {
      this.adapter = adapter;
      this.clearButtonRef = clearButtonRef;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String keyword = s.toString();
      adapter.getFilter().filter(keyword);
      if (clearButtonRef.get() != null) {
        // The button may already be gone, so the reference is checked; it shows only for non-blank
        // text, so "  " keeps it hidden.
        ViewUtils.setVisible(clearButtonRef.get(), StringUtils.isNotBlank(keyword));
      }
    }
  }

  /**
   * Assignment kinds: typeId travels through the bundle, and the two resources give the sheet
   * title and the search hint.
   */
  public enum AssignmentType {

    GROUP(0, R.string.freshchat_assignment_list_title_groups, R.string.freshchat_assignment_group_hint),
    AGENT(1, R.string.freshchat_assignment_list_title_agents, R.string.freshchat_assignment_agent_hint);

    int typeId, titleRes, searchHintRes;

    AssignmentType(int typeId, int titleRes, int searchHintRes) {
      this.typeId = typeId;
      this.titleRes = titleRes;
      this.searchHintRes = searchHintRes;
    }

    public static AssignmentType reverseLookup(int typeId) {
      // Linear scan over both values; no match returns null.
      for (AssignmentType type : AssignmentType.values()) {
        if (type.getTypeId() == typeId) {
          return type;
        }
      }
      return null;
    }

    public int getSearchHintRes() {
      return searchHintRes;
    }

    public int getTitleRes() {
      return titleRes;
    }

    public int getTypeId() {
      return typeId;
    }
  }
}

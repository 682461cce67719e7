/*
 * Base class for searchable single-choice lists. It holds the shown items, the selected id and two
 * theme colours, inflates every row from the choice item layout, and takes search results through
 * the SearchFilter listener callbacks. Subclasses supply getFilter and onBindViewHolder. When a
 * filter publishes results, the empty-state callback gets the new count first, then the list is
 * swapped and the whole list redraws.
 */
package app.ui.chat;

import callbacks.GroupListCallbacks;
import callbacks.GroupSelectionListener;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.List;

public abstract class BaseSearchAdapter extends RecyclerView.Adapter<BaseSearchAdapter.BaseViewHolder> implements Filterable, SearchFilter.FilterListener<Object> {

  protected GroupSelectionListener listener;
  /**
   * The list currently shown. onResultsPublished replaces it whole, so it may be a filtered
   * subset.
   */
  protected List<Object> items;
  protected String query;
  /**
   * Id of the chosen item, which subclasses compare against each row while binding.
   */
  protected long selectedId;
  protected final int selectedColor;
  protected final int defaultColor;
  protected final Context context;
  private final LayoutInflater inflater;
  private final GroupListCallbacks countListener;

  public BaseSearchAdapter(Context context, long selectedId, GroupListCallbacks countListener) {
    this.context = context;
    this.selectedId = selectedId;
    this.inflater = LayoutInflater.from(context);
    this.countListener = countListener;

    // One TypedValue is reused, and selectedColor copies its data before the second
    // resolveAttribute overwrites it.
    TypedValue typedValue = new TypedValue();

    context.getTheme()
           .resolveAttribute(R.attr.colorAutomationAccent, typedValue, true);
    selectedColor = typedValue.data;

    context.getTheme()
           .resolveAttribute(R.attr.textColorTextDefault, typedValue, true);
    defaultColor = typedValue.data;
  }

  @Override
  public void onQueryChanged(String query) {
    // Stores the query as the filter sends it, already lowercased by SearchFilter.
    this.query = query;
  }

  @Override
  public void onResultsPublished(List<Object> resultList) {
    if (countListener != null) {
      // The count reaches the callback before items changes, so the empty state reflects the new
      // results.
      countListener.updateEmptyState(CollectionUtils.collectionSize(resultList));
    }
    this.items = resultList;
    notifyDataSetChanged();
  }

  protected Object getItemAt(int position) {
    // An empty or missing list gives null. In every other case the position is passed straight to
    // get without a bounds check.
    if (CollectionUtils.isEmptyCollection(items)) {
      return null;
    }
    return items.get(position);
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.freshchat_layout_choice_item, parent, false);
    return new BaseViewHolder(view);
  }

  @Override
  public int getItemCount() {
    if (CollectionUtils.isEmptyCollection(items)) {
      return 0;
    }
    return items.size();
  }

  public void setSelectedId(long selectedId) {
    // Does not redraw; rows show the new selection only after the caller notifies the adapter.
    this.selectedId = selectedId;
  }

  class BaseViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView textView;
    private View indicatorView;

    BaseViewHolder(View view) {
      super(view);
      this.rootView = view;
      this.textView = view.findViewById(android.R.id.text1);
      this.indicatorView = view.findViewById(R.id.indicator);
    }

    public View getRoot() {
      return rootView;
    }

    public View getIndicator() {
      return indicatorView;
    }

    TextView getText() {
      return textView;
    }
  }
}

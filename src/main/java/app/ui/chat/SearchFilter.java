/*
 * Filters a list of Labeled items with a case-insensitive substring match on their labels, as an
 * android.widget.Filter. Android runs performFiltering on a worker thread and publishResults on
 * the UI thread, so items is volatile and read once into a local. The listener gets the lowercased
 * query during filtering and the result list when it is published.
 */
package app.ui.chat;

import android.widget.Filter;

import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.Labeled;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter<T extends Labeled> extends Filter {

  private volatile List<T> items;
  private FilterListener listener;

  public SearchFilter(FilterListener listener, List<T> items) {
    this.listener = listener;
    this.items = items;
  }

  public void updateItems(List<T> items) {
    this.items = items;
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();
    // This snapshot keeps updateItems, called from another thread, from swapping the list in the
    // middle of the loop.
    List<T> items = this.items;
    String query = constraint.toString().toLowerCase();
    if (listener != null) {
      listener.onQueryChanged(query);
    }
    // A blank query or an empty list returns the full list unchanged. Example: query ab keeps the
    // labels Abby and Tab but drops Bob.
    if (StringUtils.isNotBlank(query) && CollectionUtils.isNotEmptyCollection(items)) {
      int count = items.size();
      List<T> filteredList = new ArrayList<>(count);
      T filterableString;

      for (int i = 0; i < count; i++) {
        filterableString = items.get(i);
        // Null entries and blank labels are skipped and never match.
        if (filterableString == null) {
          continue;
        }

        String label = filterableString.getLabel();
        if (StringUtils.isNotBlank(label) && label.toLowerCase().contains(query)) {
          filteredList.add(filterableString);
        }
      }

      results.values = filteredList;
      results.count = filteredList.size();
    } else {
      results.values = items;
      results.count = items.size();
    }

    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    if (listener != null) {
      listener.onResultsPublished((List<T>) results.values);
    }
  }

  public interface FilterListener<T> {

    void onQueryChanged(String query);

    void onResultsPublished(List<T> resultList);
  }
}

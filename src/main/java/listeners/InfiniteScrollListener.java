/*
 * Calls onScrolledToBottom or onScrolledToTop, whichever the constructor's position picks, from
 * each scroll callback in which the list sits at that end.
 */
package listeners;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Tells when a list has been scrolled to its last (or first) row.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    public enum ScrollPosition {
        TOP,
        BOTTOM
    }

    private final ScrollPosition scrollPosition;

    public InfiniteScrollListener(Context context, ScrollPosition scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void onScrolledToBottom() {
    }

    public void onScrolledToTop() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) {
            return;
        }
        // With 50 rows and rows 42 to 49 visible, 42 + 8 = 50 reaches the total. The hook runs on
        // every such callback, not once, and an empty list calls neither hook.
        if (scrollPosition == ScrollPosition.BOTTOM && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScrolledToBottom();
        } else if (scrollPosition == ScrollPosition.TOP && firstVisibleItem == 0) {
            onScrolledToTop();
        }
    }
}

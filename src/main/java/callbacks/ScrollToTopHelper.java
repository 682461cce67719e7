package callbacks;

import android.content.Context;

/**
 * Runs a screen's reaction when its list has been scrolled to the given end: the screen
 * overrides onScrollToTop, for example to load more of the list.
 */
public abstract class ScrollToTopHelper {

    public enum Position {
        TOP
    }

    protected final Context context;
    protected final Position position;

    public ScrollToTopHelper(Context context, Position position) {
        this.context = context;
        this.position = position;
    }

    public abstract void onScrollToTop();
}

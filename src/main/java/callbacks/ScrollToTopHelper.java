package callbacks;

import android.content.Context;

/**
 * Told when a list has been scrolled to the given edge; the screen decides what to load then.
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

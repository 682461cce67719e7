/*
 * Change and removal callbacks for drawables, both of which do nothing by default.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallback {
    public void onDrawableChanged(Drawable drawable) {
    }

    public void onDrawableRemoved(Drawable drawable) {
    }
}

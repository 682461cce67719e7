/*
 * A Drawable that draws nothing, ignores alpha and color filter settings, and reports 0 as its
 * opacity.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;

public class DrawableImpl extends BaseDrawable {

    public void draw(Canvas canvas) {
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return 0;
    }
}

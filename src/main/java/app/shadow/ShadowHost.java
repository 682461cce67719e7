/*
 * Declares what a shadowed host exposes: shadow flag, background drawable, four insets.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {

    boolean isShadowEnabled();

    void setBackground(Drawable drawable);

    void setInsets(int left, int top, int right, int bottom);
}

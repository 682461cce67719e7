/*
 * A package-private Drawable base that adds no members of its own.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

abstract class BaseDrawable extends Drawable {
    BaseDrawable() {
    }
}

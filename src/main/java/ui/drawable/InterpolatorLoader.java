/*
 * Loads an interpolator from a resource id through AnimationUtils, which throws
 * Resources.NotFoundException when the id cannot be resolved.
 */
package ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorLoader {
    public static Interpolator loadInterpolator(Context context, int resID) throws Resources.NotFoundException {
        return AnimationUtils.loadInterpolator(context, resID);
    }
}

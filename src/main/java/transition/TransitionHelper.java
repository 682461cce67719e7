package transition;

import android.transition.TransitionManager;
import android.view.ViewGroup;

/**
 * Animates the next layout change of a view group (views added, removed, shown or hidden).
 */
public class TransitionHelper {

    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }

    public static void animateLayoutChanges(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }
}

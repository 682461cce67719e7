package accessibility

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells whether a screen reader (touch exploration) is on, and reports changes to a screen while
 * it lives.
 */
object AccessibilityHelper {

    fun interface Listener {
        fun onAccessibilityChanged(enabled: Boolean)
    }

    fun isAccessibilityEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }

    /**
     * Calls the listener once with the current state, then on every change until the owner is
     * destroyed.
     */
    @JvmStatic
    fun <T> observe(owner: T, listener: Listener) where T : Context, T : LifecycleOwner {
        val manager = owner.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        listener.onAccessibilityChanged(isAccessibilityEnabled(owner))
        if (manager == null) {
            return
        }
        val stateListener = AccessibilityManager.TouchExplorationStateChangeListener {
            listener.onAccessibilityChanged(isAccessibilityEnabled(owner))
        }
        manager.addTouchExplorationStateChangeListener(stateListener)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                manager.removeTouchExplorationStateChangeListener(stateListener)
            }
        })
    }
}

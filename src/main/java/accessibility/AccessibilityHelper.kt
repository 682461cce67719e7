package accessibility

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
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

    fun interface KeyboardListener {
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    /**
     * Reports when the soft keyboard opens or closes over the activity: it counts as open while
     * it covers more than a sixth of the window.
     */
    @JvmStatic
    fun setKeyboardVisibilityListener(activity: Activity, listener: KeyboardListener) {
        val root = activity.findViewById<View>(android.R.id.content)
        var visible = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            val nowVisible = height > 0 && height - frame.bottom > height / 6
            if (nowVisible != visible) {
                visible = nowVisible
                listener.onKeyboardVisibilityChanged(nowVisible)
            }
        }
    }
}

/*
 * Lets only one click through across every instance of this listener. The first click clears a
 * shared static flag, queues a task through the view that sets it back, and then runs the subclass
 * handler. Later clicks are ignored until that queued task runs.
 */
package click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    static boolean enabled = true;

    /**
     * One shared task, so each click posts the same object that re-enables the flag.
     */
    private static final Runnable enableTask = () -> enabled = true;

    @Override
    public final void onClick(View view) {
        if (enabled) {
            enabled = false;
            // Add task at the end of the main queue.
            view.post(enableTask);
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View view);
}

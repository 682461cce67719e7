/*
 * Bridges the review activity's ResultReceiver callback back to a task: any result, whatever its
 * code or bundle, completes the task with null.
 */
package app.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ReviewResultReceiver extends ResultReceiver {
    final TaskCompletionSource taskSource;

    ReviewResultReceiver(ReviewManagerImpl reviewManager, Handler handler, TaskCompletionSource taskCompletionSource) {
        super(handler);
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {
        // trySetResult avoids an exception if results arrive more than once, since only the first
        // call completes the task.
        taskSource.trySetResult(null);
    }
}

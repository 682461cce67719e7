/*
 * Implements ReviewManager by passing the info request to ReviewClient and launching the review
 * through Play Core's dialog wrapper activity. launchReviewFlow passes the confirmation intent,
 * the current system UI visibility flags and a ResultReceiver bound to the main thread. The
 * returned task completes when that receiver gets any result.
 */
package app.review;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

@SuppressLint({"RestrictedApi"})
public final class ReviewManagerImpl implements ReviewManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ReviewClient manager;

    ReviewManagerImpl(ReviewClient reviewClient) {
        manager = reviewClient;
    }

    @Override
    public final Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // When b() reports a no-op review, no activity is started and an already-successful task
        // is returned.
        if (reviewInfo.b()) {
            return Tasks.forResult(null);
        }
        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
        intent.putExtra("confirmation_intent", reviewInfo.a());
        intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
        // The receiver posts to mainHandler, so the task completes on the main thread whatever
        // result code comes back.
        intent.putExtra("result_receiver", new ReviewResultReceiver(this, mainHandler, taskCompletionSource));
        activity.startActivity(intent);
        return taskCompletionSource.getTask();
    }

    @Override
    public final Task<ReviewInfo> requestReviewFlow() {
        return manager.requestReviewInfo();
    }
}

/*
 * Completes a review-info request. After the base class's handling runs, it reads the confirmation
 * PendingIntent and the no-op flag from the service's result bundle and sets them, as a
 * PendingReviewInfo, on the shared task source.
 */
package app.review;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class InstallCallback extends ReviewFlowCallback {
    final String requestTag;

    InstallCallback(ReviewClient reviewClient, TaskCompletionSource taskCompletionSource, String requestTag) {
        super(reviewClient, new l5.i_2("OnRequestInstallCallback"), taskCompletionSource);
        this.requestTag = requestTag;
    }

    @Override
    public final void e(Bundle bundle) throws RemoteException {
        super.e(bundle);
        // trySetResult does nothing if the task has already finished. A missing
        // confirmation_intent makes PendingReviewInfo throw NullPointerException.
        taskSource.trySetResult(new PendingReviewInfo((PendingIntent) bundle.get("confirmation_intent"), bundle.getBoolean("is_review_no_op")));
    }
}

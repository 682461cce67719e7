/*
 * Base for review service callbacks. e() passes taskSource to r on the client's serviceConnection
 * when one exists, then calls d on infoCallback with a fixed event name. Subclasses call super.e
 * first and then read the bundle.
 */
package app.review;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import l5.t_2;

class ReviewFlowCallback extends l5.g_2 {
    final ReviewClient manager;
    final l5.i_2 infoCallback;
    final TaskCompletionSource taskSource;

    ReviewFlowCallback(ReviewClient reviewClient, l5.i_2 infoCallback, TaskCompletionSource taskCompletionSource) {
        super();
        this.manager = reviewClient;
        this.infoCallback = infoCallback;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public void e(Bundle bundle) throws RemoteException {
        t_2 reviewService = this.manager.serviceConnection;
        // Skipped when the client has no connection, so e never dereferences a null connection.
        if (reviewService != null) {
            reviewService.r(taskSource);
        }
        infoCallback.d("onGetLaunchReviewFlowInfo");
    }
}

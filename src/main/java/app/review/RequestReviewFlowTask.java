/*
 * Sends the remote review-info request. a() passes the app's package name, a bundle from
 * ReviewBundles.create() and a new InstallCallback through the client's serviceConnection, and the
 * result reaches taskSource via that callback. A RemoteException is logged with the package name
 * and fails the task.
 */
package app.review;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class RequestReviewFlowTask extends l5.j_2 {
    final ReviewClient manager;
    final TaskCompletionSource taskSource;

    RequestReviewFlowTask(ReviewClient reviewClient, TaskCompletionSource taskCompletionSource, TaskCompletionSource taskCompletionSource2) {
        // The first source goes to the base class; the second is the one this task and its
        // InstallCallback complete.
        super(taskCompletionSource);
        manager = reviewClient;
        taskSource = taskCompletionSource2;
    }

    @Override
    protected final void a() {
        try {
            ReviewClient reviewClient = manager;
            ((l5.f_2) reviewClient.serviceConnection.e()).r(ReviewClient.getPackageName(manager), ReviewBundles.create(), new InstallCallback(reviewClient, taskSource, ReviewClient.getPackageName(reviewClient)));
        } catch (RemoteException e) {
            ReviewClient.getLogger().c(e, "error requesting in-app review for %s", ReviewClient.getPackageName(manager));
            taskSource.trySetException(new RuntimeException(e));
        }
    }
}

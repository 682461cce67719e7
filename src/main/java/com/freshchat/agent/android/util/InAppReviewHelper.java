/*
 * Shows the Play in-app review once and otherwise sends the user to the store listing.
 * launchInAppReview asks the ReviewManager for review info asynchronously, and its completion
 * hands off to onReviewInfoReady, which either launches the review flow or opens the listing and
 * logs that. The IN_APP_PLAY_STORE_REVIEW_SHOWN preference is the shared state:
 * onReviewFlowFinished sets it, and once it is set every later call goes to the store listing.
 */
package com.freshchat.agent.android.util;

import android.app.Activity;
import android.content.Context;

import app.analytics2.EventTracker;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import links.HyperlinkOpener;

public final class InAppReviewHelper {
    public static final void launchInAppReview(final Activity activity) {
        // The listeners close over these values. Preferences and the store link use the
        // application context, while launchReviewFlow needs the Activity itself.
        final Context context = activity.getApplicationContext();
        final AgentPreferences prefs = AgentPreferences.getInstance(context);
        final ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());

        Task request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            onReviewInfoReady(prefs, manager, activity, context, task);
        });
    }

    /**
     * If the request fails or a review was already shown, this opens the store listing instead.
     */
    private static final void onReviewInfoReady(AgentPreferences prefs, ReviewManager manager, Activity activity, Context context, Task request) {
        if (request.isSuccessful() && !prefs.isInAppPlayStoreReviewShown()) {
            Task reviewFlow = manager.launchReviewFlow(activity, (ReviewInfo) request.getResult());
            // Task complete listeners fire on success and on failure, so the shown flag is set
            // after any finished attempt; the failure listener below also opens the store listing.
            reviewFlow.addOnCompleteListener(task -> {
                onReviewFlowFinished(prefs, context, task);
            });
            reviewFlow.addOnFailureListener(exception -> {
                onReviewFlowFailed(context, activity, exception);
            });
        } else {
            HyperlinkOpener.open(context, AppDeviceInfo.getPlayStoreUrl(context));
            EventTracker.logToPlayStoreForReview(context);
        }
    }

    private static final void onReviewFlowFinished(AgentPreferences prefs, Context context, Task task) {
        prefs.setInAppPlayStoreReviewShown(true);
        EventTracker.logInAppReviewFlowLaunch(context);
    }

    private static final void onReviewFlowFailed(Context context, final Activity activity, Exception exception) {
        HyperlinkOpener.open(context, AppDeviceInfo.getPlayStoreUrl(activity.getApplicationContext()));
        EventTracker.logToPlayStoreForReview(context);

    }


}

/*
 * Two-step in-app review API: requestReviewFlow yields a ReviewInfo, which launchReviewFlow then
 * requires.
 */
package app.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);

    Task<ReviewInfo> requestReviewFlow();
}

/*
 * Rating feedback fragment that passes its template id to FeedbackFragment unchanged.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class RatingFeedbackFragment extends FeedbackFragment {
    public RatingFeedbackFragment(final String templateId) {
        super(templateId);
    }
}

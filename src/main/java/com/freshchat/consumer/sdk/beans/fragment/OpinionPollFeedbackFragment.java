/*
 * Opinion-poll feedback fragment that passes its template id to FeedbackFragment unchanged.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class OpinionPollFeedbackFragment extends FeedbackFragment {
    public OpinionPollFeedbackFragment(final String templateId) {
        super(templateId);
    }
}

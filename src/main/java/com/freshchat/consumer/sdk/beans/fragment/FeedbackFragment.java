/*
 * Template fragment for feedback, passing its type string straight to the base.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class FeedbackFragment extends TemplateFragment {

    public FeedbackFragment(String type) {
        super(type);
    }
}

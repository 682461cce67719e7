/*
 * Fills FAQActivity's four view fields by id from the source view, and unbind clears them.
 * findRequiredViewAsType also checks the view's class, and both lookups fail when the id is
 * missing. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class FAQActivity_ViewBinding implements Unbinder {
    private FAQActivity target;

    public FAQActivity_ViewBinding(FAQActivity target, View source) {
        this.target = target;

        target.faqTitle = Utils.findRequiredViewAsType(source, R.id.faq_title, "field 'faqTitle'", TextView.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.faq_progress_bar, "field 'progressBar'", ProgressBar.class);
        // faqContainer is looked up without a type check, matching its plain View field.
        target.faqContainer = Utils.findRequiredView(source, R.id.faq_container, "field 'faqContainer'");
    }

    @Override
    public void unbind() {
        FAQActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.faqTitle = null;
        target.fragmentContainer = null;
        target.progressBar = null;
        target.faqContainer = null;
    }
}

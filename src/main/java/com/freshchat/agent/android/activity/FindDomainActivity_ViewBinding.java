/*
 * Looks up the find-domain screen's five views in the source view by id and stores them on the
 * target activity's fields, failing with a message naming the field if a view is missing or has
 * the wrong type. unbind clears those fields and the stored target, so it must follow construction
 * and may run only once.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.app.components.FormField;
import com.freshchat.agent.android.R;
import com.google.android.material.button.MaterialButton;

public class FindDomainActivity_ViewBinding implements Unbinder {
  private FindDomainActivity target;

  public FindDomainActivity_ViewBinding(FindDomainActivity target, View source) {
    this.target = target;

    target.emailField = Utils.findRequiredViewAsType(source, R.id.find_domain_email_field, "field 'emailField'", FormField.class);
    target.submitBtn = Utils.findRequiredView(source, R.id.submit_email_text_view, "field 'submitBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.close_find_domain_btn, "field 'closeBtn'");
    target.contactSupportBtn = Utils.findRequiredViewAsType(source, R.id.contact_support_text_btn, "field 'contactSupportBtn'", MaterialButton.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.domain_not_found_content, "field 'content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FindDomainActivity target = this.target;
    // The target is nulled before the fields, so a second unbind finds null here and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailField = null;
    target.submitBtn = null;
    target.closeBtn = null;
    target.contactSupportBtn = null;
    target.content = null;
  }
}

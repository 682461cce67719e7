/*
 * Fills eight view fields of the domain screen from a root view and nulls them again on unbind.
 * The progress bar, find-my-domain button, help container and back button are bound as plain
 * views, while the logo, URL view, continue button and error text are looked up as their specific
 * classes. Each lookup fails with the quoted field name if the view is missing.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.ui.DomainUrlView;

public class DomainActivity_ViewBinding implements Unbinder {
  private DomainActivity target;

  public DomainActivity_ViewBinding(DomainActivity target, View source) {
    this.target = target;

    // The string argument is the field name used in the failure message when the view cannot be
    // found.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.findMyDomainBtn = Utils.findRequiredView(source, R.id.find_my_domain_btn, "field 'findMyDomainBtn'");
    target.productLogo = Utils.findRequiredViewAsType(source, R.id.product_logo, "field 'productLogo'", AppCompatImageView.class);
    target.domainUrlView = Utils.findRequiredViewAsType(source, R.id.domain_url, "field 'domainUrlView'", DomainUrlView.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'continueBtn'", AppCompatButton.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.org_error, "field 'errorText'", TextView.class);
    target.helpContainer = Utils.findRequiredView(source, R.id.help_container, "field 'helpContainer'");
    target.backBtn = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
  }

  @Override
  public void unbind() {
    DomainActivity target = this.target;
    // Once cleared, the binding holds no target, so calling unbind again throws instead of
    // touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.findMyDomainBtn = null;
    target.productLogo = null;
    target.domainUrlView = null;
    target.continueBtn = null;
    target.errorText = null;
    target.helpContainer = null;
    target.backBtn = null;
  }
}

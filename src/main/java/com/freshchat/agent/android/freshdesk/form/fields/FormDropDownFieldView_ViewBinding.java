/*
 * Wires a FormDropDownFieldView to its inflated layout: the constructor finds the label, the
 * dropdown box and the error line by id in source, failing if any is absent or of another type,
 * and stores them in the view's fields. unbind nulls them and throws if already cleared.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class FormDropDownFieldView_ViewBinding implements Unbinder {
  private FormDropDownFieldView target;

  public FormDropDownFieldView_ViewBinding(FormDropDownFieldView target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_form_label, "field 'tvLabel'", TextView.class);
    target.tvDropdown = Utils.findRequiredViewAsType(source, R.id.tv_dropdown, "field 'tvDropdown'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_form_error, "field 'tvError'", TextView.class);
  }

  @Override
  public void unbind() {
    FormDropDownFieldView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvLabel = null;
    target.tvDropdown = null;
    target.tvError = null;
  }
}

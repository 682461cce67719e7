/*
 * Wires a FormDateTimeFieldView to its inflated layout: the constructor finds the label, the
 * date-time container, the date and time boxes and the error line by id in source, each lookup
 * failing if the view is absent or of another type, and stores them in the view's fields. unbind
 * sets all five fields back to null and throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class FormDateTimeFieldView_ViewBinding implements Unbinder {
  private FormDateTimeFieldView target;

  public FormDateTimeFieldView_ViewBinding(FormDateTimeFieldView target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_form_label, "field 'tvLabel'", TextView.class);
    target.vgDateTime = Utils.findRequiredViewAsType(source, R.id.vg_date_time, "field 'vgDateTime'", ViewGroup.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_form_error, "field 'tvError'", TextView.class);
  }

  @Override
  public void unbind() {
    FormDateTimeFieldView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvLabel = null;
    target.vgDateTime = null;
    target.tvDate = null;
    target.tvTime = null;
    target.tvError = null;
  }
}

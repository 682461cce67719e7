/*
 * Connects FormTextFieldView's label, edit box and error views to views in an inflated layout and
 * later releases them. Each field is found by its resource id in the source view with an optional
 * lookup, so an absent id leaves that field null. unbind clears the target first, making a second
 * call throw IllegalStateException, and then nulls all three fields.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class FormTextFieldView_ViewBinding implements Unbinder {
  private FormTextFieldView target;

  public FormTextFieldView_ViewBinding(FormTextFieldView target, View source) {
    this.target = target;

    target.tvLabel = Utils.findOptionalViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.etText = Utils.findOptionalViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.tvError = Utils.findOptionalViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  public void unbind() {
    FormTextFieldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.etText = null;
    target.tvError = null;
  }
}

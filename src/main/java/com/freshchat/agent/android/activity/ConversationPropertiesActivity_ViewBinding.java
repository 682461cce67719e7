/*
 * Connects the properties screen's views to its activity and binds the retry button's
 * DebouncedClickListener to retryFormfetch. The error view is fetched with a plain findViewById,
 * so it can be null, while every other view goes through a required lookup. unbind clears the
 * activity fields and the retry listener, and throws on a second call because it nulls the stored
 * target first.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class ConversationPropertiesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ConversationPropertiesActivity target;

  /**
   * Kept only so unbind can remove the listener that captures the activity.
   */
  private View retryFormfetchView;

  public ConversationPropertiesActivity_ViewBinding(final ConversationPropertiesActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.convPropertiesWebView = Utils.findRequiredViewAsType(source, R.id.conv_prop_webview, "field 'convPropertiesWebView'", WebView.class);
    target.updateBtnContainer = Utils.findRequiredViewAsType(source, R.id.conv_prop_update_btn_container, "field 'updateBtnContainer'", FrameLayout.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.conv_prop_update_btn, "field 'updateBtn'", MaterialButton.class);
    target.convPropertiesDesc = Utils.findRequiredViewAsType(source, R.id.conv_prop_description, "field 'convPropertiesDesc'", AppCompatTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.conv_prop_progress_bar, "field 'progressBar'", CircularProgressIndicator.class);
    // The only optional lookup here, so a layout without this id leaves the field null instead of
    // failing the binding.
    target.convPropErrorView = source.findViewById(R.id.conv_prop_error_view);
    // The retry button must exist even if the error view around it does not, since this lookup is
    // required.
    view = Utils.findRequiredView(source, R.id.conv_prop_retry_btn, "method 'retryFormfetch'");
    retryFormfetchView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.retryFormfetch();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the target before the fields means a second unbind throws IllegalStateException
    // instead of repeating the work.
    ConversationPropertiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.convPropertiesWebView = null;
    target.updateBtnContainer = null;
    target.updateBtn = null;
    target.convPropertiesDesc = null;
    target.progressBar = null;
    target.convPropErrorView = null;

    // Detaching the listener releases the activity reference captured by the anonymous click
    // listener.
    retryFormfetchView.setOnClickListener(null);
    retryFormfetchView = null;
  }
}

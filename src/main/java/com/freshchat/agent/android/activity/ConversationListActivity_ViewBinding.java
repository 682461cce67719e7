/*
 * Wires the conversation list screen's views into its activity. The constructor looks up each view
 * in the given root and assigns it to the matching field on the activity. It also attaches a
 * DebouncedClickListener to the retry button, and that listener calls the activity's
 * reloadConversations. unbind reverses this by nulling every field the constructor assigned and
 * detaching the retry listener. unbind can run only once per binding, because it clears the stored
 * target before doing anything else.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.ui.UserAvatar;
import com.dorvalin.ui.AlertBanner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

public class ConversationListActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null and uses that null to detect a
   * second unbind call.
   */
  private ConversationListActivity target;

  /**
   * Only the retry button is kept here, because unbind needs it to remove the click listener; it
   * is not stored on the activity.
   */
  private View reloadConversationsView;

  /**
   * Every lookup uses a required variant from Utils, and the quoted text names the field or method
   * the view serves. The layout must therefore contain every id listed here, and the activity must
   * expose fields with these exact names.
   */
  public ConversationListActivity_ViewBinding(final ConversationListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.filtersExpandableListView = Utils.findRequiredViewAsType(source, R.id.filters_expandable_list, "field 'filtersExpandableListView'", ExpandableListView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.conversationListView = Utils.findRequiredViewAsType(source, R.id.conversationList, "field 'conversationListView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.conv_list_empty, "field 'emptyView'");
    target.noInternetContainer = Utils.findRequiredView(source, R.id.conv_no_internet, "field 'noInternetContainer'");
    target.noInternetSnackBar = Utils.findRequiredView(source, R.id.conv_list_snackbar, "field 'noInternetSnackBar'");
    target.horizontalProgressIndicator = Utils.findRequiredView(source, R.id.conv_list_progress_indicator, "field 'horizontalProgressIndicator'");
    target.agentAvatar = Utils.findRequiredViewAsType(source, R.id.conv_list_user_avatar, "field 'agentAvatar'", UserAvatar.class);
    target.agentNameView = Utils.findRequiredViewAsType(source, R.id.conv_list_user_name, "field 'agentNameView'", MaterialTextView.class);
    target.agentEmailView = Utils.findRequiredViewAsType(source, R.id.conv_list_user_email, "field 'agentEmailView'", MaterialTextView.class);
    target.supportBtn = Utils.findRequiredView(source, R.id.conv_list_supoort_btn, "field 'supportBtn'");
    target.accountSwitcherBtn = Utils.findRequiredView(source, R.id.conv_list_account_menu_icon, "field 'accountSwitcherBtn'");
    target.header = Utils.findRequiredView(source, R.id.conv_list_header, "field 'header'");
    target.settingsBtn = Utils.findRequiredView(source, R.id.conv_list_settings_btn, "field 'settingsBtn'");
    target.alertBanner = Utils.findRequiredViewAsType(source, R.id.alertBanner, "field 'alertBanner'", AlertBanner.class);
    // The retry button is looked up for its click handler only, so the description names the
    // method instead of a field.
    view = Utils.findRequiredView(source, R.id.btn_conv_retry, "method 'reloadConversations'");
    reloadConversationsView = view;
    // The anonymous listener captures the final target parameter, so it keeps a reference to the
    // activity until unbind detaches it.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.reloadConversations();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared first, so a repeated unbind throws
    // IllegalStateException instead of nulling the views twice.
    ConversationListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.filtersExpandableListView = null;
    target.drawer = null;
    target.conversationListView = null;
    target.emptyView = null;
    target.noInternetContainer = null;
    target.noInternetSnackBar = null;
    target.horizontalProgressIndicator = null;
    target.agentAvatar = null;
    target.agentNameView = null;
    target.agentEmailView = null;
    target.supportBtn = null;
    target.accountSwitcherBtn = null;
    target.header = null;
    target.settingsBtn = null;
    target.alertBanner = null;

    // Clearing the listener drops the button's reference to the activity captured by the anonymous
    // listener, so the button no longer holds the activity.
    reloadConversationsView.setOnClickListener(null);
    reloadConversationsView = null;
  }
}

package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import click.ViewBindingHelper;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.ui.UserAvatar;
import com.dorvalin.ui.AlertBanner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

public class ConversationListActivity_ViewBinding implements Unbinder {
  private ConversationListActivity target;

  private View reloadConversationsView;

  public ConversationListActivity_ViewBinding(final ConversationListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = ViewBindingHelper.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.filtersExpandableListView = ViewBindingHelper.findRequiredViewAsType(source, R.id.filters_expandable_list, "field 'filtersExpandableListView'", ExpandableListView.class);
    target.drawer = ViewBindingHelper.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.conversationListView = ViewBindingHelper.findRequiredViewAsType(source, R.id.conversationList, "field 'conversationListView'", ListView.class);
    target.emptyView = ViewBindingHelper.findRequiredView(source, R.id.conv_list_empty, "field 'emptyView'");
    target.noInternetContainer = ViewBindingHelper.findRequiredView(source, R.id.conv_no_internet, "field 'noInternetContainer'");
    target.noInternetSnackBar = ViewBindingHelper.findRequiredView(source, R.id.conv_list_snackbar, "field 'noInternetSnackBar'");
    target.horizontalProgressIndicator = ViewBindingHelper.findRequiredView(source, R.id.conv_list_progress_indicator, "field 'horizontalProgressIndicator'");
    target.agentAvatar = ViewBindingHelper.findRequiredViewAsType(source, R.id.conv_list_user_avatar, "field 'agentAvatar'", UserAvatar.class);
    target.agentNameView = ViewBindingHelper.findRequiredViewAsType(source, R.id.conv_list_user_name, "field 'agentNameView'", MaterialTextView.class);
    target.agentEmailView = ViewBindingHelper.findRequiredViewAsType(source, R.id.conv_list_user_email, "field 'agentEmailView'", MaterialTextView.class);
    target.supportBtn = ViewBindingHelper.findRequiredView(source, R.id.conv_list_supoort_btn, "field 'supportBtn'");
    target.accountSwitcherBtn = ViewBindingHelper.findRequiredView(source, R.id.conv_list_account_menu_icon, "field 'accountSwitcherBtn'");
    target.header = ViewBindingHelper.findRequiredView(source, R.id.conv_list_header, "field 'header'");
    target.settingsBtn = ViewBindingHelper.findRequiredView(source, R.id.conv_list_settings_btn, "field 'settingsBtn'");
    target.alertBanner = ViewBindingHelper.findRequiredViewAsType(source, R.id.alertBanner, "field 'alertBanner'", AlertBanner.class);
    view = ViewBindingHelper.findRequiredView(source, R.id.btn_conv_retry, "method 'reloadConversations'");
    reloadConversationsView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.reloadConversations();
      }
    });
  }

  @Override
  public void unbind() {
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

    reloadConversationsView.setOnClickListener(null);
    reloadConversationsView = null;
  }
}

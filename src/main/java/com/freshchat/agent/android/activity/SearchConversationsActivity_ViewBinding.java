/*
 * Connects SearchConversationsActivity's bound fields to views found by id under a root view, and
 * routes the reload button's clicks to reloadConversations. unbind reverses every assignment and
 * removes the click listener. A second unbind throws because target is already null.
 */
package com.freshchat.agent.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class SearchConversationsActivity_ViewBinding implements Unbinder
{
  private SearchConversationsActivity target;
  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View reloadView;
  
  public SearchConversationsActivity_ViewBinding(SearchConversationsActivity activity, View view)
  {
    target = activity;
    // The required lookups fail when a view with the given id is missing instead of leaving the
    // field null.
    activity.toolbar = Utils.findRequiredViewAsType(view, 2131362971, "field 'toolbar'", MaterialToolbar.class);
    activity.conversationRecyclerView = Utils.findRequiredViewAsType(view, 2131362083, "field 'conversationRecyclerView'", RecyclerView.class);
    activity.emptyView = Utils.findRequiredView(view, 2131362155, "field 'emptyView'");
    activity.horizontalProgressIndicator = Utils.findRequiredView(view, 2131363046, "field 'horizontalProgressIndicator'");
    activity.noInternetContainer = Utils.findRequiredView(view, 2131362068, "field 'noInternetContainer'");
    activity.noConversationSecondaryTextView = Utils.findRequiredViewAsType(view, 2131362711, "field 'noConversationSecondaryTextView'", MaterialTextView.class);
    activity.noSearchResultImage = Utils.findRequiredViewAsType(view, 2131362156, "field 'noSearchResultImage'", ShapeableImageView.class);
    View reloadButton = Utils.findRequiredView(view, 2131362070, "method 'reloadConversations'");
    reloadView = reloadButton;
    // Clicks reach the activity through onDebouncedClick, which calls reloadConversations.
    reloadButton.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onDebouncedClick(View clickedView)
      {
        activity.reloadConversations();
      }
    });
  }
  
  @Override
  public void unbind()
  {
    SearchConversationsActivity activity = target;
    if (activity != null)
    {
      // Clearing target first makes a repeated call fall through to the IllegalStateException
      // below.
      target = null;
      activity.toolbar = null;
      activity.conversationRecyclerView = null;
      activity.emptyView = null;
      activity.horizontalProgressIndicator = null;
      activity.noInternetContainer = null;
      activity.noConversationSecondaryTextView = null;
      activity.noSearchResultImage = null;
      reloadView.setOnClickListener(null);
      reloadView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}

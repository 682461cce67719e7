/*
 * Binds a load-more footer holder. The constructor fills its two view fields from the row by id
 * and throws if either is missing; unbind nulls them and fails if called a second time.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

public class SearchConversationsPagedListAdapter$LoadMoreViewHolder_ViewBinding implements Unbinder {
  private SearchConversationsPagedListAdapter.LoadMoreViewHolder target;

  public SearchConversationsPagedListAdapter$LoadMoreViewHolder_ViewBinding(SearchConversationsPagedListAdapter.LoadMoreViewHolder target,
      View source) {
    this.target = target;

    target.loadMoreView = Utils.findRequiredView(source, 2131362560, "field 'loadMoreView'");
    target.loadMoreProgressBarView = Utils.findRequiredView(source, 2131362559, "field 'loadMoreProgressBarView'");
  }

  @Override
  public void unbind() {
    SearchConversationsPagedListAdapter.LoadMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the null check above.
    this.target = null;

    target.loadMoreView = null;
    target.loadMoreProgressBarView = null;
  }
}

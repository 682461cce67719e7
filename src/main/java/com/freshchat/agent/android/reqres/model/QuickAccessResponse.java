/*
 * Response model wrapping one QuickAccess object behind a getter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.QuickAccess;

public class QuickAccessResponse {

  private QuickAccess quickAccess;

  public QuickAccess getQuickAccess() {
    return quickAccess;
  }
}

/*
 * Shows a full-screen update prompt whose one action, the update button, logs a hard-update click
 * and then opens the app's store listing.
 */
package com.freshchat.agent.android.activity;

import android.os.Bundle;

import app.analytics2.EventTracker;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.UiHelper;

public class ForceAppUpdateActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_force_update);
    // Binding must follow setContentView so the update button exists when its click handler is
    // attached.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.update)
  public void onUpdateClick() {
    EventTracker.logHardUpdateClick(this);
    UiHelper.openStoreListing(this);
  }
}

/*
 * Binds NotificationSettingsActivity's annotated fields to the views inside a given source view.
 * It also wires the sound row's click, through a debounced listener, to
 * showNotificationPreference. unbind reverses this exactly once: it clears the fields and the
 * click listener, and a second call throws IllegalStateException.
 */
package com.freshchat.agent.android.activity;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
  private NotificationSettingsActivity target;

  private View soundLayoutView;

  public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target,
          View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is missing from the source
    // or the view has another type.
    target.switchAssignedToMe = Utils.findRequiredViewAsType(source, R.id.fch_settings_switch_conv_msg_assigned_to_me, "field 'switchAssignedToMe'", SwitchCompat.class);
    target.switchAssignedToGroup = Utils.findRequiredViewAsType(source, R.id.fch_settings_switch_conv_msg_assigned_to_group, "field 'switchAssignedToGroup'", SwitchCompat.class);
    target.switchNewConversation = Utils.findRequiredViewAsType(source, R.id.fch_settings_switch_new_conv_unassigned, "field 'switchNewConversation'", SwitchCompat.class);
    target.switchOnAssignment = Utils.findRequiredViewAsType(source, R.id.fch_settings_switch_new_conv_assigned_to_you, "field 'switchOnAssignment'", SwitchCompat.class);
    target.notificationSettingsContainer = Utils.findRequiredView(source, R.id.fch_notification_settings_container, "field 'notificationSettingsContainer'");
    target.notificationSettingsProgressBarContainer = Utils.findRequiredView(source, R.id.fch_view_progressbar_container, "field 'notificationSettingsProgressBarContainer'");
    View view = Utils.findRequiredView(source, R.id.fch_notification_sound_layout, "field 'notificationSoundLayout' and method 'showNotificationPreference'");
    target.notificationSoundLayout = view;
    // Keeps the sound row separately, so unbind can still remove its click listener after the
    // target field is cleared.
    soundLayoutView = view;
    // Clicks reach showNotificationPreference through DebouncedClickListener's onDebouncedClick
    // rather than a plain onClick.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.showNotificationPreference();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // running again.
    this.target = null;

    target.switchAssignedToMe = null;
    target.switchAssignedToGroup = null;
    target.switchNewConversation = null;
    target.switchOnAssignment = null;
    target.notificationSettingsContainer = null;
    target.notificationSettingsProgressBarContainer = null;
    target.notificationSoundLayout = null;

    soundLayoutView.setOnClickListener(null);
    soundLayoutView = null;
  }
}

/*
 * Lifecycle states of a phone call, read into CallFragment from the call_status key.
 */
package com.freshchat.agent.android.model.message.fragment;

public enum CallStatus {
  INITIATED, IN_PROGRESS, MISSED_CALL, VOICE_MAIL, COMPLETED, ABANDONED_CALL, ON_HOLD
}

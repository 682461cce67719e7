/*
 * Direction of a phone call, read into CallFragment from the call_type key.
 */
package com.freshchat.agent.android.model.message.fragment;

public enum CallDirection {
  INCOMING, OUTGOING
}

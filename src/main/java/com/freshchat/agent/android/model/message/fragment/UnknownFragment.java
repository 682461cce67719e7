/*
 * Fragment tagged with the UNKNOWN code 99999 that exposes an originalType value read-only.
 */
package com.freshchat.agent.android.model.message.fragment;

public class UnknownFragment extends MessageFragment {
  private int originalType;

  public UnknownFragment() {
    super(FragmentType.UNKNOWN.asInt());
  }

  public int getOriginalType() {
    return originalType;
  }
}

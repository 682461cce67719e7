/*
 * Maps each fragment kind to the integer code stored in MessageFragment.fragmentType.
 */
package com.freshchat.agent.android.model.message.fragment;

public enum FragmentType {
  TEXT(1),
  IMAGE(2),
  AUDIO(3),
  VIDEO(4),
  BUTTON(5),
  FILE(6),
  PHONE(10),
  DROPDOWN(51),
  EMAIL(9),
  INSTAGRAM(53),
  UNKNOWN(99999);

  private final int code;

  FragmentType(int code) {
    this.code = code;
  }

  /**
   * Returns the fixed code, not the ordinal, so EMAIL is 9 even though it is declared after PHONE
   * (10).
   */
  public final int asInt() {
    return code;
  }
}

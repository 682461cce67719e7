/*
 * Holds private integer constants with the same values as the FragmentType codes, for example
 * CODE_DROPDOWN 51 matching DROPDOWN.
 */
package com.freshchat.agent.android.model.message.fragment;

public final class FragmentTypeKt {
  /**
   * Being private, these constants are reachable only inside this class, and changing a
   * FragmentType code does not change them.
   */
  private static final int CODE_TEXT = 1;
  private static final int CODE_IMAGE = 2;
  private static final int CODE_AUDIO = 3;
  private static final int CODE_VIDEO = 4;
  private static final int CODE_BUTTON = 5;
  private static final int CODE_FILE = 6;
  private static final int CODE_PHONE = 10;
  private static final int CODE_EMAIL = 9;
  private static final int CODE_UNKNOWN = 99999;
  private static final int CODE_DROPDOWN = 51;
  private static final int CODE_INSTAGRAM = 53;
}

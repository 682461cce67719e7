/*
 * Base for every message fragment. It holds content, a content type, an integer type code taken
 * from FragmentType, and a session-unavailable flag. Subclasses pass their code to a constructor
 * and may override getContent, which toString calls so that overrides show in the output.
 */
package com.freshchat.agent.android.model.message.fragment;

/**
 * base message fragment for all fragment types like text, image, audio etc to extend
 */
public class MessageFragment implements Cloneable {

  private String content;
  private boolean isSessionUnavailable;

  public String contentType;
  /**
   * Public and mutable; it holds FragmentType.asInt values, for example 6 for a file.
   */
  public int fragmentType;

  public MessageFragment(int fragmentType) {
    this.fragmentType = fragmentType;
  }

  public MessageFragment(int fragmentType, String contentType) {
    this.fragmentType = fragmentType;
    this.contentType = contentType;
  }

  /**
   * Object.clone gives a shallow field-by-field copy; because the class implements Cloneable, the
   * declared exception is not thrown here.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getContent() { // overridable by subclasses
    return content;
  }

  public final boolean isSessionUnavailable() {
    return isSessionUnavailable;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public final void setSessionUnavailable(boolean isSessionUnavailable) {
    this.isSessionUnavailable = isSessionUnavailable;
  }

  @Override
  public String toString() {
    return "MsgFragment{" +
        "content='" + getContent() + '\'' +
        ", contentType='" + contentType + '\'' +
        ", fragmentType=" + fragmentType +
        '}';
  }

}

package com.freshchat.agent.android.model.message.fragment;

/**
 * BUTTON code: a button with a label that opens a link (a web URL or one of the app's deep links).
 */
public class ButtonFragment extends MessageFragment {
  private String label;
  private String url;
  private String payload;

  public ButtonFragment() {
    super(FragmentType.BUTTON.asInt());
  }

  public String getLabel() {
    return label != null ? label : "";
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getPayload() {
    return payload;
  }

  public void setPayload(String payload) {
    this.payload = payload;
  }

  @Override
  public String toString() {
    return "ButtonFragment{" + "label=" + label + ", url=" + url + "}";
  }
}

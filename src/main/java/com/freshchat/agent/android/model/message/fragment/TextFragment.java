/*
 * Text fragment whose content type defaults to text/html.
 */
package com.freshchat.agent.android.model.message.fragment;

import com.freshchat.agent.android.util.StringUtils;

public class TextFragment extends MessageFragment {
  private static final String DEFAULT_CONTENT_TYPE = "text/html";

  public TextFragment() {
    super(FragmentType.TEXT.asInt(), DEFAULT_CONTENT_TYPE);
  }

  /**
   * When the content is not blank, each newline becomes <br>, so "a", newline, "b" becomes
   * "a<br>b"; other content is returned as stored. toString shows this converted form.
   */
  @Override
  public String getContent() {
    String content = super.getContent();
    // convert newlines to HTML line breaks
    return StringUtils.isNotBlank(content) ? content.replaceAll("\n", "<br>") : content;
  }

  @Override
  public String toString() {
    return "TextFragment{} " + super.toString();
  }

}

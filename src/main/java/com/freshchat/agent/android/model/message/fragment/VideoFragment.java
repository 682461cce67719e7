/*
 * Video fragment tagged with code 4 that holds an optional thumbnail.
 */
package com.freshchat.agent.android.model.message.fragment;

public class VideoFragment extends MessageFragment {
  private Thumbnail thumbnail;

  public VideoFragment() {
    super(FragmentType.VIDEO.asInt());
  }

  @Override
  public String toString() {
    // Appends the base description, so content and type code follow the thumbnail.
    return "VideoFragment{" +
        "thumbnail=" + thumbnail +
        "} " + super.toString();
  }
}

/*
 * Thumbnail data for image and video fragments: content with its type and pixel size. Only content
 * has a getter; the other fields appear only in toString.
 */
package com.freshchat.agent.android.model.message.fragment;

public class Thumbnail {

    private String content;
    private String contentType;
    private int height;
    private int width;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Thumbnail{" +
                "content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}

/*
 * Image message fragment with a URI, pixel dimensions and an optional thumbnail, tagged with the
 * IMAGE type code 2.
 */
package com.freshchat.agent.android.model.message.fragment;

import android.net.Uri;

public final class ImageFragment extends MessageFragment {

    /**
     * uri, width and height are public and set directly, while thumbnail can only be read here.
     */
    public Uri uri;
    private Thumbnail thumbnail;
    public int width;
    public int height;

    public ImageFragment() {
        super(FragmentType.IMAGE.asInt());
    }

    public final Thumbnail getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        // The thumbnail prints through Thumbnail.toString, or as null when it is absent.
        return "ImageFragment{" +
                "height=" + height +
                ", width=" + width +
                ", uri=" + uri +
                ", thumbnail=" + thumbnail +
                '}';
    }
}

/*
 * Carries an image fragment's height, width and thumbnail on top of the base message fragment,
 * which is constructed with the image fragment type.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class ImageFragment extends MessageFragment {

    private int height;
    private int width;
    private Thumbnail thumbnail;

    /**
     * Height and width start at zero and thumbnail at null until the setters run.
     */
    public ImageFragment() {
        super(FragmentType.IMAGE.asInt());
    }

    public int getHeight() {
        return height;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Appends the base class's own toString after these fields.
        return "ImageFragment{" +
                "height=" + height +
                ", width=" + width +
                ", thumbnail=" + thumbnail +
                "} " + super.toString();
    }
}

/*
 * Receives the ImageInfo describing an image once it has been prepared.
 */
package app.image;

public interface ImageListener {

    void onImageReady(ImageInfo info);
}

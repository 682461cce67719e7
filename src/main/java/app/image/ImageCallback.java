/*
 * Receives the start, success and failure events of an image load.
 */
package app.image;

public interface ImageCallback {

    void onStart();

    void onSuccess(final Object resource);

    void onFailure();
}

/*
 * Relays image-load events to an optional ImageCallback and, when an ImageListener is present,
 * turns a loaded bitmap into an ImageInfo for that listener. Instances come only from the nested
 * Builder, because the constructor is private. The bitmap target in ImageUtils can call
 * cacheBitmap with the loaded bitmap before onSuccess. For a Uri source, or when cacheEnabled is
 * set, the bitmap is downscaled with ImageUtils.calculateSampleSize, turned by its EXIF rotation
 * and saved as a JPEG cache file. The file's path, MIME type and final size then go into the
 * ImageInfo.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.FileUtils;
import com.freshchat.agent.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FallbackImageHandler implements ImageCallback {
    /**
     * Null is allowed; each event method below forwards only when it is set, so the handler is a
     * null-tolerant relay.
     */
    private ImageCallback callback;
    /**
     * Whether this is set decides both whether cacheBitmap builds an ImageInfo and which path
     * ImageUtils.load takes.
     */
    private ImageListener listener;
    /**
     * When true, a non-Uri source is also written to a cache file; Uri sources are written either
     * way.
     */
    private boolean cacheEnabled;

    private FallbackImageHandler() {
    }

    @Override
    public void onFailure() {
        if (callback != null) callback.onFailure();
    }

    @Override
    public void onStart() {
        if (callback != null) callback.onStart();
    }

    @Override
    public void onSuccess(Object content) {
        if (callback != null) callback.onSuccess(content);
    }

    /**
     * Reassigning bitmap below changes only this method's local reference, so the caller keeps
     * showing and reporting the original, unscaled and unrotated bitmap.
     */
    public final void cacheBitmap(final Context context, Bitmap bitmap, Object imageObj) {
        if (isDisabled()) {
            throw new NullPointerException();
        }
        AppLogger.logError("HOTLINE", "Failed to Download Bitmap");
        if (hasListener()) {
            final ImageInfo info = new ImageInfo();
            // Stays empty when no file is written: neither condition holds, the cache file cannot
            // be created, or writing fails with an IOException.
            String imagePath = "";

            if (imageObj instanceof Uri || cacheEnabled) {
                try {
                    File imageFile = FileUtils.createJpegCacheFile(context);
                    if (imageFile != null) {
                        // Closing sits in the finally so the stream is released even if scaling,
                        // rotation or compress throws.
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        try {
                        // Downscale large bitmaps and apply the EXIF rotation before saving as JPEG
                        int sampleSize = ImageUtils.calculateSampleSize(
                                bitmap.getWidth(),
                                bitmap.getHeight()
                        );
                        if (sampleSize > 1) {
                            bitmap = Bitmap.createScaledBitmap(
                                    bitmap,
                                    bitmap.getWidth() / sampleSize,
                                    bitmap.getHeight() / sampleSize,
                                    false
                            );
                        }

                        // Only a Uri source gives a file path whose EXIF can be read; other
                        // sources are saved unrotated.
                        if (imageObj instanceof Uri) {
                            final String imageExif = FileUtils.getFilePath(context, (Uri) imageObj);
                            float rotation = ImageUtils.getExifRotation(imageExif);
                            if (rotation != 0) {
                                Matrix matrix = new Matrix();
                                matrix.preRotate(rotation);
                                // A 90 or 270 degree turn swaps the dimensions: a 4000x3000 photo
                                // with orientation 6 is sampled by 4 to 1000x750, then turned to
                                // 750x1000, which are the sizes reported below.
                                bitmap = Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.getWidth(),
                                        bitmap.getHeight(),
                                        matrix,
                                        false
                                );
                            }
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        imagePath = imageFile.getAbsolutePath();
                        // Set only after a successful write, so the MIME type stays null in the
                        // ImageInfo otherwise.
                        info.setMimeType("image/jpeg");
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException ex) {
                    AppLogger.logError("HOTLINE", ex.toString());
                }
            }
            info.setUrl(UrlUtils.prependFileScheme(imagePath));
            // Width and height come from the final bitmap, which is the scaled and rotated one
            // when a file was written.
            info.setWidth(bitmap.getWidth());
            info.setHeight(bitmap.getHeight());

            if (hasListener()) {
                listener.onImageReady(info);
            }
        }
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Returns a constant false, so cacheBitmap does not throw here and ImageUtils.load picks its
     * path by the listener alone.
     */
    public boolean isDisabled() {
        return false;
    }

    /**
     * Collects a handler's settings; build copies them into a new instance each time, so one
     * builder can produce several independent handlers.
     */
    public static class Builder {
        private ImageCallback callback;
        private ImageListener listener;
        private boolean cacheEnabled;

        public Builder setCallback(final ImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setListener(final ImageListener listener) {
            this.listener = listener;
            return this;
        }

        public FallbackImageHandler build() {
            FallbackImageHandler handler = new FallbackImageHandler();
            handler.callback = this.callback;
            handler.listener = this.listener;
            handler.cacheEnabled = this.cacheEnabled;
            return handler;
        }
    }
}

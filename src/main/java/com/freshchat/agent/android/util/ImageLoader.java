/*
 * Wraps Glide behind a process-wide ImageLoader whose load methods return an ImageRequest. Callers
 * set the placeholder, error drawable, size and cross-fade on the request, then call into. into
 * builds Glide RequestOptions from those fields and starts the load on the target view. A request
 * holds no reference to the loader, so each one is independent.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

public class ImageLoader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built loader to
     * other threads.
     */
    static volatile ImageLoader instance;

    /**
     * The context is checked for null only on the first call, when the builder is created; later
     * calls return the existing instance without looking at it.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoaderBuilder(context).build();
                }
            }
        }
        return instance;
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(uri);
    }

    public ImageRequest load(String path) {
        // Null, empty or whitespace-only paths are rejected before parsing; other strings go to
        // Uri.parse unchanged.
        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return load(Uri.parse(path));
    }

    public static class ImageRequest {
        private final Uri uri;
        private Drawable placeholderDrawable;
        private Drawable errorDrawable;
        private int height;
        private int width;
        private boolean overrideSizeEnabled;
        private boolean crossFade;


        public ImageRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * Returns void rather than the request, so it cannot sit inside a builder chain.
         */
        public void enableCrossFade() {
            this.crossFade = true;
        }

        public ImageRequest error(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        public void into(ImageView target, String tag) {
            if (target == null) {
                throw new IllegalArgumentException("Target must not be null.");
            }
            RequestOptions options = new RequestOptions();
            if (placeholderDrawable != null) {
                options = options.placeholder(placeholderDrawable);
            }
            if (errorDrawable != null) {
                options = options.error(errorDrawable);
            }
            // With no size set, both fields are still zero, so the image is limited to 1920 pixels
            // wide and the memory cache is bypassed. If only one side is zero, the else branch
            // passes that zero through to Glide.
            if (height == 0 && width == 0) {
                options = options.override(1920, 0).skipMemoryCache(true);
            } else {
                options = options.override(width, height);
                // Center crop applies only after override, or after overrideSize with true; e.g.
                // override(100, 50) yields a 100 by 50 center-cropped image.
                if (overrideSizeEnabled) {
                    options = options.centerCrop();
                }
            }
            try {
                RequestBuilder<Drawable> request = Glide.with(target.getContext()).load(uri).apply(options);
                if (crossFade) {
                    request = request.transition(DrawableTransitionOptions.withCrossFade());
                }
                request.into(target);
            } catch (Exception e) {
                HashMap<String, String> metadata = new HashMap<>();
                metadata.put("TAG", tag);
                CrashReporter.recordExceptionWithKeys(e, metadata);
            }
        }

        public ImageRequest placeholder(Drawable drawable) {
            placeholderDrawable = drawable;
            return this;
        }

        public ImageRequest override(int width, int height) {
            return this.overrideSize(width, height, true);
        }

        public ImageRequest overrideSize(int width, int height, boolean centerCrop) {
            this.width = width;
            this.height = height;
            this.overrideSizeEnabled = centerCrop;
            return this;
        }
    }

    public static class ImageLoaderBuilder {
        private final Context appContext;

        public ImageLoaderBuilder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.appContext = context.getApplicationContext();
        }

        public ImageLoader build() {
            return new ImageLoader();
        }
    }
}

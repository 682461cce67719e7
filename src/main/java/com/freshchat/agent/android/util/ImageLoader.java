package com.freshchat.agent.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.i_2;

import O2.k_2;

import java.util.HashMap;

/**
 * Singleton with no state of its own. Each load call returns an independent request object.
 */
public class ImageLoader {
    static volatile ImageLoader instance;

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

    /**
     * Rejects null, empty or whitespace-only paths. Any other string is parsed as a URI without
     * further checks.
     */
    public ImageRequest load(String path) {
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

        public void enableCrossFade() {
            this.crossFade = true;
        }

        public ImageRequest error(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        /**
         * Exceptions from the load call are recorded along with the tag and are not rethrown.
         */
        public void into(ImageView target, String tag) {
            if (target == null) {
                throw new IllegalArgumentException("Target must not be null.");
            }
            i_2 options = new i_2();
            if (placeholderDrawable != null) {
                options = (i_2) options.b0(placeholderDrawable);
            }
            if (errorDrawable != null) {
                options = (i_2) options.n(errorDrawable);
            }
            // The fixed values here apply only when both width and height are 0. Setting just one
            // dimension takes the else branch with the other left at 0.
            if (height == 0 && width == 0) {
                options = (i_2) options.a0(1920, 0).U(true);
            } else {
                options = (i_2) options.a0(width, height);
                if (overrideSizeEnabled) {
                    options = (i_2) options.g();
                }
            }
            if (crossFade) {
                options = (i_2) options.o0(new k_2());
            }

            try {
                com.bumptech.glide.b_2.t(target.getContext()).r(uri).a(options).H0(target);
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

        /**
         * Always enables the extra option at the overrideSizeEnabled check. Use overrideSize with
         * false to set the size only.
         */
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

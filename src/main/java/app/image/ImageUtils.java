/*
 * Static helpers that load images into ImageViews with Glide, plus size, EXIF and URL helpers. The
 * entry point load checks its arguments and defaults the width. It then picks loadDirect when the
 * handler has no listener, or loadWithFallback otherwise. Both paths send sources that look like
 * SVG to a PictureDrawable request and all others to a Bitmap request, each with 20-pixel rounded
 * corners. The targets from bitmapTarget and svgTarget relay Glide's start, success and failure to
 * the FallbackImageHandler. The caching bitmap target first hands the bitmap to cacheBitmap, which
 * uses calculateSampleSize and getExifRotation from here.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.ImagePreviewActivity;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.DeviceInfoUtil;
import com.freshchat.agent.android.util.NullChecks;
import com.freshchat.agent.android.util.StringUtils;

public class ImageUtils {

    /**
     * Blocks the calling thread until Glide finishes; a failed load reaches the caller as the
     * exception thrown by get().
     */
    public static Bitmap fetchBitmap(Context context, String url) throws Exception {
        return com.bumptech.glide.Glide.with(context)
             .asBitmap()
             .load(url)
             .submit()
             .get();
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so a drawable without positive intrinsic
     * dimensions makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableResToBitmap(Context context, int resId) {
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        Bitmap bitmap;
        Canvas canvas;

        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        canvas = new Canvas(bitmap);
        // A drawable's default bounds are empty, so without this it would draw nothing onto the
        // canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Creates a Bitmap request
     * @param context - context
     * @param imageObj - image source
     * @return a Bitmap request
     */
    private static RequestBuilder<Bitmap> buildBitmapRequest(final Context context, final Object imageObj, final RequestOptions options) {
        return com.bumptech.glide.Glide.with(context)
                     .asBitmap()
                     .load(imageObj)
                     .apply(options)
                     .transform(new RoundedCorners(20));
    }

    /**
     * Creates a drawable request for sources matching the format resource
     * @param context - context
     * @param imageObj - image source
     * @return a PictureDrawable request
     */
    private static RequestBuilder<PictureDrawable> buildSvgRequest(final Context context, final Object imageObj, final RequestOptions options) {
        return com.bumptech.glide.Glide.with(context)
                     .as(PictureDrawable.class)
                     .load(imageObj)
                     .apply(options)
                     .transform(new RoundedCorners(20));
    }

    /**
     * Any failure opening the file, such as a bad path, is logged and gives 0. A missing
     * Orientation tag reads as 1 and also gives 0, as does every orientation value not listed in
     * the switch.
     */
    public static int getExifRotation(String imageExif) {
        ExifInterface exifInterface = null;
        int rotationAngle = 0;
        try {
            exifInterface = new ExifInterface(imageExif);
        } catch (Exception ex) {
            AppLogger.logError("HOTLINE", ex.toString());
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            // EXIF orientation values 6, 3 and 8 stand for rotations of 90, 180 and 270 degrees
            switch (orientation) {
                case 6:
                    rotationAngle = 90;
                    break;
                case 3:
                    rotationAngle = 180;
                    break;
                case 8:
                    rotationAngle = 270;
                    break;
            }
        }
        return rotationAngle;
    }

    public static int calculateSampleSize(int width, int height) {
        int scale = 1;
        // Number of whole 1920x1080 frames the image covers
        double res = (width * height) / 2073600L;
        // Integer division runs before the value becomes a double, so res is a whole number. For
        // example, 2560x1440 gives 1 and scale 1, 2880x1620 gives 2 (from 2.25) and scale 2, and
        // 3840x2160 gives 4 and scale 4.
        if (res <= 1) {
            scale = 1;
        } else if (res < 3) {
            scale = 2;
        } else {
            scale = 4;
        }
        AppLogger.logVerbose("HOTLINE", "Calculated scale " + scale);
        return scale;
    }

    /**
     * A 1080-pixel-wide screen gives 1080; a 2560-pixel one is capped at 1920.
     */
    public static int getMaxWidth(Context context) {
        final int screenWidth = DeviceInfoUtil.getScreenWidth(context);
        return Math.min(screenWidth, 1920);
    }

    /**
     * Seventy percent of the screen width less 20, in integer arithmetic: for 1080 pixels,
     * 1080*70/100 = 756, minus 20 = 736.
     */
    public static int getPreviewSize(Context context) {
        return (DeviceInfoUtil.getScreenWidth(context) * 70 / 100) - 20;
    }

    /**
     * With cache set, the handler's listener receives the ImageInfo inside cacheBitmap, before
     * onSuccess runs and before the view shows the bitmap.
     */
    public static SimpleTarget<Bitmap> bitmapTarget(final FallbackImageHandler handler,
        final ImageView imageView,
        final boolean cache,
        final Context context,
        final Object source) {
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (cache) handler.cacheBitmap(context, bitmap, source);
                handler.onSuccess(bitmap);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                handler.onFailure();
                AppLogger.logError("HOTLINE", "Load Failed");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                handler.onStart();
            }
        };
    }

    /**
     * Same relay as bitmapTarget but with no caching step, so SVG loads never reach the handler's
     * listener.
     */
    public static SimpleTarget<PictureDrawable> svgTarget(final FallbackImageHandler handler,
        final ImageView imageView) {
        return new SimpleTarget<PictureDrawable>() {
            @Override
            public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                handler.onSuccess(resource);
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                handler.onFailure();
                AppLogger.logError("HOTLINE", "Load Failed");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                handler.onStart();
            }
        };
    }

    public static String getYoutubeThumbnailUrl(String youtubeLink) {
        if (StringUtils.isBlank(youtubeLink)) {
            return null;
        }

        try {
            final Uri uri = Uri.parse(youtubeLink);
            if (uri.getHost() == null || !StringUtils.equalsIgnoreCaseNullSafe(uri.getHost(), "www.youtube.com")) {
                return null;
            }
            final String thumbnailParam;
            if (CollectionUtils.isNotEmptyCollection(uri.getPathSegments()) && uri.getPathSegments().contains("embed")) {
                thumbnailParam = uri.getLastPathSegment();
            } else {
                thumbnailParam = uri.getQueryParameter("v");
            }

            if (StringUtils.isBlank(thumbnailParam)) {
                return null;
            }

            return "https://img.youtube.com/vi/" + thumbnailParam + "/maxresdefault.jpg";
        } catch (Exception ex) {
            // Parsing errors are reported rather than thrown, and the method falls through to
            // null.
            CrashReporter.recordException(ex);
        }
        return null;
    }

    /**
     * Loads an image into the given view; without a size, the width defaults to {@link #getMaxWidth}
     * @param context - context
     * @param source - image source
     * @param imageView - ImageView to put image in
     */
    public static void load(final Context context, final Object source, final ImageView imageView,
        final FallbackImageHandler handler, final int width, final int height) {

        // A missing context, source or handler ends the load at once; the handler, if present,
        // gets onFailure and the view is left as it was.
        if (NullChecks.isNull(context) || NullChecks.isNull(source) || NullChecks.isNull(handler)) {
            if (handler != null) {
                handler.onFailure();
            }
            return;
        }
        // The width is replaced only when both sizes are 0: (0,0) on a 1080-wide screen becomes
        // (1080,0), while (0,300) stays (0,300).
        final int targetWidth = (width == 0 && height == 0) ? getMaxWidth(context) : width;
        // Without a listener no ImageInfo is wanted, so the direct path skips caching; with a
        // listener the load goes through the caching path.
        if (!handler.isDisabled() && !handler.hasListener()) {
            loadDirect(context, source, imageView, handler, targetWidth, height);
        } else {
            loadWithFallback(context, source, imageView, handler, targetWidth, height);
        }
    }

    /**
     * Unlike load, a null context, blank URL or null view returns silently with no callback, and
     * Glide's defaults apply with no size override or rounding.
     */
    public static void loadUrl(final Context context,
        final String url,
        final ImageView imageView) {
        if (context == null
            || StringUtils.isBlank(url)
            || imageView == null) {
            return;
        }

        com.bumptech.glide.Glide.with(context)
            .load(url)
            .into(imageView);
    }

    private static void loadWithFallback(final Context context, final Object source, final ImageView imageView, final FallbackImageHandler handler, final int width, final int height) {
        // The true flag makes this target call cacheBitmap on success.
        final SimpleTarget<Bitmap> bitmapTarget = bitmapTarget(handler, imageView, true, context, source);
        final SimpleTarget<PictureDrawable> svgTarget = ImageUtils.svgTarget(handler, imageView);
        final RequestOptions options = new RequestOptions().override(width, height);

        try {
            // The SVG test runs on the source's lower-cased string form, so any source whose text
            // ends with the svg_extension_badge string resource goes to the PictureDrawable
            // request.
            if (source.toString().toLowerCase().endsWith(context.getString(R.string.svg_extension_badge))) {
                buildSvgRequest(context, source, options).into(svgTarget);
            } else {
                buildBitmapRequest(context, source, options).into(bitmapTarget);
            }
        } catch (Exception ex) {
            // A failure while building the request is logged and reported to the handler.
            AppLogger.logError("HOTLINE", ex.toString());
            handler.onFailure();
        }
        imageView.setTag(bitmapTarget);
    }

    private static void loadDirect(final Context context, final Object source, final ImageView imageView, final FallbackImageHandler handler, final int width, final int height) {
        final SimpleTarget<Bitmap> bitmapTarget = bitmapTarget(handler, imageView, false, context, source);
        final SimpleTarget<PictureDrawable> svgTarget = ImageUtils.svgTarget(handler, imageView);
        final RequestOptions options;
        // String sources are also center-cropped to the requested size; other sources keep only
        // the size override.
        if (source instanceof String) {
            options = new RequestOptions().override(width, height).centerCrop();
        } else {
            options = new RequestOptions().override(width, height);
        }
        // onStart is sent before the request is built, so the handler sees it even when building
        // fails and onFailure follows.
        handler.onStart();
        try {
            if (source.toString().toLowerCase().endsWith(context.getString(R.string.svg_extension_badge))) {
                buildSvgRequest(context, source, options).into(svgTarget);
            } else {
                buildBitmapRequest(context, source, options).into(bitmapTarget);
            }
        } catch (Exception ex) {
            AppLogger.logError("HOTLINE", ex.toString());
            handler.onFailure();
        }
    }

    /**
     * The extra is added only for a non-blank URL; the preview activity starts either way.
     */
    public static void openPreview(final Context context, final String URL) {
        final Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (StringUtils.isNotBlank(URL)) {
            intent.putExtra("EXTRA_IMAGE_URL", URL);
        }
        context.startActivity(intent);
    }
}

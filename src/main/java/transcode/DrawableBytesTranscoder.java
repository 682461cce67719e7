/*
 * Encodes a drawable resource to bytes by dispatching on its runtime type. Bitmap drawables go to
 * the bitmap transcoder, GIF drawables go to the GIF transcoder, and anything else yields null.
 * The caller supplies both delegates, so they decide the output format.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  // Only called once the drawable is known to be a GifDrawable.
  private static Resource<GifDrawable> castToGif(Resource<Drawable> toTranscode) {
    return (Resource<GifDrawable>) (Resource) toTranscode;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options param) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      // The bitmap is wrapped in a new resource bound to the pool, so the delegate gets a
      // Resource<Bitmap> rather than the drawable wrapper.
      return bitmapTranscoder.transcode(BitmapResource.obtain(bitmap, bitmapPool), param);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(castToGif(toTranscode), param);
    } else {
      // Callers must handle null, which comes back for any drawable that is neither a bitmap nor a
      // GIF, such as a color drawable.
      return null;
    }
  }
}

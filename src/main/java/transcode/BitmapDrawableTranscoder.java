package transcode;

import load.Options;

import engine.Resource;

import util.Preconditions;

import bitmap.BitmapDrawableResource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps a bitmap resource as a BitmapDrawable resource built against the given Resources, which
 * must not be null.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {

  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options param) {
    return BitmapDrawableResource.obtain(resources, toTranscode);
  }
}

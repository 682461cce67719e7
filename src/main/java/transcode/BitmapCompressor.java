/*
 * Encodes a decoded bitmap resource to image bytes with the configured format and quality. The
 * defaults are JPEG at quality 100.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor implements ResourceTranscoder<Bitmap, byte[]> {

  private final Bitmap.CompressFormat compressFormat;
  private final int quality;

  public BitmapCompressor() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapCompressor(Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options param) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    Bitmap bmp = toTranscode.get();
    bmp.compress(compressFormat, quality, outputStream);
    // The pixels are already encoded into the stream, so the source resource is recycled before
    // the byte resource is returned. Callers must not use the source afterwards.
    toTranscode.recycle();
    return new com.bumptech.glide.load.resource.bytes.BytesResource(outputStream.toByteArray());
  }
}

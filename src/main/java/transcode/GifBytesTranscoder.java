/*
 * Produces bytes for a GIF by taking the drawable's source buffer and converting it to a byte
 * array, so no frames are decoded or re-encoded.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> transcode(
      Resource<GifDrawable> toTranscode, Options param) {
    ByteBuffer buffer = toTranscode.get()
        .getBuffer();
    return new com.bumptech.glide.load.resource.bytes.BytesResource(ByteBufferUtil.toBytes(buffer));
  }
}

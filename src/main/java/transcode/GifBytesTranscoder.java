package transcode;

import load.Options;

import engine.Resource;

import gif.GifDrawable;

import util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * Turns the GIF drawable's buffer into bytes; unlike the bitmap compressor, this never recycles
 * the input resource.
 */
public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> transcode(
      Resource<GifDrawable> toTranscode, Options param) {
    ByteBuffer buffer = toTranscode.get()
        .getBuffer();
    return new bytes.BytesResource(ByteBufferUtil.toBytes(buffer));
  }
}

/*
 * Passes a resource through unchanged. One shared instance serves every type because transcode
 * never touches the value, so the unchecked cast in getInstance holds for any Z.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {

  private static final IdentityTranscoder<?> instance = new IdentityTranscoder<>();

  public static <Z> ResourceTranscoder<Z, Z> getInstance() {
    return (ResourceTranscoder<Z, Z>) instance;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options param) {
    return toTranscode;
  }
}

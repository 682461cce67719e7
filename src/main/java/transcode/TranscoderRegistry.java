/*
 * Maps source and target classes to transcoders. A lookup first checks whether the data is already
 * assignable to the target, which needs only the identity transcoder. It then scans entries in
 * registration order, so the earliest match wins. Every method is synchronized on the registry.
 */
package transcode;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {

  private final List<Entry<?, ?>> entries = new ArrayList<>();

  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
      Class<Z> dataClass,
      Class<R> transcodeClass) {
    // For example, a request for Drawable from BitmapDrawable returns here, because a
    // BitmapDrawable already is a Drawable.
    if (transcodeClass.isAssignableFrom(dataClass)) {
      return (ResourceTranscoder<Z, R>) IdentityTranscoder.getInstance();
    }
    for (Entry<?, ?> entry : entries) {
      if (entry.matches(dataClass, transcodeClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }
    // Finding no match is an error here, while getTranscodeClasses returns an empty list instead.
    throw new IllegalArgumentException("No transcoder registered to transcode " + "from " + dataClass + " to " + transcodeClass);
  }

  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      Class<Z> dataClass,
      Class<R> transcodeClass) {
    List<Class<R>> transcodeClasses = new ArrayList<>();
    if (transcodeClass.isAssignableFrom(dataClass)) {
      transcodeClasses.add(transcodeClass);
      return transcodeClasses;
    }
    for (Entry<?, ?> entry : entries) {
      if (entry.matches(dataClass, transcodeClass)) {
        // Duplicates are skipped, so two transcoders registered for the same target list its class
        // once.
        if (!transcodeClasses.contains((Class<R>) entry.targetClass)) {
          transcodeClasses.add((Class<R>) entry.targetClass);
        }
      }
    }
    return transcodeClasses;
  }

  public synchronized <Z, R> void register(
      Class<Z> sourceClass,
      Class<R> targetClass,
      ResourceTranscoder<Z, R> transcoder) {
    entries.add(new Entry<>(sourceClass, targetClass, transcoder));
  }

  private static final class Entry<Z, R> {

    final Class<Z> sourceClass;

    final Class<R> targetClass;

    final ResourceTranscoder<Z, R> transcoder;

    Entry(
        Class<Z> sourceClass,
        Class<R> targetClass,
        ResourceTranscoder<Z, R> transcoder) {
      this.sourceClass = sourceClass;
      this.targetClass = targetClass;
      this.transcoder = transcoder;
    }

    public boolean matches(Class<?> dataClass, Class<?> transcodeClass) {
      // The entry's source must accept the data class, and its target must fit the requested
      // class. For example, an entry from Drawable matches BitmapDrawable data, and an entry to
      // BitmapDrawable matches a request for Drawable.
      return sourceClass.isAssignableFrom(dataClass) && transcodeClass
          .isAssignableFrom(targetClass);
    }
  }
}

package transcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a set of {@link ResourceTranscoder}s and classes for which they can transcode.
 *
 */
public class TranscoderRegistry {

  /**
   * Kept in registration order; lookups scan it front to back and the first match wins. Guarded by
   * this object's lock.
   */
  private final List<Entry<?, ?>> transcoders = new ArrayList<>();

  /**
   * Returns the {@link ResourceTranscoder} that can transcode from the given resource class
   * to the given transcode class.
   *
   * @param <Z> The type of the resource that will be transcoded. e.g. Bitmap.
   * @param <R> The type of resource that will be returned. e.g. Drawable.
   * @param resourceClass The class of the resource that will be transcoded. e.g. Bitmap.class.
   * @param transcodeClass The class of the resource that will be returned. e.g. Drawable.class
   */
  @SuppressWarnings("unchecked")
  public synchronized <Z, R> ResourceTranscoder<Z, R> get(
      Class<Z> resourceClass, Class<R> transcodeClass) {
    // For identity transformations we don't need to do anything and we know both classes match.
    if (transcodeClass.isAssignableFrom(resourceClass)) {
      // Checked before the registered entries, so a registered transcoder is never used when the
      // resource already is the requested type.
      return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
    }
    for (Entry<?, ?> entry : transcoders) {
      // For example, an entry registered as Bitmap to BitmapDrawable matches a request for Bitmap
      // to Drawable.
      if (entry.handles(resourceClass, transcodeClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }
    // A missing route is an error here, never a null.
    throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass
        + " to " + transcodeClass);
  }

  /**
   * Returns a list of classes that can be transcoded to from the given resource class into the
   * given transcode class.
   *
   * @param resourceClass The class that will be transcoded from
   * @param transcodeClass The class that will be transcoded to
   */
  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      Class<Z> resourceClass, Class<R> transcodeClass) {
    List<Class<R>> transcodeClasses = new ArrayList<>();
    // For identity transformations we don't need to do anything and we know both classes match.
    if (transcodeClass.isAssignableFrom(resourceClass)) {
      // Identity case: the list holds only transcodeClass.
      transcodeClasses.add(transcodeClass);
      return transcodeClasses;
    }
    for (Entry<?, ?> entry : transcoders) {
      if (entry.handles(resourceClass, transcodeClass)) {
        // Adds transcodeClass once per matching entry, so two matching entries give a list with it
        // twice. With no match the list is empty.
        transcodeClasses.add(transcodeClass);
      }
    }
    return transcodeClasses;
  }

  /**
   * Registers the given transcoder to transcode from the given resource class into the given
   * transcode class.
   *
   * @param resourceClass The class that the transcoder can transcode from
   * @param transcodeClass The class that the transcoder can transcode to
   * @param transcoder The transcoder that someone will be able to retrieve that can perform the
   *                   transcode
   */
  public synchronized <Z, R> void register(
      Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
    transcoders.add(
        new Entry<>(resourceClass, transcodeClass, transcoder));
  }

  private static final class Entry<Z, R> {
    private final Class<Z> fromClass;
    private final Class<R> toClass;
    final ResourceTranscoder<Z, R> transcoder;

    Entry(
        Class<Z> fromClass,
                Class<R> toClass,
                ResourceTranscoder<Z, R> transcoder) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.transcoder = transcoder;
    }

    /**
     * The registered source must be the requested class or a supertype of it. The registered
     * target must be the requested class or a subtype of it.
     */
    public boolean handles(Class<?> fromClass, Class<?> toClass) {
      return this.fromClass.isAssignableFrom(fromClass)
          && toClass.isAssignableFrom(this.toClass);
    }
  }

}

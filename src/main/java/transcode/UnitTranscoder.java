package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * A transcoder that returns the given resource directly. Used when no transcoding is necessary
 * because the resource class already matches the requested class.
 *
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  /**
   * A single stateless instance serves every type, because the type parameter is erased at
   * runtime.
   */
  private static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    return (ResourceTranscoder<Z, Z>) INSTANCE;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    // The input is returned as is. No copy is made and nothing is recycled.
    return toTranscode;
  }
}

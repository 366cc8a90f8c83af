package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transcoding one type of resource to another.
 *
 * @param <Z> The type of resource that will be transcoded. e.g. Bitmap
 * @param <R> The type of resource that will be returned. e.g.
 *     BitmapDrawable
 */
public interface ResourceTranscoder
  <Z, R> {
  /**
   * transcodes the given resource to a new resource of the given type.
   *
   * @param toTranscode The resource to transcode
   * @param options The options to apply when transcoding
   * @return A resource containing the transcoded data, or null if it can't be transcoded
   */
  Resource<R> transcode(Resource<Z> toTranscode, Options options);
}

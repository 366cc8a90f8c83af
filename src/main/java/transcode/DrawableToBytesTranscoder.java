package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * An {@link ResourceTranscoder} that converts {@link Drawable}s into byte arrays using the given
 * {@link ResourceTranscoder}s for bitmaps and gifs.
 */
public final class DrawableToBytesTranscoder
    implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableToBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  /**
   * Dispatches on the runtime type of the drawable. Neither branch recycles toTranscode here.
   */
  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // The Bitmap is pulled out of the drawable and rewrapped with the pool, so the bitmap
      // transcoder receives the Resource<Bitmap> it expects.
      return bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(),
              bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      // The same resource is handed on, only retyped by asGifResource.
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // We can only handle BitmapDrawables and GifDrawables.
      return null;
    }
  }

  /**
   * Casting through Resource<?> is needed because Java rejects a direct cast between the two
   * parameterised types.
   */
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(Resource<Drawable> toTranscode) {
    // Only called once the drawable is known to be a GifDrawable, so the cast is safe.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}

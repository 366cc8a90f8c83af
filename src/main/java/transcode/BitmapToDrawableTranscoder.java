/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource through Glide's
 * LazyBitmapDrawableResource, using the Resources supplied at construction; the options are
 * ignored.
 */
package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

/**
 * An {@link ResourceTranscoder} that translates Bitmaps into Drawables.
 *
 */
public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapToDrawableTranscoder(Resources resources) {
    // A null Resources is rejected here, so the failure comes at construction rather than at
    // transcode time.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}

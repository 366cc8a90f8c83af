package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import glide.stream.ByteArrayResource;

import java.io.ByteArrayOutputStream;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into byte arrays using
 * {@link Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
 *
 */
public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat compressFormat;
  private final int quality;

  /**
   * Constructs a new {@link BitmapToBytesTranscoder} that uses
   * {@link android.graphics.Bitmap.CompressFormat#JPEG} and a quality of 100.
   */
  public BitmapToBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  /**
   * Constructs a new {@link BitmapToBytesTranscoder} that uses the given {@link
   * Bitmap.CompressFormat} and quality.
   *
   * @param compressFormat The {@link Bitmap.CompressFormat}
   * @param quality The quality passed to
   *     {@link Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}
   */
  public BitmapToBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    // The stream grows as needed, so no size has to be estimated up front; toByteArray returns its
    // own array.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // Quality is on Bitmap.compress's 0 to 100 scale; lossless formats such as PNG ignore it.
    toTranscode.get().compress(compressFormat, quality, os);
    // Recycle only after compress has read the pixels; the Bitmap must not be touched after this.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}

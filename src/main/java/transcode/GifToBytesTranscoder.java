/*
 * Turns a GIF drawable resource into a byte array resource by reading the drawable's ByteBuffer
 * through Glide's ByteBufferUtil. The options are ignored, and the input resource is not recycled.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import glide.stream.ByteArrayResource;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}

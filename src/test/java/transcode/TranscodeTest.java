/*
 * Robolectric tests for BitmapToBytesTranscoder, which encodes a bitmap into PNG or JPEG bytes,
 * and for TranscoderRegistry, which picks a transcoder by resource class and target class. The
 * plain Application in @Config keeps any app-specific application class from running.
 */
package transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranscodeTest {

    /**
     * Makes a 4×3 opaque red bitmap and returns its bytes encoded at quality 90. BitmapPoolAdapter
     * is Glide's no-op pool, so nothing is pooled for reuse.
     */
    private static byte[] encode(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        return new BitmapToBytesTranscoder(format, 90)
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options()).get();
    }

    @Test
    public void bitmapBecomesPngOrJpegBytes() {
        byte[] png = encode(Bitmap.CompressFormat.PNG);
        // Every PNG file starts with the signature byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(4, back.getWidth());
        // PNG is lossless, so pixel (1,1) decodes back to the exact opaque red. Lossy JPEG is
        // checked only by its 0xFF 0xD8 start-of-image marker, since its colors would not compare
        // exactly.
        assertEquals(0xffff0000, back.getPixel(1, 1));

        byte[] jpeg = encode(Bitmap.CompressFormat.JPEG);
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(jpeg, 2));
    }

    @Test
    public void registryRoutesAndRejectsMissingRoute() {
        TranscoderRegistry registry = new TranscoderRegistry();
        BitmapToDrawableTranscoder toDrawable =
                new BitmapToDrawableTranscoder(RuntimeEnvironment.getApplication().getResources());
        registry.register(Bitmap.class, BitmapDrawable.class, toDrawable);

        // The transcoder was registered for BitmapDrawable but is found when asked for Drawable.
        // The registry therefore accepts an output class that is a subclass of the requested
        // target.
        assertSame(toDrawable, registry.get(Bitmap.class, Drawable.class));
        // When the resource and target classes are the same, the registry returns the
        // UnitTranscoder singleton without any registration.
        assertSame(UnitTranscoder.get(), registry.get(Bitmap.class, Bitmap.class));
        // Exactly one registered route matches Bitmap to Drawable.
        assertEquals(1, registry.getTranscodeClasses(Bitmap.class, Drawable.class).size());
        // With no route from Drawable to byte[], get throws IllegalArgumentException instead of
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> registry.get(Drawable.class, byte[].class));
    }
}

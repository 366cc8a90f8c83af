/*
 * One render thread draws a frame of 500 coloured circles per pass onto a 1280 by 720 ImageReader
 * surface and discards the image it produces. The running flag, cleared in onDestroy, ends the
 * loop. A RuntimeException from the surface ends it too, and the finally block releases the
 * surface and reader on every exit.
 */
package com.ro.settings.service.test;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

/**
 * Foreground service that loads the GPU: a thread draws frames on a hardware canvas of an off-screen surface
 * until the service is stopped.
 */
public class GPUStressService extends Service {
    private volatile boolean running;
    private Thread renderer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Id 2, distinct from the CPU service's 1, so both notifications can be shown together.
        CpuStressService.startInForeground(this, 2);
        running = true;
        renderer = new Thread(this::drawLoop, "gpu-stress");
        renderer.start();
    }

    private void drawLoop() {
        // Created on the render thread, so it is set up and released by the thread that uses it;
        // the reader holds at most two images.
        ImageReader reader = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2);
        Surface surface = reader.getSurface();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            for (int frame = 0; running; frame++) {
                Canvas canvas = surface.lockHardwareCanvas();
                canvas.drawColor(Color.BLACK);
                for (int i = 0; i < 500; i++) {
                    // Hue is (frame + i) mod 360; for example frame 10 and i 355 give hue 5, so
                    // the colours rotate each frame.
                    paint.setColor(Color.HSVToColor(new float[]{(frame + i) % 360, 1f, 1f}));
                    // For i 40 at frame 0: x is 1480 mod 1280 = 200, y is 2120 mod 720 = 680, and
                    // the radius is 40 + 40 = 80; radii run from 40 to 99.
                    canvas.drawCircle((i * 37 + frame) % 1280, (i * 53) % 720, 40 + i % 60, paint);
                }
                surface.unlockCanvasAndPost(canvas);
                // Acquiring and closing the latest image gives its buffer back, so the reader's
                // two-image queue does not fill.
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    image.close();
                }
            }
        } catch (RuntimeException e) {
            Log.w("GPUStressService", "drawing stopped", e);
        } finally {
            surface.release();
            reader.close();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // The loop ends through the running flag on its next pass.
        renderer.interrupt();
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

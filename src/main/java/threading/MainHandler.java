/*
 * Two static handlers: the main one is built when the class loads, and the background one is made
 * lazily on first request.
 */
package threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The app's main-thread handler and one background handler thread. */
public final class MainHandler {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static synchronized Handler getBackgroundHandler() {
        // Synchronized so that concurrent first calls start only one thread. The thread is never
        // quit, and runnables posted to it run one at a time in post order.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("settings-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static void runInBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    private MainHandler() {
    }
}

/*
 * Both overloads end in a post to the main thread, because a Toast must be made on a thread with a
 * looper. The string resource is resolved on the calling thread.
 */
package util;

import android.app.AppGlobals;
import android.content.Context;
import android.widget.Toast;

import threading.MainHandler;

/** Short toasts on the application context, shown on the main thread whatever thread calls. */
public final class ToastUtils {

    public static void show(int resId) {
        show(AppGlobals.getInitialApplication().getString(resId));
    }

    public static void show(String text) {
        Context context = AppGlobals.getInitialApplication();
        MainHandler.getMainHandler().post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    private ToastUtils() {
    }
}

/*
 * Asks the activity and window manager services, through their binder interfaces, to reapply the
 * display configuration. Every failure is logged and swallowed, so callers never see an exception.
 */
package display;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;

/**
 * Makes the system take up a changed display or key setting: refresh re-computes the current
 * configuration and sends it to the apps; reset first drops the forced size and density of the
 * built-in display, then refreshes.
 */
public final class DisplayConfigRefresher {
    private static final String TAG = "DisplayConfigRefresher";

    public static void refresh() {
        try {
            // Passing null asks the activity manager to rebuild the configuration from the
            // system's current values instead of applying a given one.
            ActivityManager.getService().updateConfiguration(null);
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "refresh failed", e);
        }
    }

    public static void reset() {
        try {
            IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
            windowManager.clearForcedDisplaySize(Display.DEFAULT_DISPLAY);
            // The density is cleared only for the current foreground user.
            windowManager.clearForcedDisplayDensityForUser(Display.DEFAULT_DISPLAY, ActivityManager.getCurrentUser());
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "reset failed", e);
        }
        // Runs even when clearing failed, so a partial reset still pushes whatever changed.
        refresh();
    }

    private DisplayConfigRefresher() {
    }
}

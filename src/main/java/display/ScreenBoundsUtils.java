/*
 * Reports the largest window bounds on the context's display, together with a count-based check
 * for more than one internal display.
 */
package display;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenBoundsUtils {

    /**
     * first: the bounds of the built-in screen; second: whether the device has a second built-in
     * panel (a second internal display).
     */
    public static Pair<Rect, Boolean> getPanelInfo(Context context) {
        Rect bounds = context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        int internal = 0;
        for (Display display : context.getSystemService(DisplayManager.class).getDisplays()) {
            if (display.getType() == Display.TYPE_INTERNAL) internal++;
        }
        // Example: one internal display plus an external one counts 1 and gives false, while two
        // internal panels give true.
        return Pair.create(bounds, internal > 1);
    }

    private ScreenBoundsUtils() {
    }
}

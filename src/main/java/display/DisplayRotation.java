/*
 * Keeps one WindowManager in a static field and reads the default display's rotation from it on
 * every call.
 */
package display;

import android.content.Context;
import android.view.WindowManager;

/** The built-in display's rotation (Surface.ROTATION_0 .. ROTATION_270). init must run first. */
public final class DisplayRotation {
    private static WindowManager windowManager;

    public static void init(Context context) {
        windowManager = context.getSystemService(WindowManager.class);
    }

    public static int getRotation() {
        // Before init, the field is null and this call throws NullPointerException.
        return windowManager.getDefaultDisplay().getRotation();
    }

    private DisplayRotation() {
    }
}

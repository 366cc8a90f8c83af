package display;

import device.DeviceFeatures;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * init must run before any method here, or windowManager is null and the call throws
 * NullPointerException.
 */
public class DisplayUtils {
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();
    private static WindowManager windowManager;

    public static Point getRealScreenSize() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int dpToPx(float dp) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the result is truncated, e.g. 10dp at density
        // 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(1, dp, displayMetrics);
    }

    public static void init(Context context) {
        // "window" is Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
    }

    public static boolean isNarrowAspect() {
        Point realScreenSize = getRealScreenSize();
        // Uses the real size including system bars; 1920x1600 gives 1.2 and counts, 1080x2400
        // gives 0.45 and does not.
        float ratio = (realScreenSize.x * 1.0f) / realScreenSize.y;
        return ratio > 1.1f && ratio < 1.4f;
    }

    public static boolean isFoldable() {
        return DeviceFeatures.isFoldable();
    }

    public static boolean isPhone() {
        return DeviceFeatures.isPhone();
    }

    public static boolean isLandscape() {
        return DeviceFeatures.isLandscape();
    }

    public static boolean isTv() {
        return DeviceFeatures.isTv();
    }

    public static boolean isChromebook() {
        return DeviceFeatures.isChromebook();
    }

    public static boolean isWatch() {
        return DeviceFeatures.isWatch();
    }
}

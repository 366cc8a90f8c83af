/*
 * Static display helpers covering screen size, unit conversion, measure-spec sizing and
 * device-type checks. init(context) must run first, because getRealScreenSize, dpToPx(float) and
 * isNarrowAspect read the stored WindowManager and throw NullPointerException until it is set. The
 * Resources-based converters, specSize and setViewDisabled do not use that state. The device-type
 * checks return DeviceFeatures' answers directly.
 */
package display;

import device.DeviceFeatures;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * One metrics object is shared by every dpToPx(float) call and refilled from the default
     * display each time, so its contents reflect the latest call.
     */
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();
    private static WindowManager windowManager;

    public static Point getRealScreenSize() {
        // getRealSize writes the full display size into the point, without subtracting any system
        // bars.
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int dpToPx(float dp) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        // The result is truncated, e.g. 10dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float dpToPx(float dp, Resources resources) {
        // This overload returns the unrounded float and takes density from the given Resources, so
        // it works without init.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float spToPx(float sp, Resources resources) {
        // SP units use the scaled density, so the result grows with the user's font scale as well
        // as screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * The size a view takes under measureSpec: the spec's size when exact, the default (capped by
     * the spec's size) when at most, the default when unspecified. A default of 0 means none.
     */
    public static int specSize(int measureSpec, int defaultSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                // For example, AT_MOST 300 with default 200 gives 200, and with default 0 gives
                // 300.
                return defaultSize > 0 ? Math.min(defaultSize, size) : size;
            default:
                return defaultSize;
        }
    }

    /** Disables the view when disabled is true, enables it otherwise. */
    public static void setViewDisabled(boolean disabled, View view) {
        view.setEnabled(!disabled);
    }

    public static void init(Context context) {
        // This stores the WindowManager in a static field that the three window-based methods read
        // later.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isNarrowAspect() {
        Point realScreenSize = getRealScreenSize();
        // The ratio is width over height: 1600x1200 gives 1.33 and returns true, while 1080x2400
        // gives 0.45 and returns false.
        float ratio = (realScreenSize.x * 1.0f) / realScreenSize.y;
        return ratio > 1.1f && ratio < 1.4f;
    }

    public static boolean isFoldable() {
        // This and the following checks forward to DeviceFeatures and add no logic of their own.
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

/*
 * Reads whether the device offers static image detection, and switches it off by writing a system
 * property. The single shared instance holds no state.
 */
package detection;

import android.os.SystemProperties;

/**
 * The device's static image detection (it guards the panel against a picture left standing).
 * The device runs the detection while its property is "1"; this shared instance stops it.
 */
public class ScreenStaticDetector {

    static final String SUPPORT_PROPERTY = "ro.settings.feature.static_image_detection";
    static final String ENABLE_PROPERTY = "persist.sys.static.detection.enable";

    private static final ScreenStaticDetector INSTANCE = new ScreenStaticDetector();

    private ScreenStaticDetector() {
    }

    public static ScreenStaticDetector getInstance() {
        return INSTANCE;
    }

    public static boolean isSupported() {
        return SystemProperties.getBoolean(SUPPORT_PROPERTY, false);
    }

    public void stop() {
        // A persist.sys property keeps its value across reboots, so the detection stays off until
        // something sets it back to "1".
        SystemProperties.set(ENABLE_PROPERTY, "0");
    }
}

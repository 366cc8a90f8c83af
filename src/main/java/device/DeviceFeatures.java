/*
 * Answers hardware and product questions from two sources: platform features through the running
 * application's package manager, and product flags through boolean system properties. Nothing is
 * cached, so each call asks again, at the cost of one property read or one package-manager query.
 */
package device;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

/**
 * What this device has. Flags that name a platform feature ask the package manager; every other
 * flag is one boolean system property, ro.settings.feature.&lt;name&gt;, set by the device image.
 */
public final class DeviceFeatures {

    /**
     * Example: flag("dual_screen") reads ro.settings.feature.dual_screen. A missing property, or
     * text that SystemProperties.getBoolean does not take as a boolean word such as 1, true, 0 or
     * false, gives false. ro. properties cannot change once set, so a flag holds for the whole
     * boot. ScreenStaticDetector reads a property in this namespace directly.
     */
    static boolean flag(String name) {
        return SystemProperties.getBoolean("ro.settings.feature." + name, false);
    }

    private static boolean hasSystemFeature(String feature) {
        // Goes through the running application's package manager, so these checks work only after
        // the application object exists.
        return AppGlobals.getInitialApplication().getPackageManager().hasSystemFeature(feature);
    }

    public static boolean isTv() { return hasSystemFeature(PackageManager.FEATURE_LEANBACK); }
    public static boolean isWatch() { return hasSystemFeature(PackageManager.FEATURE_WATCH); }
    /**
     * The feature name is matched exactly as written, and any other text reads as false.
     */
    public static boolean isChromebook() { return hasSystemFeature("org.chromium.arc.device_management"); }
    public static boolean isPhone() { return hasSystemFeature(PackageManager.FEATURE_TELEPHONY); }
    public static boolean isFoldable() { return hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE); }
    public static boolean isAudioSupported() { return hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT); }
    /**
     * Needs no context: it asks ActivityManager for the device's low-RAM status.
     */
    public static boolean isLowEndDevice() { return ActivityManager.isLowRamDeviceStatic(); }

    /**
     * From here on, each method reads the one ro.settings.feature property named in its call.
     * Renaming the text on either side makes the flag read false.
     */
    public static boolean hasAppLock() { return flag("app_lock"); }
    public static boolean hasDisplayPort() { return flag("display_port"); }
    public static boolean hasFixedVideoMode() { return flag("fixed_video_mode"); }
    public static boolean hasHdmiBacklightClass() { return flag("hdmi_backlight_class"); }
    public static boolean hasHdmiRotation() { return flag("hdmi_rotation"); }
    public static boolean hasLcdBacklightNode() { return flag("lcd_backlight_node"); }
    public static boolean hasLegacyVideoMode() { return flag("legacy_video_mode"); }
    public static boolean hasMultiVideoOutput() { return flag("multi_video_output"); }
    public static boolean hasSecondaryPanel() { return flag("secondary_panel"); }
    public static boolean hasSn3112lLed() { return flag("sn3112l_led"); }
    public static boolean hasVideoOutput() { return flag("video_output"); }
    public static boolean hasVledBacklight() { return flag("vled_backlight"); }
    public static boolean isBootAnimationAudioSupported() { return flag("boot_animation_audio_supported"); }
    public static boolean isBootAnimationSupported() { return flag("boot_animation_supported"); }
    public static boolean isCombinedPortDevice() { return flag("combined_port_device"); }
    public static boolean isCompactDevice() { return flag("compact_device"); }
    public static boolean isControllerStyleUnsupported() { return flag("controller_style_unsupported"); }
    public static boolean isDpAudioDevice() { return flag("dp_audio_device"); }
    public static boolean isDpAudioUnsupported() { return flag("dp_audio_unsupported"); }
    public static boolean isDpDevice() { return flag("dp_device"); }
    public static boolean isDualScreen() { return flag("dual_screen"); }
    public static boolean isFactoryTestSupported() { return flag("factory_test_supported"); }
    public static boolean isGamepadTestDevice() { return flag("gamepad_test_device"); }
    public static boolean isHandleModeDevice() { return flag("handle_mode_device"); }
    public static boolean isHandleModeUnsupported() { return flag("handle_mode_unsupported"); }
    public static boolean isLandscape() { return flag("landscape"); }
    public static boolean isMergedPortDevice() { return flag("merged_port_device"); }
    public static boolean isRP4PProject() { return flag("rp4p_project"); }
    public static boolean isRestricted() { return flag("restricted"); }
    public static boolean isSharedPortDevice() { return flag("shared_port_device"); }
    public static boolean isSupported() { return flag("supported"); }
    public static boolean isUnifiedPortDevice() { return flag("unified_port_device"); }
    public static boolean isVideoOutputDevice() { return flag("video_output_device"); }
    public static boolean reportsHdmiAsDp() { return flag("reports_hdmi_as_dp"); }
    public static boolean supportsExternDisplayCloseScreen() { return flag("supports_extern_display_close_screen"); }
    public static boolean supportsRdsDevice() { return flag("supports_rds_device"); }
    public static boolean usesDpSoundProperty() { return flag("uses_dp_sound_property"); }
    public static boolean usesExternalBacklight() { return flag("uses_external_backlight"); }
    public static boolean usesGpioBacklight() { return flag("uses_gpio_backlight"); }
    public static boolean usesPanelBacklight() { return flag("uses_panel_backlight"); }
}

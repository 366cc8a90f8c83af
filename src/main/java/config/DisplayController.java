/*
 * Declares each app setting as a static holder that bundles its store key, its store and its
 * default; callers read and write through these holders instead of raw keys. The holder
 * constructors only save fields, so this class can load at any time, while each get or set reaches
 * the store anew through the running application. The key strings are the persisted names:
 * changing one drops the stored value and cuts off anything that reads or observes the old key.
 */
package config;

import android.view.KeyEvent;

import config.KeyMappingHolder.FloatPreference;
import config.KeyMappingHolder.KeyMapping;
import config.KeyMappingHolder.KeyToggle;
import config.KeyMappingHolder.StringSetPreference;
import config.KeyMappingHolder.StringSetting;

/**
 * Every setting of the app, once. Settings whose key is observed as a Settings.System URI (the
 * triggers, the equalizer screen) or that only the device reads live in Settings.System; the app
 * lists that the system enforces live in Settings.Secure; the rest live in the default
 * SharedPreferences. Values are read and written through the running application.
 */
public final class DisplayController {

    // Settings.System
    public static final StringSetting BACKLIGHT_PWM = new StringSetting("backlight_pwm", true, "1");
    /**
     * Int settings in Settings.System read back their default when the key is missing or holds no
     * number. Reading never writes the default into the store.
     */
    public static final KeyMapping BATTERY_PROTECT_MODE = new KeyMapping("battery_protect_mode", true, 0);
    /**
     * Toggles in Settings.System are stored as 1 or 0, and any non-zero stored value reads as
     * true.
     */
    public static final KeyToggle LIMIT_CAPACITY_CHARGE = new KeyToggle("limit_capacity_charge", true, false);
    public static final KeyToggle CHARGE_SEPARATION = new KeyToggle("charge_separation", true, false);
    public static final KeyMapping CHARGE_SEPARATION_LEVEL = new KeyMapping("charge_separation_level", true, 80);
    public static final KeyMapping FAN_MODE = new KeyMapping("fan_mode", true, 1);
    public static final KeyMapping FAN_SETTING = new KeyMapping("fan_setting", true, 0);
    public static final KeyToggle FORCE_LANDSCAPE = new KeyToggle("force_landscape", true, false);
    public static final KeyToggle VIDEO_OUTPUT_FORCE_LANDSCAPE = new KeyToggle("video_output_force_landscape", true, false);
    public static final KeyMapping MODE_RESET = new KeyMapping("mode_reset", true, 0);
    public static final KeyMapping RESET_ON_CHANGE = new KeyMapping("reset_on_change", true, 0);
    public static final KeyMapping SETTING_RESET = new KeyMapping("setting_reset", true, 0);
    public static final KeyMapping screenAction = new KeyMapping("screen_action", true, 0);
    public static final KeyToggle SELINUX_ENFORCE = new KeyToggle("selinux_enforce", true, true);
    public static final KeyToggle turnOffScreenWhenVideoOutput = new KeyToggle("turn_off_screen_when_video_output", true, false);
    public static final KeyToggle keepScreenOn = new KeyToggle("keep_screen_on", true, false);
    public static final KeyToggle keepScreenOnWhenVideoOutput = new KeyToggle("keep_screen_on_when_video_output", true, false);
    public static final KeyMapping m1KeyCode = new KeyMapping("m1_key_code", true, KeyEvent.KEYCODE_BUTTON_C);
    public static final KeyMapping processLimit = new KeyMapping("process_limit", true, -1);
    /**
     * The equalizer screen works with the stored names equalizer_enabled and equalizer_preset, not
     * with these field names.
     */
    public static final KeyToggle enabledSetting = new KeyToggle("equalizer_enabled", true, false);
    public static final KeyMapping presetSetting = new KeyMapping("equalizer_preset", true, 1);

    // Settings.System, read by the device (status bar, USB notice, vibrator, input, key mapping)
    public static final KeyMapping m2KeyCode = new KeyMapping("m2_key_code", true, KeyEvent.KEYCODE_BUTTON_Z);
    public static final KeyMapping m1m2KeyCode = new KeyMapping("m1_m2_key_code", true, 0);
    /**
     * These defaults are plain ints handed back as they are when the key is unset; nothing here
     * converts them.
     */
    public static final KeyMapping selectKeyMapping = new KeyMapping("select_key_mapping", true, 314);
    public static final KeyMapping startKeyMapping = new KeyMapping("start_key_mapping", true, 315);
    public static final KeyMapping homeKeyMapping = new KeyMapping("home_key_mapping", true, 102);
    public static final KeyMapping backKeyMapping = new KeyMapping("back_key_mapping", true, 158);
    public static final KeyMapping triggerInputMode = new KeyMapping("trigger_input_mode", true, 0);
    public static final KeyMapping controllerStyle = new KeyMapping("controller_style", true, 0);
    public static final KeyToggle controllerStyleFirst = new KeyToggle("controller_style_first", true, true);
    public static final KeyToggle controllerStyleThird = new KeyToggle("controller_style_third", true, false);
    public static final KeyToggle autoDisconnectController = new KeyToggle("auto_disconnect_controller", true, false);
    public static final KeyToggle virtualJoystickEnabled = new KeyToggle("virtual_joystick_enabled", true, false);
    /**
     * Stored with Settings.System.putFloat, so the device side sees the value as decimal text such
     * as 0.6.
     */
    public static final FloatPreference vibrationStrength = new FloatPreference("vibration_strength", true, 0.6F);
    public static final KeyToggle networkSpeedInStatusBar = new KeyToggle("network_speed_in_status_bar", true, false);
    public static final KeyToggle usbConnectionNotice = new KeyToggle("usb_connection_notice", true, false);

    // Settings.Secure, beside the app lock's settings: lists that the system enforces
    public static final StringSetPreference excludeKeyFocusPackages = new StringSetPreference("exclude_key_focus_packages", true);
    public static final StringSetPreference lockAppPackages = new StringSetPreference("lock_app_packages", true);

    // Default SharedPreferences
    public static final StringSetting m1LaunchPackage = new StringSetting("m1_launch_package", false, "None");
    public static final KeyToggle preventHomeAccidentally = new KeyToggle("prevent_home_accidentally", false, false);
    public static final FloatPreference pointerSensitivityValue = new FloatPreference("pointer_sensitivity", false, 0.15F);
    public static final FloatPreference scrollSensitivityValue = new FloatPreference("scroll_sensitivity", false, 0.15F);
    public static final KeyToggle powerSavingEnabled = new KeyToggle("power_saving_enabled", false, false);
    public static final KeyToggle cleanForegroundProcesses = new KeyToggle("clean_foreground_processes", false, false);
    public static final KeyMapping delayedExecution = new KeyMapping("delayed_execution", false, 0);
    /**
     * Built with the one-argument constructor, these sets live in SharedPreferences and read as an
     * empty set when never saved.
     */
    public static final StringSetPreference ignoredPackages = new StringSetPreference("ignored_packages");
    public static final StringSetPreference whiteListPackages = new StringSetPreference("white_list_packages");
    public static final StringSetPreference autoLaunchPackages = new StringSetPreference("auto_launch_packages");
    public static final KeyToggle hideNavBar = new KeyToggle("hide_nav_bar_toggle", false, false);
    public static final KeyToggle preventHdmiConnectingReboot = new KeyToggle("prevent_hdmi_connecting_reboot", false, false);
    /**
     * Unlike the other SharedPreferences toggles here, this one defaults to on.
     */
    public static final KeyToggle FAN_RESTORE_ON_SCREEN_ON = new KeyToggle("fan_restore_on_screen_on", false, true);
    /**
     * FanControlClient follows the GPU zones only when this reads exactly "GPU". The default "CPU"
     * and any other text select the CPU zones.
     */
    public static final StringSetting thermalZone = new StringSetting("thermal_zone", false, "CPU");

    /**
     * No instances: the holders are reached only as static fields.
     */
    private DisplayController() {
    }
}

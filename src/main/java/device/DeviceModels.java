/*
 * Reads control-layout flags from ro.settings.model system properties, one property per method,
 * with no context and no caching.
 */
package device;

/**
 * The controls of this model (keys, triggers, joystick). Each flag is one boolean system property,
 * ro.settings.model.&lt;name&gt;, set by the device image.
 */
public final class DeviceModels {

    private static boolean flag(String name) {
        // Example: flag("m_keys") reads ro.settings.model.m_keys, and an unset property reads as
        // false. This helper is private and separate from DeviceFeatures.flag, whose namespace
        // differs.
        return android.os.SystemProperties.getBoolean("ro.settings.model." + name, false);
    }

    public static boolean hasAnalogTriggers() { return flag("analog_triggers"); }
    public static boolean hasDigitalTriggers() { return flag("digital_triggers"); }
    public static boolean hasDualTriggers() { return flag("dual_triggers"); }
    public static boolean hasFullKeySet() { return flag("full_key_set"); }
    public static boolean hasHallTriggers() { return flag("hall_triggers"); }
    public static boolean hasMKeys() { return flag("m_keys"); }
    public static boolean hasMenuKey() { return flag("menu_key"); }
    public static boolean hasRecessedHome() { return flag("recessed_home"); }
    public static boolean hasStickTriggers() { return flag("stick_triggers"); }
    public static boolean hasTouchHome() { return flag("touch_home"); }
    public static boolean hasTriggerKeys() { return flag("trigger_keys"); }
    public static boolean isBasicModel() { return flag("basic_model"); }
    public static boolean isClamshell() { return flag("clamshell"); }
    public static boolean isCompactModel() { return flag("compact_model"); }
    public static boolean isSlimModel() { return flag("slim_model"); }
    public static boolean supportsVirtualJoystick() { return flag("supports_virtual_joystick"); }
}

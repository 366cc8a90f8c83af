/*
 * A constant list of property names with no behaviour; the class cannot be instantiated.
 */
package logprop;

/** System properties that switch the device's extra logging on while a log capture runs. */
public final class LogPropKeys {
    public static final String[] KEYS = {
            "persist.sys.wifi.log.enable",
            "persist.sys.kernel.log.enable",
    };

    private LogPropKeys() {}
}

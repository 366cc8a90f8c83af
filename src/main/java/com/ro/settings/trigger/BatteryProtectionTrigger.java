/*
 * Mirrors two battery settings into qcom-battery sysfs nodes through shell echo commands. onChange
 * compares the incoming URI with each key's Settings.System URI to choose which nodes to write.
 */
package com.ro.settings.trigger;

import util.ShellUtils;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class BatteryProtectionTrigger extends SettingsObserverTrigger {

    public BatteryProtectionTrigger(Context context) {
        super(context, DisplayController.LIMIT_CAPACITY_CHARGE.getKey(), DisplayController.BATTERY_PROTECT_MODE.getKey());
    }

    @Override
    public void onChange(Uri uri) {
        if (uri.equals(Settings.System.getUriFor(DisplayController.LIMIT_CAPACITY_CHARGE.getKey()))) {
            // The boolean setting becomes 1 or 0 in limit_capacity_charge.
            ShellUtils.exec("echo " + (DisplayController.LIMIT_CAPACITY_CHARGE.getValue() ? "1" : "0") + " > /sys/class/qcom-battery/limit_capacity_charge");
        } else if (uri.equals(Settings.System.getUriFor(DisplayController.BATTERY_PROTECT_MODE.getKey()))) {
            // Modes 0 and 1 exclude each other. Each first writes 0 to the other node and then 1
            // to its own, so both nodes are never on at once. Any other mode value writes nothing.
            if (DisplayController.BATTERY_PROTECT_MODE.getValue() == 0) {
                ShellUtils.exec("echo 0 > /sys/class/qcom-battery/force_5v");
                ShellUtils.exec("echo 1 > /sys/class/qcom-battery/soh_protect");
            } else if (DisplayController.BATTERY_PROTECT_MODE.getValue() == 1) {
                ShellUtils.exec("echo 0 > /sys/class/qcom-battery/soh_protect");
                ShellUtils.exec("echo 1 > /sys/class/qcom-battery/force_5v");
            }
        }
    }
}

/*
 * Copies the BACKLIGHT_PWM setting into the sprd_backlight pwms sysfs node with a quoted shell
 * echo each time the settings observer for that key fires onTrigger.
 */
package com.ro.settings.trigger;

import util.ShellUtils;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;

public class BacklightPwmTrigger extends SettingsObserverTrigger {

    public BacklightPwmTrigger(Context context) {
        super(context, DisplayController.BACKLIGHT_PWM.getKey());
    }

    @Override
    public void onTrigger() {
        ShellUtils.exec("echo \"" + DisplayController.BACKLIGHT_PWM.getValue() + "\" > /sys/devices/platform/sprd_backlight/backlight/sprd_backlight/pwms");
    }
}

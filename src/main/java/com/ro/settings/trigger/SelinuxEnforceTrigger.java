/*
 * Writes 1 or 0 to the selinux enforce_start node through a shell echo, based on the boolean
 * SELINUX_ENFORCE setting, when the observer fires onTrigger.
 */
package com.ro.settings.trigger;

import util.ShellUtils;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;

public class SelinuxEnforceTrigger extends SettingsObserverTrigger {

    public SelinuxEnforceTrigger(Context context) {
        super(context, DisplayController.SELINUX_ENFORCE.getKey());
    }

    @Override
    public void onTrigger() {
        ShellUtils.exec(String.format("echo %1$s > /sys/fs/selinux/enforce_start", DisplayController.SELINUX_ENFORCE.getValue() ? 1 : 0));
    }

    /**
     * Answers true to the base class's triggerOnRegister hook.
     */
    @Override
    protected boolean triggerOnRegister() {
        return true;
    }
}

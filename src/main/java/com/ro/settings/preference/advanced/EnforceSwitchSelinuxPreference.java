package com.ro.settings.preference.advanced;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BaseSwitchPreference;
import config.DisplayController;

public class EnforceSwitchSelinuxPreference extends BaseSwitchPreference {

    public EnforceSwitchSelinuxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // z0 receives the SELinux state's isDefault() value, read once at construction.
        z0(DisplayController.SELINUX_ENFORCE.getKey());
        refreshState();
    }

    public void refreshState() {
        setTitle(2131755530);
        T0(DisplayController.SELINUX_ENFORCE.get());
    }

    @Override
    protected boolean j0(boolean on) {
        // Always returns true after passing the new value to setEnforcing.
        DisplayController.SELINUX_ENFORCE.set(on);
        return true;
    }
}

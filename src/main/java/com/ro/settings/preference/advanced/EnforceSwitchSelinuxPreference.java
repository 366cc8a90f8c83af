package com.ro.settings.preference.advanced;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BaseSwitchPreference;
import display.DisplayController;

public class EnforceSwitchSelinuxPreference extends BaseSwitchPreference {

    public EnforceSwitchSelinuxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setKey receives the SELinux state's isDefault() value (the setting's key), read once at construction.
        setKey(DisplayController.selinuxState.isDefault());
        refreshState();
    }

    public void refreshState() {
        setTitle(2131755530);
        setChecked(DisplayController.selinuxState.isEnforcing());
    }

    @Override
    protected boolean persistBoolean(boolean on) {
        // Always returns true after passing the new value to setEnforcing.
        DisplayController.selinuxState.setEnforcing(on);
        return true;
    }
}

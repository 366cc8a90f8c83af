package com.ro.settings.preference.advanced;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;
import config.DisplayController;

public class EnforceSwitchSelinuxPreference extends BaseSwitchPreference {

    public EnforceSwitchSelinuxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setKey receives the SELinux setting's key, read once at construction.
        setKey(DisplayController.SELINUX_ENFORCE.getKey());
        refreshState();
    }

    public void refreshState() {
        setTitle(R.string.selinux_enforce_title);
        setChecked(DisplayController.SELINUX_ENFORCE.get());
    }

    @Override
    protected boolean persistBoolean(boolean on) {
        // Always returns true after passing the new value to the setting.
        DisplayController.SELINUX_ENFORCE.set(on);
        return true;
    }
}

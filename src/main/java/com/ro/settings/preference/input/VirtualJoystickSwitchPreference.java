package com.ro.settings.preference.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ro.settings.preference.base.BaseSwitchPreference;

import device.DeviceModels;
import config.DisplayController;
import config.KeyMappingHolder;

/**
 * The listener registered in T() is removed in Z().
 */
public class VirtualJoystickSwitchPreference extends BaseSwitchPreference implements SharedPreferences.OnSharedPreferenceChangeListener {
    public VirtualJoystickSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        L0(DeviceModels.supportsVirtualJoystick());
        z0("VirtualJoystickSwitchPref");
    }

    @Override
    public void T() {
        super.T();
        F().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void Z() {
        super.Z();
        F().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected boolean j0(boolean newValue) {
        // The sensitivity entry follows the switch: turning off passes 0, turning on passes null.
        Preference depended = o("VirtualJoystickPref");
        if (depended != null) {
            depended.L0(newValue);
            depended.i(newValue ? null : Integer.valueOf(0));
        }

        KeyMappingHolder.KeyToggle st = DisplayController.virtualJoystickEnabled;
        // Writes only when the value actually differs.
        if(st.get() != newValue) {
            st.set(newValue);
        }
        return super.j0(newValue);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // Only this switch's own key re-reads virtualJoystickEnabled, keeping the switch and the
        // setting in step.
        if ("VirtualJoystickSwitchPref".equals(key)) {
            T0(DisplayController.virtualJoystickEnabled.get());
        }
    }
}

/*
 * A switch that turns the virtual joystick on and off. It keeps
 * DisplayController.virtualJoystickEnabled, the visibility of the sensitivity preference and the
 * applied sensitivity in step. Shown only on devices supporting a virtual joystick. The checked
 * state follows the controller whenever its own key changes in SharedPreferences.
 */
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
 * The listener registered in onAttached() is removed in onDetached().
 */
public class VirtualJoystickSwitchPreference extends BaseSwitchPreference implements SharedPreferences.OnSharedPreferenceChangeListener {
    public VirtualJoystickSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisible(DeviceModels.supportsVirtualJoystick());
        setKey("VirtualJoystickSwitchPref");
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        // Looks up the sibling by key. It is null when that preference is not in the same
        // hierarchy, and then only the controller and storage are updated.
        Preference sensitivityPref = findPreferenceInHierarchy("VirtualJoystickPref");
        if (sensitivityPref != null) {
            sensitivityPref.setVisible(newValue);
            // callChangeListener runs VirtualJoystickPreference.onPreferenceChange. Null restores
            // the bar's current sensitivity, and 0 applies sensitivity 0.0.
            sensitivityPref.callChangeListener(newValue ? null : Integer.valueOf(0));
        }

        KeyMappingHolder.KeyToggle joystickEnabled = DisplayController.virtualJoystickEnabled;
        // Writes to the controller only when the value actually differs.
        if(joystickEnabled.get() != newValue) {
            joystickEnabled.set(newValue);
        }
        // Stores the boolean under "VirtualJoystickSwitchPref", which syncJoystickSetting reads.
        return super.persistBoolean(newValue);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        if ("VirtualJoystickSwitchPref".equals(key)) {
            // Re-reads the controller, so the switch shows the controller's value rather than the
            // stored boolean.
            setChecked(DisplayController.virtualJoystickEnabled.get());
        }
    }
}

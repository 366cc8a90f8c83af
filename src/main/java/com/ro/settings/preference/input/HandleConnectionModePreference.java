/*
 * Switch stored directly in the persist.sys.handle.mode system property, shown on DP audio
 * devices, on DP devices not marked unsupported, or on handle-mode devices.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BaseSwitchPreference;

import device.DeviceFeatures;

public class HandleConnectionModePreference extends BaseSwitchPreference {

    public HandleConnectionModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisible(DeviceFeatures.isDpAudioDevice() || (DeviceFeatures.isDpDevice() && !DeviceFeatures.isHandleModeUnsupported()) || DeviceFeatures.isHandleModeDevice());
        refreshModeState();
    }

    public void refreshModeState() {
        // Checked only for 1; an unset property defaults to 0, and any other value reads as off.
        setChecked(SystemProperties.getInt("persist.sys.handle.mode", 0) == 1);
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        SystemProperties.set("persist.sys.handle.mode", newValue ? "1" : "0");
        return true;
    }
}

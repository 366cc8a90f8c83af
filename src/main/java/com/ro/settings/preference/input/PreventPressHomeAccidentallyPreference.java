package com.ro.settings.preference.input;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import device.DeviceModels;
import config.DisplayController;
import display.DisplayUtils;

/**
 * Switch mirroring DisplayController.preventHomeAccidentally: the stored value is shown, and each
 * toggle writes straight through.
 */
public class PreventPressHomeAccidentallyPreference extends BaseSwitchPreference {
    public PreventPressHomeAccidentallyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any one of these device traits is enough to pass false.
        if(DisplayUtils.isTv()
                || DeviceModels.hasFullKeySet()
                || DeviceModels.hasRecessedHome() || DeviceModels.supportsVirtualJoystick()
                || DeviceModels.hasTouchHome() || DeviceModels.hasMenuKey()
                || DeviceModels.isClamshell()) {
            L0(false);
        } else {
            L0(true);
        }

        bindPreferenceState();
    }

    public void bindPreferenceState() {
        J0(R.string.input_prevent_press_home_accidentally_preference_title);
        G0(R.string.input_prevent_press_home_accidentally_preference_summary);
        T0(DisplayController.preventHomeAccidentally.get());
    }

    /**
     * The new value is saved before the change is accepted.
     */
    @Override
    protected boolean j0(boolean newValue) {
        DisplayController.preventHomeAccidentally.set(newValue);
        return true;
    }
}

/*
 * A switch bound to DisplayController.preventHomeAccidentally. It is shown only on devices that
 * are not a TV and have none of the listed key or form traits.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import device.DeviceModels;
import config.DisplayController;
import display.DisplayUtils;

public class PreventPressHomeAccidentallyPreference extends BaseSwitchPreference {
    public PreventPressHomeAccidentallyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(DisplayUtils.isTv()
                || DeviceModels.hasFullKeySet()
                || DeviceModels.hasRecessedHome() || DeviceModels.supportsVirtualJoystick()
                || DeviceModels.hasTouchHome() || DeviceModels.hasMenuKey()
                || DeviceModels.isClamshell()) {
            setVisible(false);
        } else {
            setVisible(true);
        }

        // Title, summary and initial checked state are set in code, with the state read from the
        // controller.
        bindPreferenceState();
    }

    public void bindPreferenceState() {
        setTitle(R.string.input_prevent_press_home_accidentally_preference_title);
        setSummary(R.string.input_prevent_press_home_accidentally_preference_summary);
        setChecked(DisplayController.preventHomeAccidentally.get());
    }

    /**
     * Writes to the controller and reports success without calling super, so this override stores
     * nothing in SharedPreferences.
     */
    @Override
    protected boolean persistBoolean(boolean newValue) {
        DisplayController.preventHomeAccidentally.set(newValue);
        return true;
    }
}

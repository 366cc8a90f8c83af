/*
 * Preference that opens the gamepad test through an intent built by SettingsStringProvider for its
 * action string, shown on gamepad-test devices or when it is already visible.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceFeatures;
import common.SettingsStringProvider;

public class GamepadTestPreference extends BasePreference {

    public GamepadTestPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // isVisible() is also OR-ed into the device check passed to setVisible below.
        if (isVisible()) {
            // Done only when the preference starts out visible: no widget layout, and icon space
            // reserved.
            setWidgetLayoutResource(0);
            setIconSpaceReserved(true);
        }

        setVisible(DeviceFeatures.isGamepadTestDevice() || isVisible());
        setKey(context.getString(R.string.show_input_test_key));
        setTitle(R.string.show_input_test_title);
        setIntent(SettingsStringProvider.forAction(getContext(), "settings.atcion.start.gamepad.test"));
    }

}

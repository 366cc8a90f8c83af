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

        // P() is also OR-ed into the device check passed to L0 below.
        if (P()) {
            M0(0);
            x0(true);
        }

        L0(DeviceFeatures.isGamepadTestDevice() || P());
        z0(context.getString(R.string.show_input_test_key));
        J0(R.string.show_input_test_title);
        // The action string comes from SettingsStringProvider rather than being used as a literal.
        y0(SettingsStringProvider.forAction(p(), "settings.atcion.start.gamepad.test"));
    }

}

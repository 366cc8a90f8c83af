package com.ro.settings.preference.input;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.InputControlActivity;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceFeatures;

/**
 * Opens InputControlActivity. The device condition is the negation of the isGamepadTestDevice
 * check that GamepadTestPreference uses.
 */
public class InputControlPreference extends BasePreference {

    public InputControlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        L0(!DeviceFeatures.isGamepadTestDevice());
        J0(R.string.pref_input_device_control);
    }

    @Override
    protected void X() {
        super.X();

        Context context = p();
        context.startActivity(new Intent(context, InputControlActivity.class));
    }

}

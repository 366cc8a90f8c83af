/*
 * Entry that opens InputControlActivity on click and is hidden whenever
 * DeviceFeatures.isGamepadTestDevice() returns true, the same check GamepadTestPreference uses to
 * show itself.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.InputControlActivity;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceFeatures;

public class InputControlPreference extends BasePreference {

    public InputControlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisible(!DeviceFeatures.isGamepadTestDevice());
        setTitle(R.string.pref_input_device_control);
    }

    @Override
    protected void onClick() {
        super.onClick();

        Context context = getContext();
        context.startActivity(new Intent(context, InputControlActivity.class));
    }

}

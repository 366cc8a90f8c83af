/*
 * Switch backed by DisplayController.autoDisconnectController: the constructor copies its value
 * into the checked state, and each toggle writes the new value back.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import com.ro.settings.R;

import config.DisplayController;

public class AutoDisconnectControllerPreference extends SwitchPreference {
    public AutoDisconnectControllerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTitle(R.string.auto_disconnect_controller_pref_title);
        applyAutoDisconnectSummary();
        applyAutoDisconnectState();
    }

    private void applyAutoDisconnectState() {
        setChecked(DisplayController.autoDisconnectController.getValue());
    }

    private void applyAutoDisconnectSummary() {
        setSummary(R.string.auto_disconnect_controller_pref_description);
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        // Returns true without super, so the SwitchPreference's own storage is never written and
        // the value is read only in the constructor.
        DisplayController.autoDisconnectController.setValue(newValue);
        return true;
    }
}

/*
 * Switch preference that mirrors and controls the secondary display's power. It is visible only
 * when that display is available, reads the power state when attached, follows video output
 * changes, and writes each toggle to the display instead of to storage.
 */
package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import listener.VideoOutputListener;

import output.SecondaryDisplay;

public class SecondaryPowerSwitchPref extends BaseSwitchPreference implements VideoOutputListener {
    public SecondaryPowerSwitchPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setVisible(SecondaryDisplay.isAvailable());
        this.setTitle(R.string.secondary_power_switch_title);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Paired with stopListening in onDetached. The checked state is read from the display
        // after listening starts.
        this.startListening();
        this.setChecked(SecondaryDisplay.instance.isPowerOn());
    }

    @Override
    public void onDetached() {
        super.onDetached();
        this.stopListening();
    }

    @Override
    public void onVideoOutputChanged(String name, boolean connected) {
        this.setChecked(connected);
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        SecondaryDisplay.instance.setPowerOn(newValue);
        this.setSummary(newValue ? R.string.on : R.string.off);
        return true;
    }
}

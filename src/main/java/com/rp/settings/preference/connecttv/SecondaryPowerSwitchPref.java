package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BaseSwitchPreference;

import listener.VideoOutputListener;

import output.SecondaryDisplay;

public class SecondaryPowerSwitchPref extends BaseSwitchPreference implements VideoOutputListener {
    public SecondaryPowerSwitchPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setVisible(SecondaryDisplay.isAvailable());
        this.setTitle(2131755312);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        this.startListening();
        // The power state is read from SecondaryDisplay each time this runs, not from stored
        // preferences.
        this.setChecked(SecondaryDisplay.instance.isPowerOn());
    }

    @Override
    public void onDetached() {
        super.onDetached();
        this.stopListening();
    }

    @Override
    public void onVideoOutputChanged(String s, boolean b) {
        this.setChecked(b);
    }

    @Override
    protected boolean persistBoolean(boolean b) {
        SecondaryDisplay.instance.setPowerOn(b);
        this.setSummary(b ? 2131755400 : 2131755368);
        return true;
    }
}

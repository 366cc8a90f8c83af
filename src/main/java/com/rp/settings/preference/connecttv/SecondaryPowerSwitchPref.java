package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BaseSwitchPreference;

import listener.VideoOutputListener;

import output.SecondaryDisplay;

public class SecondaryPowerSwitchPref extends BaseSwitchPreference implements VideoOutputListener {
    public SecondaryPowerSwitchPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.L0(SecondaryDisplay.isAvailable());
        this.J0(2131755312);
    }

    @Override
    public void T() {
        super.T();
        this.e();
        // The power state is read from SecondaryDisplay each time this runs, not from stored
        // preferences.
        this.T0(SecondaryDisplay.instance.isPowerOn());
    }

    @Override
    public void Z() {
        super.Z();
        this.g();
    }

    @Override
    public void onSwitchStateChanged(String s, boolean b) {
        this.T0(b);
    }

    @Override
    protected boolean j0(boolean b) {
        SecondaryDisplay.instance.setPowerOn(b);
        this.G0(b ? 2131755400 : 2131755368);
        return true;
    }
}

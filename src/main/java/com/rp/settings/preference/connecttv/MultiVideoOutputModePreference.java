package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.preference.connecttv.MultiBaseVideoModePref;

import device.DeviceFeatures;

public class MultiVideoOutputModePreference extends MultiBaseVideoModePref {
    public MultiVideoOutputModePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setVisible(DeviceFeatures.hasMultiVideoOutput());
    }

    @Override
    protected void initChoices() {
        // Choice values come from a single array resource.
        this.choiceValues = this.getContext().getResources().getStringArray(2130903062);
    }

    @Override
    protected String formatChoice(int... ports) {
        return "RDS";
    }

    @Override
    protected int getTitleResId() {
        return 2131755484;
    }
}

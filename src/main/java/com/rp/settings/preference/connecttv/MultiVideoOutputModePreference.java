/*
 * Video mode preference for devices with multiple video outputs. It is visible only when that
 * feature is present, takes its choice values from a string array resource, and formatChoice
 * returns "RDS".
 */
package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.connecttv.MultiBaseVideoModePref;

import device.DeviceFeatures;

public class MultiVideoOutputModePreference extends MultiBaseVideoModePref {
    public MultiVideoOutputModePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setVisible(DeviceFeatures.hasMultiVideoOutput());
    }

    @Override
    protected void initChoices() {
        this.choiceValues = this.getContext().getResources().getStringArray(R.array.multi_video_output_mode_choices);
    }

    @Override
    protected String formatChoice(int... index) {
        // The index arguments are ignored; every call returns the same string.
        return "RDS";
    }

    @Override
    protected int getTitleResId() {
        return R.string.video_output_resolution_title;
    }
}

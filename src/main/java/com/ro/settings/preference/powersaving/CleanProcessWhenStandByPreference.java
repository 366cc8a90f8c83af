/*
 * Plain preference that shows a title and opens a new AppSettingsDialog on each tap, after the
 * base click handling; it stores no value of its own.
 */
package com.ro.settings.preference.powersaving;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ro.settings.R;

import settings.AppSettingsDialog;

public class CleanProcessWhenStandByPreference extends Preference {
    public CleanProcessWhenStandByPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTitle(R.string.power_settings_clean_when_sleep);
    }

    @Override
    protected void onClick() {
        super.onClick();
        new AppSettingsDialog(getContext()).show();
    }
}

/*
 * Switch that mirrors the foreground-process cleaning flag held by DisplayController. Its key is
 * taken from that flag, it starts checked as the flag is, and it is enabled only while power
 * saving is on. Each persisted change is written to the flag first and then passed to the base
 * class's own persistence.
 */
package com.ro.settings.preference.powersaving;

import android.content.Context;
import android.util.AttributeSet;

import config.DisplayController;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

public class AllowTheCleaningOfForegroundProcesses extends BaseSwitchPreference {
    public AllowTheCleaningOfForegroundProcesses(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setKey(DisplayController.cleanForegroundProcesses.getKey());
        initPreference();
    }

    private void initPreference() {
        setTitle(R.string.dialog_allow_ground_clean_title);
        setEnabled(DisplayController.powerSavingEnabled.get());
        setChecked(DisplayController.cleanForegroundProcesses.get());
    }

    /**
     * The flag is set before the base call, so DisplayController holds the new state whatever the
     * base persistence returns.
     */
    @Override
    protected boolean persistBoolean(boolean newState) {
        DisplayController.cleanForegroundProcesses.set(newState);
        return super.persistBoolean(newState);
    }
}

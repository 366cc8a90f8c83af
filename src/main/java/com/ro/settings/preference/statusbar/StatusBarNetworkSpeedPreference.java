/*
 * Switch tied to the status-bar network-speed flag in DisplayController. It starts checked as the
 * flag is and writes each change straight to the flag. No key is set, and persistBoolean reports
 * success without calling the base class.
 */
package com.ro.settings.preference.statusbar;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

public class StatusBarNetworkSpeedPreference extends BaseSwitchPreference {

    public StatusBarNetworkSpeedPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPreference();
    }

    public void initPreference() {
        setTitle(R.string.network_speed_title);
        setChecked(config.DisplayController.networkSpeedInStatusBar.get());
    }

    @Override
    protected boolean persistBoolean(boolean on) {
        config.DisplayController.networkSpeedInStatusBar.set(on);
        return true;
    }

}

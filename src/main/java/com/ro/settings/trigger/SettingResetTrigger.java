/*
 * Calls DisplayConfigRefresher.reset() when the observer on the SETTING_RESET key fires onTrigger,
 * without reading the setting's value.
 */
package com.ro.settings.trigger;

import display.DisplayConfigRefresher;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;

public class SettingResetTrigger extends SettingsObserverTrigger {

    public SettingResetTrigger(Context context) {
        super(context, DisplayController.SETTING_RESET.getKey());
    }

    @Override
    public void onTrigger() {
        DisplayConfigRefresher.reset();
    }
}

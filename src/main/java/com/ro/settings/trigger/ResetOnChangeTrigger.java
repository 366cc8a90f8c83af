/*
 * Calls DisplayConfigRefresher.refresh() whenever the observer on the RESET_ON_CHANGE key fires
 * onTrigger; the setting's value is never read here.
 */
package com.ro.settings.trigger;

import display.DisplayConfigRefresher;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;

public class ResetOnChangeTrigger extends SettingsObserverTrigger {

    public ResetOnChangeTrigger(Context context) {
        super(context, DisplayController.RESET_ON_CHANGE.getKey());
    }

    @Override
    public void onTrigger() {
        DisplayConfigRefresher.refresh();
    }
}

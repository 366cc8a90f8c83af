/*
 * Calls DisplayConfigRefresher.reset() whenever the observer on the MODE_RESET key fires
 * onTrigger; the setting's value is never read.
 */
package com.ro.settings.trigger;

import display.DisplayConfigRefresher;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;

public class ModeResetTrigger extends SettingsObserverTrigger {

    public ModeResetTrigger(Context context) {
        super(context, DisplayController.MODE_RESET.getKey());
    }

    @Override
    public void onTrigger() {
        DisplayConfigRefresher.reset();
    }
}

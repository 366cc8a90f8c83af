/*
 * Refreshes the display configuration through DisplayConfigRefresher each time the screenAction
 * setting changes.
 */
package com.ro.settings.trigger;

import android.content.Context;

import observer.SettingsObserverTrigger;

import config.DisplayController;

import display.DisplayConfigRefresher;

public class ScreenActionTrigger extends SettingsObserverTrigger{
    public ScreenActionTrigger(Context context) {
        super(context, DisplayController.screenAction.getKey());
    }
    @Override
    public void onTrigger() {
        DisplayConfigRefresher.refresh();
    }
}

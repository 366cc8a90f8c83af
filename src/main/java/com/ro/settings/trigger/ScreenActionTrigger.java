package com.ro.settings.trigger;

import android.content.Context;

import I1.BaseTrigger;

import config.DisplayController;

import display.DisplayConfigRefresher;

public class ScreenActionTrigger extends BaseTrigger{
    public ScreenActionTrigger(Context context) {
        super(context, DisplayController.screenAction.getKey());
    }
    @Override
    public void onValueChanged() {
        // Changes to screenAction take effect through a display config refresh.
        DisplayConfigRefresher.refresh();
    }
}

/*
 * When keepScreenOnWhenVideoOutput changes and the monitor reports DisplayPort or HDMI as
 * connected, copies its value into keepScreenOn; with no external display attached, the change is
 * left unapplied.
 */
package com.ro.settings.trigger;

import android.content.Context;

import observer.SettingsObserverTrigger;

import config.DisplayController;

import com.ro.settings.utils.VideoOutputPortStatusMonitor;

public class VideoOutputPortTrigger extends SettingsObserverTrigger {
    public VideoOutputPortTrigger(Context context) {
        super(context, DisplayController.keepScreenOnWhenVideoOutput.getKey());
    }

    @Override
    public void onTrigger() {
        // Reads displayPortConnected, not dpLinked, for the DP side.
        if (VideoOutputPortStatusMonitor.getInstance().isDisplayPortConnected() || VideoOutputPortStatusMonitor.getInstance().isHdmiConnected()) {
            // 外接显示时同步屏幕常亮设置
            DisplayController.keepScreenOn.setValue(DisplayController.keepScreenOnWhenVideoOutput.getValue());
        }
    }
}

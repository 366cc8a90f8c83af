/*
 * When triggered, copies the VIDEO_OUTPUT_FORCE_LANDSCAPE value into FORCE_LANDSCAPE, but only
 * while a DisplayPort or HDMI output is connected.
 */
package com.ro.settings.trigger;

import android.content.Context;

import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import config.DisplayController;
import observer.SettingsObserverTrigger;

public class VideoOutputForceLandscapeTrigger extends SettingsObserverTrigger {

    public VideoOutputForceLandscapeTrigger(Context context) {
        super(context, DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.getKey());
    }

	@Override
    public void onTrigger() {
        // With neither output connected nothing is written, and FORCE_LANDSCAPE keeps its current
        // value.
        if (VideoOutputPortStatusMonitor.getInstance().isDisplayPortConnected() || VideoOutputPortStatusMonitor.getInstance().isHdmiConnected()) {
            DisplayController.FORCE_LANDSCAPE.setValue(DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.getValue());
        }
    }

}

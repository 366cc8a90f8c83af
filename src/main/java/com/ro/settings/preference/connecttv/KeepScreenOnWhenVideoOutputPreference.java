package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;
import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import device.DeviceFeatures;
import config.DisplayController;
import display.DisplayRotation;

/**
 * Switch bound to DisplayController.keepScreenOnWhenVideoOutput.
 */
public class KeepScreenOnWhenVideoOutputPreference extends BaseSwitchPreference {

    public KeepScreenOnWhenVideoOutputPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshKeepScreenState();
    }

    public void refreshKeepScreenState() {
        setTitle(R.string.keep_creen_on_when_output_video_title);
        setChecked(DisplayController.keepScreenOnWhenVideoOutput.getValue());
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {

        DisplayController.keepScreenOnWhenVideoOutput.setValue(newValue);

        // Acts only when turning on, on video-output devices. keepScreenOnActive is set at once if
        // the connected port matches the rotation: DP with 1, HDMI with 0. Turning off never
        // clears it here.
        if ((DeviceFeatures.isVideoOutputDevice() || DeviceFeatures.isDpAudioDevice() || DeviceFeatures.isDpDevice()) && newValue) {
            int orientation = DisplayRotation.getRotation();
            if (VideoOutputPortStatusMonitor.getInstance().isDisplayPortConnected() && orientation == 1
                    || VideoOutputPortStatusMonitor.getInstance().isHdmiConnected() && orientation == 0) {
                DisplayController.keepScreenOn.setValue(true);
            }
        }

        return true;
    }
}

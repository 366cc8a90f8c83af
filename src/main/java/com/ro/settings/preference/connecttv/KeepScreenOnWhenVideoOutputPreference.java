package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;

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
        // the connected port matches the rotation: DP with ROTATION_90, HDMI with ROTATION_0.
        // Turning off never clears it here.
        if ((DeviceFeatures.isVideoOutputDevice() || DeviceFeatures.isDpAudioDevice() || DeviceFeatures.isDpDevice()) && newValue) {
            int rotation = DisplayRotation.getRotation();
            if (VideoOutputPortStatusMonitor.getInstance().isDisplayPortConnected() && rotation == Surface.ROTATION_90
                    || VideoOutputPortStatusMonitor.getInstance().isHdmiConnected() && rotation == Surface.ROTATION_0) {
                DisplayController.keepScreenOn.setValue(true);
            }
        }

        return true;
    }
}

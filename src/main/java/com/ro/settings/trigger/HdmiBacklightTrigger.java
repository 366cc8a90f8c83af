/*
 * Reacts to each change of turnOffScreenWhenVideoOutput along one of two paths. Devices using none
 * of the panel, GPIO or external-without-LCD-node backlights get the inverted flag written to an
 * HDMI lcdbl sysfs node. All other devices read the connection state from the
 * VideoOutputPortStatusMonitor singleton and call its static backlight helpers, which update the
 * shared static backlightOn flag. The monitor's init must have run first, or getInstance returns
 * null here.
 */
package com.ro.settings.trigger;

import android.content.Context;
import android.provider.Settings;

import observer.SettingsObserverTrigger;

import device.DeviceFeatures;
import util.ShellUtils;

import config.DisplayController;

import com.ro.settings.utils.VideoOutputPortStatusMonitor;

/**
 * Applies turnOffScreenWhenVideoOutput to the backlight, choosing a sysfs node or the
 * VideoOutputPortStatusMonitor helpers by device type.
 */
public class HdmiBacklightTrigger extends SettingsObserverTrigger {
    private Context context;
    public HdmiBacklightTrigger(Context context) {
        super(context, DisplayController.turnOffScreenWhenVideoOutput.getKey());
       this.context = context;
    }
    @Override
    public void onTrigger() {
        // Example: an external backlight with an LCD backlight node and neither panel nor GPIO
        // gives !(true && false) = true, so the sysfs path is taken; without the node the branch
        // below runs instead.
        if (!DeviceFeatures.usesPanelBacklight() && !DeviceFeatures.usesGpioBacklight() && !(DeviceFeatures.usesExternalBacklight() && !DeviceFeatures.hasLcdBacklightNode())) {
            if (DeviceFeatures.hasHdmiBacklightClass()) {
                // Writes 0 while the setting is on and 1 while it is off.
                ShellUtils.exec("echo \"" + (!DisplayController.turnOffScreenWhenVideoOutput.getValue() ? 1 : 0) + "\" >/sys/class/hdmi/backlight/lcdbl");
            } else {
                ShellUtils.exec("echo \"" + (!DisplayController.turnOffScreenWhenVideoOutput.getValue() ? 1 : 0) + "\" >/sys/hdmi/lcdbl");
            }
        } else {
            boolean connected = VideoOutputPortStatusMonitor.getInstance().isConnected();
            if (DisplayController.turnOffScreenWhenVideoOutput.getValue()) {
                if (connected) {
                    VideoOutputPortStatusMonitor.turnOffBacklight(context);
                } else {
                    if (!VideoOutputPortStatusMonitor.backlightOn) {
                        VideoOutputPortStatusMonitor.turnOffBacklight(context);
                    }
                    VideoOutputPortStatusMonitor.turnOnBacklight(context);
                    VideoOutputPortStatusMonitor.turnOnBacklight(context);
                }
            } else {
                // Equivalent to connected && !backlightOn; only then does an off write come before
                // the on writes.
                if (!(!connected || VideoOutputPortStatusMonitor.backlightOn)) {
                    VideoOutputPortStatusMonitor.turnOffBacklight(context);
                }
                VideoOutputPortStatusMonitor.turnOnBacklight(context);
                VideoOutputPortStatusMonitor.turnOnBacklight(context);
            }
            // Only on this branch is the setting also stored as 1 or 0 in Settings.System under
            // extern_display_close_screen.
            if (DeviceFeatures.supportsExternDisplayCloseScreen()) {
                Settings.System.putInt(context.getContentResolver(),"extern_display_close_screen", DisplayController.turnOffScreenWhenVideoOutput.getValue() ? 1 : 0);
            }
        }
    }
    @Override
    protected boolean triggerOnRegister() {
        return true;
    }
}

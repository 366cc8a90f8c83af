/*
 * The power state lives in a persistent system property, written as a boolean string, so it
 * survives restarts. The singleton instance holds no fields of its own. ModeSetter resizes a
 * display by forcing its size through the window manager.
 */
package output;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;
import android.view.IWindowManager;

import device.DeviceFeatures;

/**
 * The secondary display of the video output: its power switch and its display mode.
 */
public class SecondaryDisplay {
    private static final String POWER_PROPERTY = "persist.sys.secondary.power";

    public static final SecondaryDisplay instance = new SecondaryDisplay();

    public static boolean isAvailable() {
        return DeviceFeatures.hasSecondaryPanel();
    }

    public boolean isPowerOn() {
        // An unset property reads as true, so the display counts as powered until it is switched
        // off.
        return SystemProperties.getBoolean(POWER_PROPERTY, true);
    }

    public void setPowerOn(boolean on) {
        SystemProperties.set(POWER_PROPERTY, Boolean.toString(on));
    }

    /**
     * Applies a "<width>x<height>" mode chosen under the given preference key to a display.
     */
    public static class ModeSetter {
        private final IWindowManager windowManager;
        private final String key;

        public ModeSetter(Context context, String key) {
            this.windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
            this.key = key;
        }

        public void setMode(int displayId, String mode) {
            // mode must be "<width>x<height>"; with trim, "1920 x 1080" gives 1920 and 1080. Only
            // RemoteException is caught, so a mode without two numbers throws out of this method.
            String[] size = mode.split("x");
            try {
                windowManager.setForcedDisplaySize(displayId, Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
            } catch (RemoteException e) {
                // The preference key serves as the log tag.
                Log.w(key, "cannot set display mode " + mode, e);
            }
        }
    }
}

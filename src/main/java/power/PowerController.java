/*
 * Ties the secondary power toggle to the video output. The static KeyToggle reads and writes the
 * power through SecondaryDisplay's property. Each instance starts listening in its constructor, so
 * every connection change calls setEnabled on that shared toggle.
 */
package power;

import android.util.Pair;

import config.KeyMappingHolder;
import listener.VideoOutputListener;
import output.SecondaryDisplay;

/**
 * The secondary display's power, one app-wide instance served by SettingsApplication.getService.
 * Like the secondary power switch preference, the power follows the video output's connection.
 */
public class PowerController implements VideoOutputListener {

    /** The secondary display's power switch: the same state SecondaryDisplay keeps. */
    public static final KeyMappingHolder.KeyToggle secondaryPower =
            new KeyMappingHolder.KeyToggle("secondary_power", false, true) {
                @Override
                public boolean get() {
                    return SecondaryDisplay.instance.isPowerOn();
                }

                @Override
                public void set(boolean on) {
                    SecondaryDisplay.instance.setPowerOn(on);
                }
            };

    public PowerController() {
        // Listening starts here, so callers need no separate start call.
        startListening();
    }

    /** first: the device has a secondary display; second: its power is on. */
    public Pair<Boolean, Boolean> getStates() {
        return new Pair<>(SecondaryDisplay.isAvailable(), secondaryPower.isEnabled());
    }

    /** Whether there is a secondary display whose power this controller switches. */
    public boolean isPowerActive() {
        return SecondaryDisplay.isAvailable();
    }

    @Override
    public void onVideoOutputChanged(String name, boolean connected) {
        // The output name is ignored, so HDMI and DP changes drive the same toggle. The last
        // change wins when both are present.
        secondaryPower.setEnabled(connected);
    }
}

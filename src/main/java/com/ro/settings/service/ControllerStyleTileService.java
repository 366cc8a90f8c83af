/*
 * A Quick Settings tile that shows and cycles the controller style mode held in
 * DisplayController.controllerStyle. onStartListening detects a dual-screen device, loads the
 * matching label array and refreshes the tile. onClick advances the mode, applies it through
 * ControllerStylePreference.applyStyle and refreshes again.
 */
package com.ro.settings.service;

import device.DeviceFeatures;

import config.DisplayController;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.ro.settings.R;
import com.ro.settings.preference.input.ControllerStylePreference;

public class ControllerStyleTileService extends TileService {

    /**
     * Empty until onStartListening loads it, so an earlier lookup yields "null".
     */
    private String[] modeLabels = new String[0];
    private boolean isDualMode = false;

    /**
     * Labels are returned only for arrays of length 3 or 2 and for modes inside them. Mode 2 with
     * a two-entry array, for instance, gives the literal "null".
     */
    private String getModeLabel(int mode) {
        if (modeLabels.length == 3) {
            if (mode == 0) {
                return modeLabels[0];
            } else if (mode == 1) {
                return modeLabels[1];
            } else if (mode == 2) {
                return modeLabels[2];
            }
        } else if (modeLabels.length == 2) {
            if (mode == 0) {
                return modeLabels[0];
            } else if (mode == 1) {
                return modeLabels[1];
            }
        }
        return "null";
    }

    private void updateTile() {
        final Tile tile = getQsTile();
        int currentMode = DisplayController.controllerStyle.getMode();
        tile.setLabel(getString(R.string.controller_style_title));
        String subLabel = getModeLabel(currentMode);
        tile.setSubtitle(subLabel);
        Log.d("ControllerStyleTileService", "updateTile  currentMode = " + currentMode
                + "  subLabel = " + subLabel);
        // On a dual-screen device, mode 2 shows as inactive and every other combination shows as
        // active, so the initial UNAVAILABLE value never reaches the tile.
        int state = Tile.STATE_UNAVAILABLE;
        if (isDualMode && currentMode == 2) {
            state = Tile.STATE_INACTIVE;
        } else {
            state = Tile.STATE_ACTIVE;
        }
        tile.setState(state);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        int mode = DisplayController.controllerStyle.getMode() + 1;
        // The mode wraps past the highest value: on dual screen, 2 + 1 = 3 becomes 0; otherwise 1
        // + 1 = 2 becomes 0.
        mode = mode > (isDualMode ? 2 : 1) ? 0 : mode;
        ControllerStylePreference.applyStyle(mode);
        updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        isDualMode = DeviceFeatures.isDualScreen();
        modeLabels = getApplicationContext().getResources()
                .getStringArray(isDualMode ? R.array.controller_style_options_dualscreen : R.array.controller_style_options);
        updateTile();
    }
}

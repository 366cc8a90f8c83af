/*
 * A Quick Settings tile that cycles DisplayController.triggerInputMode through modes 0, 1 and 2.
 * It shows the current mode's label from a resource array loaded in onStartListening, and the tile
 * stays active in every mode.
 */
package com.ro.settings.service;

import config.DisplayController;
import config.KeyMappingHolder;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.ro.settings.R;

public class TriggerInputModeTileService extends TileService {

    private String[] modeLabels = new String[0];

    /**
     * Only a three-entry array yields labels. Any other length, or a mode outside 0 to 2, gives
     * the literal "null".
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
        }
        return "null";
    }

    private void updateTile() {
        final Tile tile = getQsTile();
        int currentMode = DisplayController.triggerInputMode.getMode();
        tile.setLabel(getString(R.string.trigger_input_mode_title));
        tile.setSubtitle(getModeLabel(currentMode));
        // The state does not depend on the mode; only the subtitle changes.
        tile.setState(Tile.STATE_ACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        final KeyMappingHolder.KeyMapping mapping = DisplayController.triggerInputMode;
        int mode = mapping.getMode() + 1;
        // The mode wraps around: 2 + 1 = 3 exceeds 2 and becomes 0.
        mapping.setMode(mode > 2 ? 0 : mode);
        updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Reloaded on each listen, so before the first listen getModeLabel sees an empty array.
        modeLabels = getApplicationContext().getResources()
                .getStringArray(R.array.trigger_input_mode_options);
        updateTile();
    }
}

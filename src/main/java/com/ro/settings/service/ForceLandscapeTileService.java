/*
 * A Quick Settings tile that toggles DisplayController.FORCE_LANDSCAPE and shows it as active or
 * inactive. Enabling it by a click collapses the shade and shows an explanatory dialog; disabling
 * it only refreshes the tile.
 */
package com.ro.settings.service;

import config.DisplayController;
import config.KeyMappingHolder;

import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.ContextWrapper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.Window;
import android.view.WindowManager;

import com.ro.settings.R;

public class ForceLandscapeTileService extends TileService {

    /**
     * A service has no activity window, so the dialog is built on a themed ContextWrapper and
     * shown as a system alert window. Its single button only dismisses it.
     */
    private void showWarningDialog() {
        final ContextWrapper wrapper = new ContextWrapper(this);
        wrapper.setTheme(R.style.Theme_Settings_Compat);
        final AlertDialog alertDialog = new AlertDialog
                .Builder(wrapper)
                .setTitle(R.string.tile_force_landscape_label)
                .setMessage(R.string.force_landscape_desc)
                .setNegativeButton(android.R.string.ok, null)
                .create();
        final Window window = alertDialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    private void updateTile() {
        final Tile tile = getQsTile();
        tile.setLabel(getString(R.string.tile_force_landscape_label));
        tile.setState(DisplayController.FORCE_LANDSCAPE.isEnabled() ?
                Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        final KeyMappingHolder.KeyToggle toggle = DisplayController.FORCE_LANDSCAPE;
        // The flag is flipped before updateTile so the tile shows the new state.
        toggle.setEnabled(!toggle.isEnabled());
        updateTile();
        // The shade collapse and the warning happen only on the switch to enabled.
        if (toggle.isEnabled()) {
            getSystemService(StatusBarManager.class).collapsePanels();
            showWarningDialog();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }
}

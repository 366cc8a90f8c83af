/*
 * A Quick Settings tile that toggles DisplayController.keepScreenOn and shows it as active or
 * inactive. Turning it on by a click collapses the shade and shows a dialog describing the
 * setting; turning it off just refreshes the tile.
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

public class KeepScreenOnTileService extends TileService {

    /**
     * The dialog needs a themed ContextWrapper and a system alert window type because a tile
     * service has no activity. The OK button just closes it.
     */
    private void showWarningDialog() {
        final ContextWrapper wrapper = new ContextWrapper(this);
        wrapper.setTheme(R.style.Theme_Settings_Compat);
        final AlertDialog alertDialog = new AlertDialog
                .Builder(wrapper)
                .setTitle(R.string.tile_keep_screen_on_label)
                .setMessage(R.string.keep_screen_on_desc)
                .setNegativeButton(android.R.string.ok, null)
                .create();
        final Window window = alertDialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    private void updateTile() {
        final Tile tile = getQsTile();
        tile.setLabel(getString(R.string.tile_keep_screen_on_label));
        tile.setState(DisplayController.keepScreenOn.isEnabled() ?
                Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        final KeyMappingHolder.KeyToggle toggle = DisplayController.keepScreenOn;
        // The toggle is inverted before the tile is redrawn, so the tile and the check below both
        // read the new value.
        toggle.setEnabled(!toggle.isEnabled());
        updateTile();
        // Only the transition to enabled collapses the panel and warns.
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

/*
 * A deprecated Quick Settings tile that toggles PowerController.secondaryPower and shows it as
 * active or inactive, with an on/off subtitle. The PowerController service is fetched lazily from
 * SettingsApplication and cached. When its states report first as false, the tile becomes
 * unavailable. As a video output listener, it refreshes the tile and collapses the shade on each
 * output change while power is active.
 */
package com.ro.settings.service;

import power.PowerController;

import config.KeyMappingHolder;

import android.app.StatusBarManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Pair;

import com.ro.settings.R;
import com.ro.settings.application.SettingsApplication;

import listener.VideoOutputListener;

@Deprecated
public class SecondaryPowerTileService extends TileService
        implements VideoOutputListener {

    /**
     * Filled on the first refresh, which onStartListening runs before startListening. Video output
     * callbacks therefore find it whenever the application provides the service.
     */
    private PowerController powerController;
    private StatusBarManager statusBarManager;

    /**
     * Returns null when the application has no PowerController. The tile then keeps the state
     * derived from the toggle alone.
     */
    private Pair<Boolean, Boolean> getPowerStates() {
        if (powerController == null) {
            powerController = ((SettingsApplication) getApplicationContext())
                    .getService(PowerController.class);
        }
        if (powerController != null) {
            return powerController.getStates();
        }
        return null;
    }

    /**
     * A defaultState of -1 derives the state from the power flag. The first enabledOverride value,
     * when given, overrides the stored toggle. With no arguments and power enabled, the state is
     * ACTIVE. If states.first is false, the state becomes UNAVAILABLE and the subtitle is left
     * unchanged.
     */
    private void updateTile(int defaultState, boolean... enabledOverride) {
        final Tile tile = getQsTile();
        tile.setLabel(getString(R.string.control_six_axis_power_label));

        final Pair<Boolean, Boolean> states = getPowerStates();
        final boolean powerEnabled = enabledOverride.length > 0 ? enabledOverride[0]
                : PowerController.secondaryPower.isEnabled();
        final int activeState = powerEnabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;

        int state = defaultState == -1 ? activeState : defaultState;

        if (states != null) {
            // Example: with power enabled, states (false, x) give UNAVAILABLE and states (true, x)
            // keep ACTIVE.
            state = states.first ? state : Tile.STATE_UNAVAILABLE;
        }

        if (state != Tile.STATE_UNAVAILABLE) {
            tile.setSubtitle(getString(powerEnabled
                    ? R.string.control_six_axis_on
                    : R.string.control_six_axis_off));
        }
        tile.setState(state);
        tile.updateTile();
    }

    /**
     * Each call site here passes no override, so the state follows the stored toggle.
     */
    private void refreshTile(boolean... enabledOverride) {
        updateTile(-1, enabledOverride);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusBarManager = getSystemService(StatusBarManager.class);
    }

    @Override
    public void onVideoOutputChanged(String source, boolean active) {
        // Callbacks before the service is found, or while power is inactive, change nothing.
        if (powerController != null && powerController.isPowerActive()) {
            refreshTile();
            statusBarManager.collapsePanels();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        refreshTile();
        startListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the listening begun in onStartListening when the service is destroyed.
        stopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        // The shade collapses before the toggle flips; the refresh then shows the new value.
        statusBarManager.collapsePanels();
        final KeyMappingHolder.KeyToggle toggle = PowerController.secondaryPower;
        toggle.setEnabled(!toggle.isEnabled());
        refreshTile();
    }
}

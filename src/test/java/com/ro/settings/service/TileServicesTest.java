/*
 * Builds each quick-settings tile service, puts it through create, onStartListening and onClick,
 * and checks the setting it changed and the state and subtitle left on its Tile. The services
 * share static state in DisplayController and SecondaryDisplay.instance. Tests that depend on a
 * starting value set it before clicking, and each test clicks once, so the asserts show a single
 * step of each cycle.
 */
package com.ro.settings.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.service.quicksettings.Tile;
import android.os.SystemProperties;
import android.service.quicksettings.TileService;

import com.ro.settings.trigger.VideoOutputStatusNoticeTrigger;

import config.DisplayController;
import output.SecondaryDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TileServicesTest {

    /** Binds the tile as the system does (create, start listening), clicks it and returns its tile. */
    private static Tile click(Class<? extends TileService> type) {
        TileService service = Robolectric.buildService(type).create().get();
        service.onStartListening();
        service.onClick();
        return service.getQsTile();
    }

    @Test
    public void forceLandscapeTileTurnsTheSettingOn() {
        Tile tile = click(ForceLandscapeTileService.class);
        assertTrue(DisplayController.FORCE_LANDSCAPE.isEnabled());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // Turning forced landscape on must also show a dialog, which is read as the latest
        // AlertDialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void keepScreenOnTileTurnsTheSettingOn() {
        Tile tile = click(KeepScreenOnTileService.class);
        assertTrue(DisplayController.keepScreenOn.isEnabled());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
    }

    @Test
    public void controllerStyleTileCyclesTheStyle() {
        Tile tile = click(ControllerStyleTileService.class);
        // One click moves the style to mode 1. The subtitle counts from one, so mode 1 is shown as
        // "Style 2".
        assertEquals(1, DisplayController.controllerStyle.getMode());
        assertFalse(DisplayController.controllerStyleFirst.getValue());
        assertEquals("Style 2", tile.getSubtitle());
    }

    @Test
    public void secondaryPowerTileSwitchesThePowerAndThePowerFollowsVideoOutput() {
        // The secondary panel feature property is set before the service is built.
        SystemProperties.set("ro.settings.feature.secondary_panel", "true");
        // The click turns the panel off. A later HDMI connection reported through the
        // StatusNotifier must turn it back on, so the power follows video output.
        Tile tile = click(SecondaryPowerTileService.class);
        assertFalse(SecondaryDisplay.instance.isPowerOn());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals("Off", tile.getSubtitle());

        VideoOutputStatusNoticeTrigger.StatusNotifier.getInstance().notifyStatusChanged("HDMI", true);
        assertTrue(SecondaryDisplay.instance.isPowerOn());
    }

    @Test
    public void triggerInputModeTileCyclesTheMode() {
        // Starting from mode 2 shows the cycle wrapping round: one click returns to mode 0,
        // labelled "Analog axis".
        DisplayController.triggerInputMode.setMode(2);
        Tile tile = click(TriggerInputModeTileService.class);
        assertEquals(0, DisplayController.triggerInputMode.getMode());
        assertEquals("Analog axis", tile.getSubtitle());
    }
}

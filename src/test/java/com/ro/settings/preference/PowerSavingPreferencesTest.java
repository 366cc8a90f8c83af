/*
 * Tests the power saving screen, whose entries write the DisplayController power saving values.
 * One user app is installed before each test so the app pickers list exactly that package. Several
 * entries depend on DisplayController.powerSavingEnabled, which one test turns on directly and
 * another through the standby dialog's own switch. Choices from list dialogs and spinners are read
 * back after the looper has been drained.
 */
package com.ro.settings.preference;

import static com.ro.settings.preference.Screens.click;
import static com.ro.settings.preference.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.preference.PreferenceScreen;

import com.ro.settings.R;
import com.ro.settings.preference.powersaving.AllowTheCleaningOfForegroundProcesses;
import com.ro.settings.preference.powersaving.CleanProcessWhenStandByPreference;
import com.ro.settings.preference.powersaving.DelayedExecutionPreference;
import com.ro.settings.preference.powersaving.IgnoreListPreference;
import com.ro.settings.preference.powersaving.ProcessLimitPreference;

import config.DisplayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingPreferencesTest {
    private static final String GAME = "com.example.game";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the one app the pickers are expected to list; tickApp asserts a count of one.
        Screens.installUserApp(activity, GAME);
    }

    private PreferenceScreen screen() {
        return Screens.inflate(activity, R.xml.power_saving);
    }

    /** Waits for the app list's background load, then ticks the app's row. */
    private void tickApp(AlertDialog listDialog, int listId) throws InterruptedException {
        ListView list = listDialog.findViewById(listId);
        Screens.await(() -> list.getAdapter().getCount() > 0);
        // Exactly one row is expected, the game installed in setUp.
        assertEquals(1, list.getAdapter().getCount());
        // Measured and laid out by hand so the list creates its first row view. Without this,
        // getChildAt(0) has nothing to pass to the click.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void processLimitChoiceIsStored() {
        // Item 3 of the process limit list stores a limit of 2, so list positions and stored
        // values differ.
        shadowOf(click(find(screen(), ProcessLimitPreference.class))).clickOnItem(3);
        assertEquals(2, DisplayController.processLimit.get());
    }

    @Test
    public void entriesFollowPowerSavingAndStoreTheirValues() throws InterruptedException {
        // The delayed execution entry is disabled while power saving is off, so the screen is
        // inflated again after turning it on.
        assertFalse(find(screen(), DelayedExecutionPreference.class).isEnabled());
        DisplayController.powerSavingEnabled.set(true);
        PreferenceScreen screen = screen();

        DelayedExecutionPreference delay = find(screen, DelayedExecutionPreference.class);
        // Item 2 stores 60 seconds, shown as 1 minute. Screens.idle drains the looper before the
        // value and summary are read.
        shadowOf(click(delay)).clickOnItem(2);
        Screens.idle();
        assertEquals(60, DisplayController.delayedExecution.get());
        assertEquals("1 minute", delay.getSummary().toString());

        find(screen, AllowTheCleaningOfForegroundProcesses.class).performClick();
        assertTrue(DisplayController.cleanForegroundProcesses.get());

        // The ignore list dialog uses the list id list, while the standby dialog's picker uses
        // lv_apps.
        tickApp(click(find(screen, IgnoreListPreference.class)), R.id.list);
        assertTrue(DisplayController.ignoredPackages.get().contains(GAME));
    }

    @Test
    public void standbyDialogEditsThePowerSavingSettings() throws InterruptedException {
        AlertDialog dialog = click(find(screen(), CleanProcessWhenStandByPreference.class));
        View foregroundRow = dialog.findViewById(R.id.mobile_mapping_switch);
        // The foreground cleaning row starts hidden, because power saving has not been turned on
        // in this test.
        assertEquals(View.GONE, foregroundRow.getVisibility());

        // The settings1 view acts as the power saving switch: tapping it turns the feature on and
        // reveals the foreground row.
        dialog.findViewById(R.id.settings1).performClick();
        assertTrue(DisplayController.powerSavingEnabled.get());
        assertEquals(View.VISIBLE, foregroundRow.getVisibility());
        foregroundRow.performClick();
        assertTrue(DisplayController.cleanForegroundProcesses.get());
        ((Spinner) dialog.findViewById(R.id.spinner_delay)).setSelection(3);
        Screens.idle();
        assertEquals(300, DisplayController.delayedExecution.get());

        // The app_list row opens a second dialog, found as the latest one.
        dialog.findViewById(R.id.app_list).performClick();
        tickApp(ShadowAlertDialog.getLatestAlertDialog(), R.id.lv_apps);
        assertTrue(DisplayController.ignoredPackages.get().contains(GAME));
    }
}

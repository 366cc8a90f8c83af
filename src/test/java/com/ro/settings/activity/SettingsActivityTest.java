/*
 * Starts the app from its launch intent and checks the category column, which must hold one item
 * per Category constant. Clicking the USB item selects it and shows its preference screen, whose
 * "fan_curve" entry starts the fan curve activity.
 */
package com.ro.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ro.settings.R;
import com.ro.settings.activity.fan.FanTempControlCurveConfigActivity;
import com.ro.settings.application.SettingsApplication;
import com.ro.settings.view.category.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.CategoryItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void launcherListsCategoriesAndShowsTheSelectedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is the one in use under Robolectric.
        assertTrue(app instanceof SettingsApplication);
        // Sticky, so a battery-status receiver registered during start receives it at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // the system's battery status
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();

        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_select_view)).getChildAt(0);
        // Item position equals the constant's ordinal, so the USB item is child USB.ordinal().
        assertEquals(CategoryItem.Category.values().length, column.getChildCount());
        ItemView usb = (ItemView) column.getChildAt(CategoryItem.Category.USB.ordinal());
        usb.performClick();

        assertTrue(usb.isSelected());
        // Only the clicked item stays selected; the first item is checked as a sample of the
        // others.
        assertTrue(!column.getChildAt(0).isSelected());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preference_container);
        // The fragment in preference_container now holds the USB screen, on which "fan_curve" must
        // exist.
        Preference fan = fragment.findPreference("fan_curve");
        assertNotNull(fan);
        fan.performClick();
        // The click records an activity start on the activity's shadow, which is checked by class
        // name.
        assertEquals(FanTempControlCurveConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

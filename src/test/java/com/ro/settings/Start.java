/*
 * Starts the launcher activity the manifest names and switches to one category by its enum
 * ordinal. It then renders the window to a PNG and prints the titles of the visible preferences,
 * depth first.
 */
package com.ro.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import data.CategoryItem;

/**
 * The README's start command: the host's part of starting the app (the manifest's Application,
 * then its launcher activity), selecting the category named by -Dcategory, and writing a
 * screenshot (target/start-<category>.png) and the titles of the preferences shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

    /** Skipped unless -Dcategory is given; checked before the app starts. */
    @BeforeClass
    public static void categoryGiven() {
        // Without the property the whole class is skipped, not failed.
        Assume.assumeNotNull(System.getProperty("category"));
    }

    @Test
    public void start() throws Exception {
        String category = System.getProperty("category");
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so any receiver that registers for battery status during start receives it at
        // once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // the system's battery status
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up from the package manager's launch intent, not named here, so the
        // command follows whatever the manifest declares.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Upper-casing with Locale.ROOT matches the enum constant's name, and an unknown name
        // throws IllegalArgumentException. The ordinal is used as the child position in the
        // category column, so the third constant is child 2.
        int index = CategoryItem.Category.valueOf(category.toUpperCase(Locale.ROOT)).ordinal();
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_select_view)).getChildAt(0);
        column.getChildAt(index).performClick();
        // Runs the work the click posted to the main looper before anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size follows the class qualifiers: 800 × 480 px at mdpi.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + category + ".png");
        // Fails if the target directory does not exist, since it is not created here.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.preference_container);
        printTitles(fragment.getPreferenceScreen());
    }

    /**
     * Recurses only into visible groups, so the children of a hidden group are left out even when
     * they are visible themselves.
     */
    private static void printTitles(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.isVisible()) {
                System.out.println("Preference: " + preference.getTitle());
                if (preference instanceof PreferenceGroup) {
                    printTitles((PreferenceGroup) preference);
                }
            }
        }
    }
}

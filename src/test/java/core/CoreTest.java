/*
 * Robolectric tests that tie the app's helpers to Android framework state. A DisplayController
 * toggle is written to Settings.System and seen by a content observer, and ShellUtils runs a shell
 * redirection into a temp file and reads it back. The DeviceFeatures and DisplayUtils flags follow
 * a system property and a package-manager feature, and DisplayUtils converts dp to pixels after
 * init. All tests share the Robolectric application, and the folder rule gives each test a fresh
 * directory.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import config.DisplayController;
import device.DeviceFeatures;
import display.DisplayUtils;
import util.ShellUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the shell test's
     * node file never outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so this field is read again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tileToggleReachesTheTriggersObserverAndValue() {
        // The tile flips forceLandscape with setEnabled; the rotation trigger observes the key's
        // Settings.System URI and reads FORCE_LANDSCAPE with getValue.
        List<Uri> changes = new ArrayList<>();
        // The observer watches the exact URI built from the key, so the first recorded change can
        // be compared to it by equality.
        Uri uri = Settings.System.getUriFor(DisplayController.FORCE_LANDSCAPE.getKey());
        // With notifyForDescendants false, only changes to this exact URI are recorded. The
        // callback is posted to a main-looper handler, so it does not arrive until that looper
        // runs.
        app.getContentResolver().registerContentObserver(uri, false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri changed) {
                        changes.add(changed);
                    }
                });
        DisplayController.FORCE_LANDSCAPE.setEnabled(true);
        // Robolectric's main looper holds the posted onChange until it is idled. Without this step
        // the list stays empty and changes.get(0) throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uri, changes.get(0));
        assertTrue(DisplayController.FORCE_LANDSCAPE.getValue());
        // Reads the raw stored value under the literal key, which pins both the key name and that
        // true is stored as 1.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "force_landscape", 0));
    }

    @Test
    public void shellRunsARedirectionAndReadsTheFileBack() throws Exception {
        File node = new File(tmp.getRoot(), "node");
        // Exit code 0 shows the shell ran the redirection. The path is concatenated unquoted into
        // the command line, so the shell parses it as written.
        assertEquals(0, ShellUtils.exec("echo 42 > " + node.getPath()));
        // The expected "42\n" shows that the captured output keeps echo's trailing newline.
        assertEquals("42\n", ShellUtils.execWithResult("cat " + node.getPath(), true));
    }

    @Test
    public void deviceFlagsFollowPropertiesAndPlatformFeatures() {
        // This must run before the property is set on the next line, because it checks the unset
        // default.
        assertFalse(DeviceFeatures.isDualScreen());
        SystemProperties.set("ro.settings.feature.dual_screen", "true");
        assertTrue(DeviceFeatures.isDualScreen());
        // Marks the leanback feature in the shadow package manager, which isTv reports as true.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertTrue(DisplayUtils.isTv());
    }

    @Test
    public void dpToPxAfterInit() {
        DisplayUtils.init(app);
        float density = app.getResources().getDisplayMetrics().density;
        // The int overload truncates toward zero: at density 2.625, 10 dp is 26.25, which becomes
        // 26.
        assertEquals((int) (10 * density), DisplayUtils.dpToPx(10f));
        // The float overload takes Resources directly and keeps the fraction, so the check uses a
        // 0.01 tolerance.
        assertEquals(10 * density, DisplayUtils.dpToPx(10f, app.getResources()), 0.01f);
    }
}

/*
 * Checks that a DisplayPort link already reported as connected when the app starts is picked up by
 * VideoOutputPortStatusMonitor and announced. The class setup writes the status file before any
 * test runs, so it exists when Robolectric creates the application. The test then polls the
 * monitor and drains the main looper before reading the toast and the lid setting. The class
 * teardown removes the file again.
 */
package com.ro.settings.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.provider.Settings;

import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The app's start with a DisplayPort link present before it (the monitor's status file, relative to the working directory). */
@RunWith(RobolectricTestRunner.class)
public class SettingsApplicationTest {
    private static final File STATUS = new File("sys/class/drm/card0-DP-1/status");

    @BeforeClass
    public static void linkPresentAtBoot() throws Exception {
        STATUS.getParentFile().mkdirs();
        // The trailing newline is kept as it is; only the word connected is expected to count as a
        // link.
        Files.writeString(STATUS.toPath(), "connected\n");
    }

    @AfterClass
    public static void unplug() {
        // Walks up from the file, deleting it and then each parent in turn. delete() fails quietly
        // on a non-empty directory, so a directory holding other files survives. The loop ends
        // after sys, whose parent is null.
        for (File f = STATUS; f != null; f = f.getParentFile()) f.delete();
    }

    @Test
    public void outputFoundAtStartIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoOutputPortStatusMonitor monitor = VideoOutputPortStatusMonitor.getInstance();
        // Polls up to 50 times at 100 ms, about five seconds, because the monitor may notice the
        // link only some time after startup. The assertions still run if it never connects, and
        // then they fail.
        for (int i = 0; i < 50 && !monitor.isConnected(); i++) Thread.sleep(100);
        // Drains tasks posted to the main thread, so whatever the connection posted has run before
        // the toast and the setting are read.
        idleMainLooper();
        assertEquals("HDMI connected", ShadowToast.getTextOfLatestToast());
        // -1 is returned only when the key is absent, so a pass needs the app to have written 0.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "lid_behavior", -1));
    }
}

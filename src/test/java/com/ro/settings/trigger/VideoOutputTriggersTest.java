/*
 * Runs the video output triggers against VideoOutputPortStatusMonitor. A DisplayPort status file
 * plus the native start bring the monitor to connected, an HDMI broadcast adds HDMI, and a direct
 * DisplayPort callback disconnects. Along the way it checks the effects the triggers produce: the
 * connect property, toasts, lid_behavior, the wake lock, an added window and the second display's
 * fixed rotation. The window manager service is a recording proxy, so setFixedToUserRotation calls
 * can be inspected.
 */
package com.ro.settings.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.IWindowManager;
import android.view.WindowManager;

import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.ro.settings.trigger.library.Trigger;
import config.DisplayController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoOutputTriggersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dpStatusFileAndHdmiBroadcastDriveTheNoticeAndTheTriggers() throws Exception {
        // Registered under the "window" name before any trigger is created, so their service
        // lookups get the recording proxy.
        ShadowServiceManager.addBinderService("window", IWindowManager.class, DeviceRecorder.service(IWindowManager.class));
        // Adds a second display, so there is a display at index 1 for the rotation check.
        ShadowDisplayManager.addDisplay("w100dp-h100dp");
        List<String> notices = new ArrayList<>();
        // Each notice is stored as the source string joined to the connected flag.
        VideoOutputStatusNoticeTrigger.StatusNotifier.getInstance().addListener((s, c) -> notices.add(s + c));
        VideoOutputPortStatusMonitor.init(app);
        for (Trigger t : new Trigger[]{new VideoOutputStatusNoticeTrigger(app), new VideoOutputPortTrigger(app),
                new VideoOutputForceLandscapeTrigger(app), new KeepScreenOnTrigger(app), new DisplayRotationTrigger(app)}) {
            t.register();
        }
        VideoOutputPortStatusMonitor monitor = VideoOutputPortStatusMonitor.getInstance();

        // The monitor reads the DP status file (relative to the working directory) after its native start.
        File status = new File("sys/class/drm/card0-DP-1/status");
        // The directory is created under the working directory, and the finally block removes it
        // even if the wait fails.
        status.getParentFile().mkdirs();
        try {
            Files.writeString(status.toPath(), "connected\n");
            monitor.startNativeAsync();
            // Polls up to 50 times at 100 ms, five seconds in all, for the native start, which
            // runs off the test thread, to report a connection.
            for (int i = 0; i < 50 && !monitor.isConnected(); i++) Thread.sleep(100);
        } finally {
            // Sorting in reverse order deletes the deepest paths first, so each directory is
            // already empty when it is removed.
            Files.walk(new File("sys").toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        idleMainLooper();
        assertTrue(monitor.isDisplayPortConnected());
        assertEquals("1", SystemProperties.get("persist.sys.hdmiisconnect"));
        assertEquals("HDMI connected", ShadowToast.getTextOfLatestToast());
        // A connected output must set lid_behavior to 0. The default of -1 makes a missing value
        // fail the check.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "lid_behavior", -1));

        // With an output connected, the video output settings are copied to the screen settings.
        DisplayController.keepScreenOnWhenVideoOutput.setValue(true);
        DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.setValue(true);
        idleMainLooper();
        // Copying keepScreenOn must also hold a wake lock. Forced landscape adds one window
        // through the WindowManager and fixes the rotation of the display at index 1.
        assertTrue(DisplayController.keepScreenOn.getValue());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(DisplayController.FORCE_LANDSCAPE.getValue());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertEquals(1, windows.getViews().size());
        // The second display's id is read at run time rather than assumed.
        int secondDisplay = app.getSystemService(android.hardware.display.DisplayManager.class).getDisplays()[1].getDisplayId();
        assertTrue(DeviceRecorder.calls.stream().anyMatch(c -> c[0].equals("setFixedToUserRotation")
                && c[1].equals(secondDisplay) && c[2].equals(IWindowManager.FIXED_TO_USER_ROTATION_ENABLED)));

        // A test broadcast stands for the native HDMI report.
        app.sendBroadcast(new Intent("com.ro.action.HDMI_STATUS_CHANGED").putExtra("isTest", true).putExtra("is_connected", true));
        idleMainLooper();
        assertTrue(monitor.isHdmiConnected());
        // There are two notices in total: the DisplayPort connection and this HDMI one.
        assertEquals(2, notices.size());
        DisplayController.FORCE_LANDSCAPE.setValue(false);
        idleMainLooper();
        // Turning forced landscape off removes the added window and sets the rotation back to
        // FIXED_TO_USER_ROTATION_DEFAULT.
        assertEquals(0, windows.getViews().size());
        assertTrue(DeviceRecorder.calls.stream().anyMatch(c -> c[0].equals("setFixedToUserRotation") && c[2].equals(IWindowManager.FIXED_TO_USER_ROTATION_DEFAULT)));

        // The native DisplayPort report goes out on the DisplayPort action and is announced as DisplayPort.
        monitor.onDisplayPortStatusChanged(false);
        idleMainLooper();
        assertEquals("DisplayPort disconnected", ShadowToast.getTextOfLatestToast());
    }
}

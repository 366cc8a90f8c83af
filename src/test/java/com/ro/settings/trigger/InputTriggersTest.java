/*
 * Sends key events through ConfigManager.dispatchInputEvent and checks the M1 app launch, the
 * double-press Home guard and the SELECT plus START long press. The boolean returned by dispatch
 * tells whether a trigger consumed the key. Each test controls only DisplayController values and
 * the faked package, task and main looper state.
 */
package com.ro.settings.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ro.mapping.base.protocol.InputEvent;
import com.ro.settings.activity.InputControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import config.ConfigManager;
import config.DisplayController;

/** The key triggers as the app's start registers them, driven by InputEvents through the key-mapping stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InputTriggersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The result is true when a trigger consumed the event, so false means the key passed through
     * unhandled.
     */
    private static boolean send(String key, boolean pressing) {
        return ConfigManager.getInstance().dispatchInputEvent(new InputEvent(key, pressing));
    }

    @Test
    public void m1LaunchesTheChosenApp() {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The fake game gets a launcher activity, so a launch intent can be resolved for its
        // package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        // Before any app is chosen, M1 is left unhandled.
        assertFalse(send("M1", true));
        DisplayController.m1LaunchPackage.setValue("com.example.game");
        assertTrue(send("M1", true));
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
        // An app removed since it was chosen leaves M1 unhandled.
        DisplayController.m1LaunchPackage.setValue("com.example.removed");
        assertFalse(send("M1", true));
    }

    @Test
    public void homeInAGameMustBePressedTwice() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Five seconds are idled after the top task is set, so delayed main-looper work runs with
        // the game in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // With the guard off, HOME passes through. With the guard on, the first press is consumed,
        // its release is not, and the second press passes through. The toast is posted, so the
        // looper is idled before the toast text is read.
        assertFalse(send("HOME", true));
        DisplayController.preventHomeAccidentally.setValue(true);
        assertTrue(send("HOME", true));
        assertFalse(send("HOME", false));
        assertFalse(send("HOME", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press Home again to go to the home screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAndStartHeldTenSecondsOpenInputControl() {
        send("SELECT", true);
        send("START", true);
        // Both keys stay held because no release is sent. Nothing has started after nine seconds,
        // and InputControlActivity has started once the tenth second passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(InputControlActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks the equalizer screen and controller against the controller's own Equalizer. setUp gives
 * that Equalizer a level range and five band centres. The tests then compare presets, a custom
 * JSON config and a dragged curve across the gains the view shows, the levels set on the equalizer
 * and the stored config. A registered alarm ringtone lets the audition player be created and later
 * replaced.
 */
package com.ro.settings.activity.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.RingtoneManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ro.settings.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.DisplayController;
import kotlin.Lazy;
import util.PreferenceStore;

/**
 * Runs in a sandbox of its own (instrumentedPackages) on a device image that marks the equalizer supported, since the
 * controller makes its Equalizer once per class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EqualizerConfigActivityTest.DeviceApp.class,
        instrumentedPackages = "com.ro.settings.activity.equalizer")
public class EqualizerConfigActivityTest {
    /**
     * Band centres in Hz; setUp multiplies each by 1000 for the equalizer.
     */
    private static final int[] FREQS = {60, 230, 910, 3600, 14000};
    /**
     * The controller's own instance, read in setUp so the tests can check the levels it set.
     */
    private static Equalizer equalizer;

    public static class DeviceApp extends Application {
        @Override
        public void onCreate() {
            // Overridden before super.onCreate, so the property is already set while the
            // application starts.
            ShadowSystemProperties.override("ro.settings.feature.supported", "true");
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // applyPreset runs once before the band data is set and again after, so the second run
        // sees the range and the centres.
        EqualizerConfigController.applyPreset(app);
        // The device's equalizer reports its level range and band centres (mHz); the app reads them at start.
        Field field = EqualizerConfigController.class.getDeclaredField("equalizerLazy");
        field.setAccessible(true);
        // Lazy.getValue returns the controller's instance, creating it if it does not exist yet.
        equalizer = (Equalizer) ((Lazy<?>) field.get(null)).getValue();
        // Levels run from -1500 to 1500 millibels; every level asserted below is 150 times its
        // gain: 8 → 1200, 5 → 750, -3 → -450.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        for (int i = 0; i < FREQS.length; i++) {
            equalizer.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, i}, new int[]{FREQS[i] * 1000});
        }
        EqualizerConfigController.applyPreset(app);
        // Gives the default alarm ringtone a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare the audition player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static EqualizerConfigActivity open() {
        EqualizerConfigActivity activity = Robolectric.buildActivity(EqualizerConfigActivity.class).setup().get();
        // Lets a second of main-looper time pass, so setup work posted during creation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void presetChosenChangesGainsShownAndApplied() {
        EqualizerConfigActivity activity = open();
        activity.requireViewById(R.id.eq_bass_boost).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        EqualizerConfigView view = activity.requireViewById(R.id.equalizer_view);
        // The view's gains for the bass boost preset, lowest band first; the first two reach the
        // equalizer as 8 × 150 and 5 × 150.
        assertArrayEquals(new int[]{8, 5, 1, 0, 0}, view.getGains());
        assertEquals(1200, equalizer.getBandLevel((short) 0));
        assertEquals(750, equalizer.getBandLevel((short) 1));
    }

    @Test
    public void customPresetBandsAreMatchedByFrequency() {
        // Preset 7 is the one this test relies on to read "custom_equalizer_config".
        DisplayController.presetSetting.set(7);
        // The JSON bands are out of order, two have no gain and 20000 Hz matches no band. Each
        // entry is matched to a band by frequency: 60 → -3 → -450, 910 → 2 → 300, 14000 → 5 → 750.
        PreferenceStore.putString("custom_equalizer_config", "{\"bands\":[{\"freq\":14000,\"gain\":5},{\"freq\":60,"
                + "\"gain\":-3},{\"freq\":230},{\"freq\":910,\"gain\":2},{\"freq\":3600},{\"freq\":20000,\"gain\":9}]}");
        EqualizerConfigController.applyPreset(RuntimeEnvironment.getApplication());
        assertEquals(-450, equalizer.getBandLevel((short) 0));
        assertEquals(300, equalizer.getBandLevel((short) 2));
        assertEquals(750, equalizer.getBandLevel((short) 4));
    }

    /** A rebuild of the content (a new width) releases the audition player it replaces. */
    @Test
    public void auditionPlayerIsReleasedWhenARebuildReplacesIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View container = open().getContentContainer();
        // Halving the content width forces a new layout, which here rebuilds the content and
        // creates a second player.
        container.getLayoutParams().width = container.getWidth() / 2;
        container.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, players.size());
        // The first player has reached END, the state ShadowMediaPlayer records on release.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void customCurveDraggedIsStored() throws Exception {
        DisplayController.enabledSetting.set(true);
        DisplayController.presetSetting.set(7);
        EqualizerConfigActivity activity = open();
        EqualizerConfigView view = activity.requireViewById(R.id.equalizer_view);
        float dp = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Next to the first band, at the top of the plot: that band's gain goes to the top (10).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30 * dp, 30 * dp, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30 * dp, 30 * dp, 0));

        // The tap is stored at once, as bands of freq and gain objects with the 60 Hz band first.
        JSONObject band = new JSONObject(PreferenceStore.getString("custom_equalizer_config", null))
                .getJSONArray("bands").getJSONObject(0);
        assertEquals(60, band.getInt("freq"));
        assertEquals(10, band.getInt("gain"));
    }
}

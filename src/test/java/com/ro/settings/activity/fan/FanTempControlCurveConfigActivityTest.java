/*
 * Drives the fan curve activity: setUp builds it and keeps its curve view. A drag helper moves one
 * curve point by touch, working from the plot geometry. The tests check saving, reset to the
 * default curve, the Celsius/Fahrenheit switch and the CPU and GPU stress toggles. Saved points
 * are compared with both the locally stored configuration and FanControlClient's points.
 */
package com.ro.settings.activity.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ro.settings.R;
import com.ro.settings.service.test.CpuStressService;
import com.ro.settings.service.test.GPUStressService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import fan.FanControlClient;
import util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FanTempControlCurveConfigActivityTest {
    private FanTempControlCurveConfigActivity activity;
    private FanTempControlCurveView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FanTempControlCurveConfigActivity.class).setup().get();
        view = activity.requireViewById(R.id.fanCurveView);
        // Lets a second of posted work run, so the view has its size before the tests touch it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the 65 °C point (index 3) to 80 % as a finger does. */
    private void dragPoint3To80() {
        // Plot geometry the drag relies on: a left margin of 0.2 and a bottom margin of 0.15 of
        // the height, 105 units across the width left after 3.5 left margins, and 100 % over the
        // height between two bottom margins. For h = 400 that gives marginLeft 80, marginBottom 60
        // and yScale 2.8.
        float h = view.getHeight(), marginLeft = 0.2f * h, marginBottom = 0.15f * h;
        float xScale = (view.getWidth() - 3.5f * marginLeft) / 105, yScale = (h - 2 * marginBottom) / 100;
        float x = marginLeft + 65 * xScale;
        long t = SystemClock.uptimeMillis();
        // Touches down on the point at its default 45 %, that is 45 × yScale above the bottom
        // margin.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - marginBottom - 45 * yScale, 0));
        // Because y grows downward, marginBottom + 20 × yScale is where 80 % sits; the extra pixel
        // puts the finger just below that line.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, marginBottom + 20 * yScale + 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, marginBottom + 20 * yScale + 1, 0));
    }

    @Test
    public void draggedAndSavedPointsAreStoredAndSentToTheClient() {
        // The save button takes the whole width of its column.
        View save = activity.requireViewById(R.id.curve_save);
        View column = (View) save.getParent();
        assertEquals(column.getWidth() - column.getPaddingLeft() - column.getPaddingRight(), save.getWidth());
        dragPoint3To80();
        assertEquals(80, view.getPoints().get(3).getY());
        activity.requireViewById(R.id.curve_save).performClick();

        // Saving stores the points locally and hands an equal list to FanControlClient.
        assertEquals(view.getPoints(), FanTempControlCurveView.getLocalTempFanSpeedConfiguration());
        assertEquals(view.getPoints(), FanControlClient.getInstance().getCurvePoints());
    }

    @Test
    public void resetRestoresTheDefaultCurve() {
        dragPoint3To80();
        activity.requireViewById(R.id.curve_save).performClick();
        activity.requireViewById(R.id.curve_reset).performClick();
        idle();

        // Reset removes the stored key rather than writing the default, and sends the default
        // points to the client.
        assertNull(PreferenceStore.getString("fan_temp_control_curve_point_key", null));
        assertEquals(45, view.getPoints().get(3).getY());
        assertEquals(view.getPoints(), FanControlClient.getInstance().getCurvePoints());
    }

    @Test
    public void unitSwitchConvertsTheTemperatureLabels() {
        TextView cpu = activity.requireViewById(R.id.cpu_temp_tv);
        // A reported 50 appears as "50 ℃" while the unit switch is on.
        activity.onFanStatusChanged(50, 60, 128, 50);
        idle();
        assertTrue(cpu.getText().toString(), cpu.getText().toString().endsWith("50 \u2103"));

        ((SwitchCompat) activity.requireViewById(R.id.unitSwitch)).setChecked(false);
        activity.onFanStatusChanged(50, 60, 128, 50);
        idle();
        // With the switch off, the same 50 °C reads 122 ℉: 50 × 9 / 5 + 32 = 122.
        assertTrue(cpu.getText().toString(), cpu.getText().toString().endsWith("122 \u2109"));
    }

    @Test
    public void stressButtonsStartAndStopTheirServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each button toggles: the first clicks start the CPU and then the GPU service, and the
        // second clicks stop them in the same order.
        activity.requireViewById(R.id.cpu_test).performClick();
        activity.requireViewById(R.id.gpu_test).performClick();
        assertEquals(CpuStressService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(GPUStressService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        activity.requireViewById(R.id.cpu_test).performClick();
        activity.requireViewById(R.id.gpu_test).performClick();
        assertEquals(CpuStressService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(GPUStressService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}

/*
 * Registers the triggers that write sysfs nodes or call the activity manager, changes their
 * DisplayController values and checks what reached the device through DeviceRecorder. The util
 * package is instrumented so the ShellUtils shadow takes effect. The recorder's static lists are
 * shared by every test, so they are cleared before each one.
 */
package com.ro.settings.trigger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ro.settings.trigger.library.Trigger;
import config.DisplayController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "util",
        shadows = {DeviceRecorder.ShadowShell.class, DeviceRecorder.ShadowAm.class})
public class SettingTriggersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        DeviceRecorder.commands.clear();
        DeviceRecorder.calls.clear();
    }

    @Test
    public void settingChangesWriteTheirNodes() {
        for (Trigger t : new Trigger[]{new BacklightPwmTrigger(app), new BatteryProtectionTrigger(app),
                new ChargeSeparationTrigger(app), new SelinuxEnforceTrigger(app), new HdmiBacklightTrigger(app)}) {
            t.register();
        }
        // Idling runs any register-time work posted to the main looper before the commands are
        // checked.
        idleMainLooper();
        // SELinux and the HDMI backlight apply their setting at register.
        assertTrue(DeviceRecorder.commands.contains("echo 1 > /sys/fs/selinux/enforce_start"));
        assertTrue(DeviceRecorder.commands.contains("echo \"1\" >/sys/hdmi/lcdbl"));
        // Cleared so that the list compared below holds only the commands caused by the setting
        // changes.
        DeviceRecorder.commands.clear();

        // Six setting changes produce the seven commands expected below.
        // turnOffScreenWhenVideoOutput set to true ends in the lcdbl write of "0".
        DisplayController.BACKLIGHT_PWM.setValue("3");
        DisplayController.LIMIT_CAPACITY_CHARGE.setValue(true);
        DisplayController.BATTERY_PROTECT_MODE.setValue(1);
        DisplayController.CHARGE_SEPARATION.setValue(true);
        DisplayController.SELINUX_ENFORCE.setValue(false);
        DisplayController.turnOffScreenWhenVideoOutput.setValue(true);
        idleMainLooper();

        // Lists are compared element by element, so an extra, missing or reordered command fails
        // the test.
        assertEquals(java.util.Arrays.asList(
                "echo \"3\" > /sys/devices/platform/sprd_backlight/backlight/sprd_backlight/pwms",
                "echo 1 > /sys/class/qcom-battery/limit_capacity_charge",
                "echo 0 > /sys/class/qcom-battery/soh_protect",
                "echo 1 > /sys/class/qcom-battery/force_5v",
                "echo 0 > /sys/class/qcom-battery/usb_charge_now",
                "echo 0 > /sys/fs/selinux/enforce_start",
                "echo \"0\" >/sys/hdmi/lcdbl"), DeviceRecorder.commands);
    }

    @Test
    public void resetAndProcessLimitReachTheSystem() {
        for (Trigger t : new Trigger[]{new ModeResetTrigger(app), new SettingResetTrigger(app),
                new ResetOnChangeTrigger(app), new ScreenActionTrigger(app), new ProcessLimitTrigger(app)}) {
            t.register();
        }
        // Between them, the five changes must produce four updateConfiguration calls and one
        // setProcessLimit call.
        DisplayController.MODE_RESET.setValue(1);
        DisplayController.SETTING_RESET.setValue(1);
        DisplayController.RESET_ON_CHANGE.setValue(1);
        DisplayController.screenAction.setValue(1);
        DisplayController.processLimit.setValue(4);
        idleMainLooper();

        assertEquals(4, DeviceRecorder.count("updateConfiguration"));
        // A recorded call is the method name followed by its arguments, so the limit appears as
        // the boxed 4 in the second slot.
        assertArrayEquals(new Object[]{"setProcessLimit", 4},
                DeviceRecorder.calls.stream().filter(c -> c[0].equals("setProcessLimit")).findFirst().get());
    }
}

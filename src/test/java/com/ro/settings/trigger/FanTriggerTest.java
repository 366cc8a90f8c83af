/*
 * Exercises the fan control path. FanModeTrigger reacts to the fan mode setting, screen on and
 * off, shutdown, user switches and charging, and FanProvider answers raw binder transactions
 * reached through ExternalControlManager. FAN_MODE holds the setting, while the FanControlClient
 * singleton's mode shows what reached the fan. ShadowAm records activity manager calls, which is
 * how the test gets hold of the user-switch observer the trigger registers.
 */
package com.ro.settings.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.app.IUserSwitchObserver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.ro.settings.external.ExternalControlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import config.DisplayController;
import fan.FanControlClient;
import fan.FanProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DeviceRecorder.ShadowAm.class)
public class FanTriggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FanControlClient client = FanControlClient.getInstance();

    /**
     * Sends the status and plug type as a sticky battery broadcast, then idles the main looper so
     * receivers have handled it before the caller asserts.
     */
    private void battery(int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idleMainLooper();
    }

    /**
     * Writes the target's interface token, lets the caller add arguments and transacts with flags
     * 0, a call that waits for the reply. readException rethrows a remote exception here. The
     * reply is returned positioned at the first result value.
     */
    private static Parcel call(IBinder binder, int code, Consumer<Parcel> args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        if (args != null) args.accept(data);
        binder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    @Test
    public void fanModeFollowsSettingScreenUserAndCharging() throws Exception {
        // The device starts unprovisioned and discharging, so the charging steps later on show the
        // provisioning rule.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // A remote request (the status bar's) bound to the fan module is released when the fan UI changes.
        AtomicInteger released = new AtomicInteger();
        // Answers any transaction with an empty successful reply. released counts how many
        // transactions arrived.
        Binder request = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                released.incrementAndGet();
                reply.writeNoException();
                return true;
            }
        };
        // Transaction code 2 carries a provider name and a binder, here FanProvider and the
        // request binder.
        call(ExternalControlManager.getInstance(), 2, d -> {
            d.writeString("FanProvider");
            d.writeStrongBinder(request);
        });
        FanModeTrigger trigger = new FanModeTrigger(app);
        trigger.register();

        // The screen comes on with the fan off; the fan switched on afterwards still goes off with the screen.
        DisplayController.FAN_MODE.setValue(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // idleFor one second rather than a plain idle, so work that the screen-on path posts with
        // a delay of up to a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Mode 2 set while the screen is on reaches the client. Screen off forces the client to 0
        // while FAN_MODE keeps 2, which is why the next screen on brings 2 back.
        DisplayController.FAN_MODE.setValue(2);
        idleMainLooper();
        assertEquals(2, client.getMode());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleMainLooper();
        assertEquals(0, client.getMode());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, client.getMode());
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idleMainLooper();
        assertEquals(0, client.getMode());

        // Element 1 of the recorded registerUserSwitchObserver call is the observer the trigger
        // passed in. Completing a switch to user 0 must restore mode 2 on the client.
        IUserSwitchObserver observer = (IUserSwitchObserver) DeviceRecorder.calls.stream()
                .filter(c -> c[0].equals("registerUserSwitchObserver")).findFirst().get()[1];
        observer.onUserSwitchComplete(0);
        idleMainLooper();
        assertEquals(2, client.getMode());

        // Charging turns the fan on only once the device is provisioned.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // While the device is unprovisioned, charging leaves FAN_MODE at 2.
        assertEquals(2, DisplayController.FAN_MODE.getValue());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The looper is idled after the provisioning change, so anything watching that setting has
        // run before the next charge event.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        idleMainLooper();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // Once the device is provisioned, charging moves both the setting and the client to
        // MODE_CURVE. Over the whole test, exactly one transaction reached the request binder.
        assertEquals(FanControlClient.MODE_CURVE, DisplayController.FAN_MODE.getValue());
        assertEquals(FanControlClient.MODE_CURVE, client.getMode());
        assertEquals(1, released.get());
        trigger.unregister();
    }

    @Test
    public void fanProviderAnswersItsCodes() throws Exception {
        // setFanMode(1, null) puts the client into a known mode before the provider is used.
        client.setFanMode(1, null);
        // Transaction code 1 with a provider name returns that provider's binder.
        IBinder provider = call(ExternalControlManager.getInstance(), 1, d -> d.writeString("FanProvider")).readStrongBinder();
        // The provider lives as long as the sandbox: an earlier test's screen-off may still hold it.
        ExternalControlManager.getInstance().getProvider("FanProvider", FanProvider.class).setScreenOff(false);
        // Levels first: in the curve mode the client's own polling sets the level again.
        call(provider, 5, d -> d.writeInt(100));
        call(provider, 9, d -> d.writeInt(200));
        // The level read back through code 10 is the 100 written with code 5, not the 200 written
        // with code 9. Code 3 reports that level as a fraction of MAX_LEVEL, that is 100 /
        // MAX_LEVEL.
        assertEquals(100, call(provider, 10, null).readInt());
        assertEquals(100f / FanControlClient.MAX_LEVEL, call(provider, 3, null).readFloat(), 1e-6f);

        DisplayController.FAN_MODE.setValue(2);
        // Code 6 reads the mode set on FAN_MODE. Code 7 reads false before code 8 is sent true and
        // true afterwards. Sending code 8 also moves FAN_MODE to MODE_CURVE.
        assertEquals(2, call(provider, 6, null).readInt());
        assertFalse(call(provider, 7, null).readBoolean());
        call(provider, 8, d -> d.writeBoolean(true));
        assertEquals(FanControlClient.MODE_CURVE, DisplayController.FAN_MODE.getValue());
        assertTrue(call(provider, 7, null).readBoolean());
    }
}

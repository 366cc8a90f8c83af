package com.ro.settings.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DeviceRecorder.ShadowAm.class)
public class FanTriggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FanControlClient client = FanControlClient.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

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
    public void fanProviderAnswersItsCodes() throws Exception {
        client.setFanMode(1, null);
        IBinder provider = call(ExternalControlManager.getInstance(), 1, d -> d.writeString("FanProvider")).readStrongBinder();
        DisplayController.FAN_MODE.setValue(2);
        assertEquals(2, call(provider, 6, null).readInt());
        assertFalse(call(provider, 7, null).readBoolean());
        call(provider, 8, d -> d.writeBoolean(true));
        assertEquals(FanControlClient.MODE_CURVE, DisplayController.FAN_MODE.getValue());
        assertTrue(call(provider, 7, null).readBoolean());

        call(provider, 5, d -> d.writeInt(100));
        call(provider, 9, d -> d.writeInt(200));
        assertEquals(100, call(provider, 10, null).readInt());
        assertEquals(100 / 255f, call(provider, 3, null).readFloat(), 1e-6f);
    }
}

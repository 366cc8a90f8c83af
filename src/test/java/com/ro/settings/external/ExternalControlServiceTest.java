/*
 * Exercises ExternalControlService over raw Binder transactions, the way another app would. The
 * test resolves and binds the exported service, then asks the returned manager for a module by
 * name and checks the binder it gets back. It then registers a callback binder. Finally, a
 * charging broadcast on a provisioned device must switch the fan to curve mode and reach the
 * callback exactly once.
 */
package com.ro.settings.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import config.DisplayController;
import fan.FanControlClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Another app binds the published service, looks up the fan module and registers for its changes. */
@RunWith(RobolectricTestRunner.class)
public class ExternalControlServiceTest {

    @Test
    public void boundAppGetsTheFanProviderAndIsCalledBackWhenChargingTurnsTheFanOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent().setClassName(app.getPackageName(), ExternalControlService.class.getName());
        // resolveService reads the manifest entry, so this asserts the service is declared as
        // exported.
        assertTrue(app.getPackageManager().resolveService(bind, 0).serviceInfo.exported);
        IBinder manager = Robolectric.buildService(ExternalControlService.class, bind).create().get().onBind(bind);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Hand-built parcels follow the AIDL layout: the interface token first, then the arguments
        // in order.
        data.writeInterfaceToken(manager.getInterfaceDescriptor());
        data.writeString("FanProvider");
        // Rewinds the parcel so the service starts reading at the token.
        data.setDataPosition(0);
        // Transaction code 1 takes a module name and answers with that module's binder.
        manager.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        // readException rethrows any error the service wrote, and it must come before the binder
        // is read because the reply starts with that status.
        reply.readException();
        // Only the descriptor is compared, so any binder implementing the fan provider interface
        // passes.
        assertEquals("com.ro.settings.IFanControlProvider", reply.readStrongBinder().getInterfaceDescriptor());

        AtomicInteger released = new AtomicInteger();
        data = Parcel.obtain();
        data.writeInterfaceToken(manager.getInterfaceDescriptor());
        // This callback counts every transaction it receives, whatever the code, and always
        // answers with an empty success reply.
        data.writeStrongBinder(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel request, Parcel answer, int flags) {
                released.incrementAndGet(); // code 2, release
                answer.writeNoException();
                return true;
            }
        });
        data.setDataPosition(0);
        // Code 3 registers the callback; its reply is not read.
        manager.transact(3, data, Parcel.obtain(), 0);

        // The device is marked provisioned and the looper drained before charging is reported, so
        // that state is already in place when the battery broadcast is handled.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        idleMainLooper();
        // Sent sticky, so receivers registered later still get it. Charging status together with
        // AC plug is the input expected to turn the fan on.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idleMainLooper();
        assertEquals(FanControlClient.MODE_CURVE, DisplayController.FAN_MODE.getValue());
        // A single call is expected. Any further transaction on the callback, whatever its code,
        // would raise the count and fail this.
        assertEquals(1, released.get());
    }
}

/*
 * Drives an IPerformanceControlProvider.Stub through raw Parcels. Each transaction carries the
 * interface token, the stub dispatches on the code to the overridden method, and the list records
 * the calls in the order they arrive.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderStubTest {
    private static final String DESCRIPTOR = "com.ro.settings.IPerformanceControlProvider";

    @Test
    public void stubAnswersItsCodes() throws Exception {
        List<String> calls = new ArrayList<>();
        IPerformanceControlProvider.Stub stub = new IPerformanceControlProvider.Stub() {
            @Override public void resetPerformance() { calls.add("reset"); }
            @Override public void setMode(int mode) { calls.add("mode " + mode); }
        };
        assertEquals(DESCRIPTOR, stub.getInterfaceDescriptor());

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // Code 1 reads one int after the token, so the value 3 arrives as setMode(3).
        data.writeInt(3);
        data.setDataPosition(0);
        assertTrue(stub.transact(1, data, reply, 0));
        reply.setDataPosition(0);
        // Passes only if the stub wrote a no-exception header into the reply.
        reply.readException();

        data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.setDataPosition(0);
        // Code 2 carries only the token and maps to resetPerformance.
        assertTrue(stub.transact(2, data, Parcel.obtain(), 0));

        Parcel descriptor = Parcel.obtain();
        // INTERFACE_TRANSACTION needs no token and answers with the descriptor string.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0));
        descriptor.setDataPosition(0);
        assertEquals(DESCRIPTOR, descriptor.readString());
        assertEquals(List.of("mode 3", "reset"), calls);
    }
}

/*
 * Provides the caller-side half of a one-method Binder interface: asInterface turns a received
 * binder into an IModuleControlRequest, and the private Proxy sends release() across processes.
 * The Stub has no onTransact, so it only converts binders and does not serve calls.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IModuleControlRequest extends IInterface {
    abstract static class Stub extends Binder implements IModuleControlRequest {

        /**
         * A null binder gives null, and a same-process object registered under the descriptor is
         * returned as is without a Proxy; any other binder gets wrapped.
         */
        public static IModuleControlRequest asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ro.settings.IModuleControlRequest");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IModuleControlRequest)) {
                return (IModuleControlRequest) queryLocalInterface;
            }

            return new Proxy(iBinder);
        }

        private static class Proxy implements IModuleControlRequest {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void release() throws RemoteException {
                // The data parcel is obtained for the remote binder and the reply parcel plainly;
                // both must be recycled after the call.
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ro.settings.IModuleControlRequest");
                    // Code 2 is sent with flags 0, so the call blocks until the other side answers
                    // and fills reply.
                    remote.transact(2, data, reply, 0);

                    // readException rethrows, in this process, an exception that the remote
                    // implementation wrote to the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    void release() throws RemoteException;
}

/*
 * Turns two Binder call codes into calls to setMode and resetPerformance, which a subclass
 * implements. Every call code is checked against the interface token first. Each handled reply
 * holds only the no-exception marker.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPerformanceControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IPerformanceControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IPerformanceControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.ro.settings.IPerformanceControlProvider");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.ro.settings.IPerformanceControlProvider");
                return true;
            }

            if (code == 1) {
                // Code 1 reads a single int and rejects any trailing bytes before setMode runs.
                int mode = data.readInt();
                data.enforceNoDataAvail();
                setMode(mode);

                reply.writeNoException();
            } else if (code == 2) {
                // Code 2 reads no arguments and makes no trailing-data check.
                resetPerformance();

                reply.writeNoException();
            } else {
                // Codes other than 1, 2 and INTERFACE_TRANSACTION are handed to Binder's own
                // handling.
                return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void resetPerformance() throws RemoteException;

    void setMode(int mode) throws RemoteException;
}

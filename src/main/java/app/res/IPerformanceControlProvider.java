package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Two calls with no return value: 1 sets the mode from one int, 2 resets performance.
 */
public interface IPerformanceControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IPerformanceControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IPerformanceControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.ro.settings.IPerformanceControlProvider");
            }

            if (code == 1598968902) {
                parcel2.writeString("com.ro.settings.IPerformanceControlProvider");
                return true;
            }

            if (code == 1) {
                int readInt = parcel.readInt();
                // No bytes may follow the mode argument.
                parcel.enforceNoDataAvail();
                setMode(readInt);

                parcel2.writeNoException();
            } else if (code == 2) {
                // Code 2 reads nothing after the token.
                resetPerformance();

                parcel2.writeNoException();
            } else {
                return super.onTransact(code, parcel, parcel2, flags);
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

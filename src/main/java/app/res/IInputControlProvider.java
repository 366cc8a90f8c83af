package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Four calls with no return value: 1 sets sensitivity, 2 resets input, 3 sets polling rate, 4
 * flushes.
 */
public interface IInputControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IInputControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IInputControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.ro.settings.IInputControlProvider");
            }

            if (code == 1598968902) {
                parcel2.writeString("com.ro.settings.IInputControlProvider");
                return true;
            }

            if (code == 1) {
                int readInt = parcel.readInt();
                // No bytes may follow the single int argument.
                parcel.enforceNoDataAvail();
                setSensitivity(readInt);

                parcel2.writeNoException();
            } else if (code == 2) {
                // Codes 2 and 4 take no arguments, so nothing is read and no trailing-data check
                // runs.
                resetInput();

                parcel2.writeNoException();
            } else if (code == 3) {
                int readInt2 = parcel.readInt();
                parcel.enforceNoDataAvail();
                setPollingRate(readInt2);

                parcel2.writeNoException();
            } else if (code == 4) {
                flush();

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

    void flush() throws RemoteException;

    void resetInput() throws RemoteException;

    void setPollingRate(int rate) throws RemoteException;

    void setSensitivity(int sensitivity) throws RemoteException;
}

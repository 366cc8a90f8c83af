/*
 * Receives four Binder call codes and forwards them to the abstract methods a subclass implements:
 * two setters that take one int each and two argument-free actions. Each call's token is checked
 * first, and the reply carries only the no-exception marker, never a value.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInputControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IInputControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IInputControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.ro.settings.IInputControlProvider");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.ro.settings.IInputControlProvider");
                return true;
            }

            if (code == 1) {
                // Code 1 reads one int and rejects trailing data before setSensitivity runs, so
                // the caller writes the token and then exactly one int.
                int sensitivity = data.readInt();
                data.enforceNoDataAvail();
                setSensitivity(sensitivity);

                reply.writeNoException();
            } else if (code == 2) {
                // Codes 2 and 4 read no arguments and, unlike codes 1 and 3, make no trailing-data
                // check.
                resetInput();

                reply.writeNoException();
            } else if (code == 3) {
                int rate = data.readInt();
                data.enforceNoDataAvail();
                setPollingRate(rate);

                reply.writeNoException();
            } else if (code == 4) {
                flush();

                reply.writeNoException();
            } else {
                // Codes above 4 (other than INTERFACE_TRANSACTION) fall back to Binder's own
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

    void flush() throws RemoteException;

    void resetInput() throws RemoteException;

    void setPollingRate(int rate) throws RemoteException;

    void setSensitivity(int sensitivity) throws RemoteException;
}

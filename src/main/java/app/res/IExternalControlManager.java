package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of three calls: look up a provider binder by name, and bind or register an
 * IModuleControlRequest callback.
 */
public interface IExternalControlManager extends IInterface {
    abstract static class Stub extends Binder implements IExternalControlManager {
        public Stub() {
            attachInterface(this, "com.ro.settings.IExternalControlManager");
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            // Codes 1 to 16777215 are FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION; their
            // payload must start with this descriptor token.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.ro.settings.IExternalControlManager");
            }

            // INTERFACE_TRANSACTION lies outside that range, so it skips the token check.
            if (code == 1598968902) {
                parcel2.writeString("com.ro.settings.IExternalControlManager");
                return true;
            }

            if (code == 1) {
                String readString2 = parcel.readString();
                // Rejects bytes left after the arguments, so caller and server must agree on the
                // exact argument list.
                parcel.enforceNoDataAvail();

                IBinder iBinder = getProvider(readString2);
                parcel2.writeNoException();
                parcel2.writeStrongBinder(iBinder);
            } else if (code == 2) {
                String readString = parcel.readString();
                // The string is read before the binder, matching the caller's write order; a null
                // binder becomes a null request.
                IModuleControlRequest asInterface = IModuleControlRequest.Stub.asInterface(parcel.readStrongBinder());
                parcel.enforceNoDataAvail();

                bindRequest(readString, asInterface);

                parcel2.writeNoException();
            } else if (code == 3) {
                IModuleControlRequest asInterface2 = IModuleControlRequest.Stub.asInterface(parcel.readStrongBinder());
                parcel.enforceNoDataAvail();

                registerRequest(asInterface2);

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

    void bindRequest(String str, IModuleControlRequest iModuleControlRequest) throws RemoteException;

    IBinder getProvider(String str) throws RemoteException;

    void registerRequest(IModuleControlRequest iModuleControlRequest) throws RemoteException;
}

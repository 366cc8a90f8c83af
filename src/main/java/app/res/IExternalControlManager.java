/*
 * Defines a Binder interface whose server-side Stub turns three incoming call codes into calls to
 * getProvider, bindRequest and registerRequest, which a subclass implements. Each call payload is
 * checked against the interface token first. Its arguments are then read in the order the caller
 * wrote them, and enforceNoDataAvail rejects any bytes left over. Every handled reply starts with
 * writeNoException, so the caller's readException sees no error before it reads any result.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExternalControlManager extends IInterface {
    abstract static class Stub extends Binder implements IExternalControlManager {
        public Stub() {
            attachInterface(this, "com.ro.settings.IExternalControlManager");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The payload of a call code must start with this descriptor token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.ro.settings.IExternalControlManager");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.ro.settings.IExternalControlManager");
                return true;
            }

            if (code == 1) {
                String name = data.readString();
                data.enforceNoDataAvail();

                // The returned binder is written after the no-exception marker, so the caller must
                // read the exception header before calling readStrongBinder.
                IBinder provider = getProvider(name);
                reply.writeNoException();
                reply.writeStrongBinder(provider);
            } else if (code == 2) {
                String name = data.readString();
                // asInterface keeps a null binder as null, returns a same-process object directly,
                // and wraps a remote binder in a Proxy whose release() calls back across
                // processes.
                IModuleControlRequest request = IModuleControlRequest.Stub.asInterface(data.readStrongBinder());
                data.enforceNoDataAvail();

                bindRequest(name, request);

                reply.writeNoException();
            } else if (code == 3) {
                // Code 3 carries only the request binder, with no name string before it, unlike
                // code 2.
                IModuleControlRequest request = IModuleControlRequest.Stub.asInterface(data.readStrongBinder());
                data.enforceNoDataAvail();

                registerRequest(request);

                reply.writeNoException();
            } else {
                // Codes outside 1 to 3 (other than INTERFACE_TRANSACTION) go to Binder's own
                // handling, and its result is returned unchanged.
                return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void bindRequest(String name, IModuleControlRequest request) throws RemoteException;

    IBinder getProvider(String name) throws RemoteException;

    void registerRequest(IModuleControlRequest request) throws RemoteException;
}

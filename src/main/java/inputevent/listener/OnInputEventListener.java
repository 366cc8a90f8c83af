/*
 * Defines a Binder callback that receives an InputEvent and returns whether it was handled. The
 * Stub handles only code 1 and INTERFACE_TRANSACTION; all other codes go to Binder.
 */
package inputevent.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ro.mapping.base.protocol.InputEvent;

public interface OnInputEventListener extends IInterface {
    boolean onInputEvent(InputEvent inputEvent) throws RemoteException;

    abstract class Stub extends Binder implements OnInputEventListener {

        public Stub() {
            attachInterface(this, "com.ro.mapping.sdk.listener.OnInputEventListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor so callers can check what the
            // remote object implements.
            if (code != 1) {
                // The token is checked only for code 1, after this branch.
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString("com.ro.mapping.sdk.listener.OnInputEventListener");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.ro.mapping.sdk.listener.OnInputEventListener");
            // A leading int marks whether an event follows: a nonzero value makes CREATOR read the
            // event, and zero passes null.
            boolean handled = onInputEvent(data.readInt() != 0 ? InputEvent.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            // The boolean result is sent as an int, 1 for true and 0 for false, after the
            // no-exception marker.
            reply.writeInt(handled ? 1 : 0);
            return true;
        }
    }
}

package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Codes 1, 2, 3, 6, 7 and 10 return one value each; 4, 5, 8 and 9 take one argument and return
 * nothing.
 */
public interface IFanControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IFanControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IFanControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            // Only user-range codes carry the token; the descriptor query below has none.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.ro.settings.IFanControlProvider");
            }

            if (code == 1598968902) {
                parcel2.writeString("com.ro.settings.IFanControlProvider");
                return true;
            }

            switch (code) {
                case 1:
                    int rpm = getRpm();
                    // writeNoException comes before the value, so the caller's readException finds
                    // no error and then reads the result.
                    parcel2.writeNoException();
                    parcel2.writeInt(rpm);
                    break;

                case 2:
                    int temperature = getTemperature();
                    parcel2.writeNoException();
                    parcel2.writeInt(temperature);
                    break;

                case 3:
                    float scale = getScale();
                    parcel2.writeNoException();
                    // This reply is a float and must be read with readFloat, not readInt.
                    parcel2.writeFloat(scale);
                    break;

                case 4:
                    int readInt = parcel.readInt();
                    // Any bytes after the single argument make the call fail instead of being
                    // ignored.
                    parcel.enforceNoDataAvail();
                    setMinLevel(readInt);

                    parcel2.writeNoException();
                    break;

                case 5:
                    int readInt2 = parcel.readInt();
                    parcel.enforceNoDataAvail();
                    setMaxLevel(readInt2);

                    parcel2.writeNoException();
                    break;

                case 6:
                    int mode = getMode();
                    parcel2.writeNoException();
                    parcel2.writeInt(mode);
                    break;

                case 7:
                    boolean isAutoMode = isAutoMode();
                    parcel2.writeNoException();
                    // writeBoolean stores 1 or 0 as an int; it and readBoolean need API 29 or
                    // later.
                    parcel2.writeBoolean(isAutoMode);
                    break;

                case 8:
                    boolean readBoolean = parcel.readBoolean();
                    parcel.enforceNoDataAvail();

                    setAutoMode(readBoolean);

                    parcel2.writeNoException();
                    break;

                case 9:
                    int readInt3 = parcel.readInt();
                    parcel.enforceNoDataAvail();
                    setLevel(readInt3);

                    parcel2.writeNoException();
                    break;

                case 10:
                    int level = getLevel();
                    parcel2.writeNoException();
                    parcel2.writeInt(level);
                    break;

                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, parcel, parcel2, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    float getScale() throws RemoteException;

    int getRpm() throws RemoteException;

    int getLevel() throws RemoteException;

    int getTemperature() throws RemoteException;

    int getMode() throws RemoteException;

    boolean isAutoMode() throws RemoteException;

    void setAutoMode(boolean z) throws RemoteException;

    void setLevel(int level) throws RemoteException;

    void setMinLevel(int level) throws RemoteException;

    void setMaxLevel(int level) throws RemoteException;
}

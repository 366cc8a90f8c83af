package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side for lighting zones, colors, pattern, brightness and power.
 */
public interface ILightControlProvider extends IInterface {
    abstract static class Stub extends Binder implements ILightControlProvider {
        public Stub() {
            attachInterface(this, "com.ro.settings.ILightControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.ro.settings.ILightControlProvider");
            }

            if (code == 1598968902) {
                parcel2.writeString("com.ro.settings.ILightControlProvider");
                return true;
            }

            switch (code) {
                case 1:
                    boolean[] zones = getZones();
                    parcel2.writeNoException();
                    // The array is written with a length prefix, so the caller reads it back with
                    // createBooleanArray.
                    parcel2.writeBooleanArray(zones);
                    break;

                case 2:
                    int readInt = parcel.readInt();
                    // Zone index first, then its flag; the caller must write them in this order or
                    // the values are misread.
                    boolean readBoolean = parcel.readBoolean();
                    parcel.enforceNoDataAvail();
                    setZoneEnabled(readInt, readBoolean);

                    parcel2.writeNoException();
                    break;

                case 3:
                    int readInt2 = parcel.readInt();
                    int readInt3 = parcel.readInt();
                    parcel.enforceNoDataAvail();
                    // Passed to setPattern in the order written: first, then second.
                    setPattern(readInt2, readInt3);

                    parcel2.writeNoException();
                    break;

                case 4:
                    int[] colors = getColors();
                    parcel2.writeNoException();
                    parcel2.writeIntArray(colors);
                    break;

                case 5:
                    // Brightness travels as a float, not an int level.
                    float readFloat = parcel.readFloat();
                    parcel.enforceNoDataAvail();
                    setBrightness(readFloat);

                    parcel2.writeNoException();
                    break;

                case 6:
                    float brightness = getBrightness();
                    parcel2.writeNoException();
                    parcel2.writeFloat(brightness);
                    break;

                case 7:
                    boolean readBoolean2 = parcel.readBoolean();
                    parcel.enforceNoDataAvail();
                    setPowered(readBoolean2);

                    parcel2.writeNoException();
                    break;

                case 8:
                    boolean readBoolean3 = parcel.readBoolean();
                    parcel.enforceNoDataAvail();
                    setEnabled(readBoolean3);

                    parcel2.writeNoException();
                    break;

                default:
                    return super.onTransact(code, parcel, parcel2, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    boolean[] getZones() throws RemoteException;

    int[] getColors() throws RemoteException;

    float getBrightness() throws RemoteException;

    void setZoneEnabled(int zone, boolean z) throws RemoteException;

    void setEnabled(boolean z) throws RemoteException;

    void setPowered(boolean z) throws RemoteException;

    void setPattern(int first, int second) throws RemoteException;

    void setBrightness(float brightness) throws RemoteException;
}

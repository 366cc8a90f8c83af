/*
 * Serves a light controller over Binder: the Stub maps codes 1 to 8 onto three getters and five
 * setters that a subclass implements. Getters reply with the no-exception marker and then a
 * boolean array, an int array or a float. Setters read their arguments in a fixed order, reject
 * any extra data and reply with just the marker. Because arguments are untagged, a caller must
 * write them in exactly the types and order each case reads.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILightControlProvider extends IInterface {
    abstract static class Stub extends Binder implements ILightControlProvider {
        public Stub() {
            attachInterface(this, "com.ro.settings.ILightControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.ro.settings.ILightControlProvider");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.ro.settings.ILightControlProvider");
                return true;
            }

            switch (code) {
                case 1:
                    boolean[] zones = getZones();
                    reply.writeNoException();
                    // writeBooleanArray writes the array's length before its elements, so a caller
                    // rebuilds the array from that length prefix.
                    reply.writeBooleanArray(zones);
                    break;

                case 2:
                    // The zone index is read before the flag, so a caller must write the int first
                    // and the boolean second; reversing them shifts every value.
                    int zone = data.readInt();
                    boolean zoneEnabled = data.readBoolean();
                    data.enforceNoDataAvail();
                    setZoneEnabled(zone, zoneEnabled);

                    reply.writeNoException();
                    break;

                case 3:
                    // The two ints reach setPattern in the order they were written, so a call
                    // writing 3 then 7 passes first=3 and second=7.
                    int first = data.readInt();
                    int second = data.readInt();
                    data.enforceNoDataAvail();
                    setPattern(first, second);

                    reply.writeNoException();
                    break;

                case 4:
                    int[] colors = getColors();
                    reply.writeNoException();
                    // writeIntArray also writes the length first, then one int per element.
                    reply.writeIntArray(colors);
                    break;

                case 5:
                    // Brightness arrives as a float, and code 6 returns it as a float, so both
                    // directions use readFloat and writeFloat.
                    float newBrightness = data.readFloat();
                    data.enforceNoDataAvail();
                    setBrightness(newBrightness);

                    reply.writeNoException();
                    break;

                case 6:
                    float brightness = getBrightness();
                    reply.writeNoException();
                    reply.writeFloat(brightness);
                    break;

                case 7:
                    // Codes 7 and 8 both take a single boolean but go to different methods,
                    // setPowered and setEnabled; swapping the codes would swap the methods.
                    boolean powered = data.readBoolean();
                    data.enforceNoDataAvail();
                    setPowered(powered);

                    reply.writeNoException();
                    break;

                case 8:
                    boolean enabled = data.readBoolean();
                    data.enforceNoDataAvail();
                    setEnabled(enabled);

                    reply.writeNoException();
                    break;

                default:
                    // Codes above 8 (other than INTERFACE_TRANSACTION) go to Binder's default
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

    boolean[] getZones() throws RemoteException;

    int[] getColors() throws RemoteException;

    float getBrightness() throws RemoteException;

    void setZoneEnabled(int zone, boolean enabled) throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    void setPowered(boolean powered) throws RemoteException;

    void setPattern(int first, int second) throws RemoteException;

    void setBrightness(float brightness) throws RemoteException;
}

/*
 * Serves a fan-style controller over Binder: the Stub maps call codes 1 to 10 onto the ten
 * abstract methods a subclass implements. Getters (codes 1, 2, 3, 6, 7, 10) read no arguments and
 * reply with the no-exception marker followed by one value. Setters (codes 4, 5, 8, 9) read one
 * argument, reject trailing data and reply with only the marker. Values carry no tags and are read
 * by position and type, so a caller must send each code with exactly the int, float or boolean
 * that case reads.
 */
package app.res;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFanControlProvider extends IInterface {
    abstract static class Stub extends Binder implements IFanControlProvider {

        public Stub() {
            attachInterface(this, "com.ro.settings.IFanControlProvider");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check runs before any argument is read, so a payload written for another
            // interface fails here and no method is called.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.ro.settings.IFanControlProvider");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.ro.settings.IFanControlProvider");
                return true;
            }

            // The case numbers are the wire contract with callers; renumbering a case changes
            // which method every existing caller reaches.
            switch (code) {
                case 1:
                    int rpm = getRpm();
                    reply.writeNoException();
                    // The value follows the marker, so the caller reads the exception header first
                    // and the int second.
                    reply.writeInt(rpm);
                    break;

                case 2:
                    int temperature = getTemperature();
                    reply.writeNoException();
                    reply.writeInt(temperature);
                    break;

                case 3:
                    float scale = getScale();
                    reply.writeNoException();
                    // Code 3 is the only getter that answers with a float; a caller must read it
                    // with readFloat to match.
                    reply.writeFloat(scale);
                    break;

                case 4:
                    int minLevel = data.readInt();
                    // enforceNoDataAvail throws if the caller wrote anything after the single int,
                    // so an extra argument fails the call rather than being ignored.
                    data.enforceNoDataAvail();
                    setMinLevel(minLevel);

                    reply.writeNoException();
                    break;

                case 5:
                    int maxLevel = data.readInt();
                    data.enforceNoDataAvail();
                    setMaxLevel(maxLevel);

                    reply.writeNoException();
                    break;

                case 6:
                    int mode = getMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    break;

                case 7:
                    boolean isAutoMode = isAutoMode();
                    reply.writeNoException();
                    // writeBoolean puts the flag on the wire as an int, so the caller must read it
                    // back with readBoolean.
                    reply.writeBoolean(isAutoMode);
                    break;

                case 8:
                    boolean auto = data.readBoolean();
                    data.enforceNoDataAvail();

                    setAutoMode(auto);

                    reply.writeNoException();
                    break;

                case 9:
                    int newLevel = data.readInt();
                    data.enforceNoDataAvail();
                    setLevel(newLevel);

                    reply.writeNoException();
                    break;

                case 10:
                    int level = getLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    break;

                default:
                    // Codes above 10 (other than INTERFACE_TRANSACTION) are handed to Binder's
                    // default handling, and its result is returned as is.
                    return super.onTransact(code, data, reply, flags);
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

    void setAutoMode(boolean auto) throws RemoteException;

    void setLevel(int level) throws RemoteException;

    void setMinLevel(int level) throws RemoteException;

    void setMaxLevel(int level) throws RemoteException;
}

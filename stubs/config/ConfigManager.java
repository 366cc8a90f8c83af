// Stand-in for the key-mapping service's client (config.ConfigManager; the service is the device's, not
// available here). It keeps the pointer/scroll sensitivities, the joystick sensitivity and the sensor config
// in memory, and delivers key InputEvents to the OnInputEventListener binders registered for the event's key
// id, through the binder transaction their Stub answers (dispatchInputEvent stands for the service sending one).
package config;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.ro.mapping.base.config.SensorConfig;
import com.ro.mapping.base.protocol.InputEvent;

import inputevent.listener.OnInputEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String LISTENER_DESCRIPTOR = "com.ro.mapping.sdk.listener.OnInputEventListener";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<OnInputEventListener, List<String>> listeners = new LinkedHashMap<>();
    /** Index 0 is the pointer, 1 the scroll sensitivity. */
    private final float[] sensitivities = {0.15f, 0.15f};
    private float joystickSensitivity = 0.15f;
    private SensorConfig sensorConfig = new SensorConfig(false, "L1", 0, 50, 1, 1, 1, 0, 0);

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnInputEventListener listener, String[] keyIds) {
        listeners.put(listener, Arrays.asList(keyIds));
    }

    public synchronized void removeListener(OnInputEventListener listener) {
        listeners.remove(listener);
    }

    /** Sends the event to every listener registered for its key id; true when one of them handled it. */
    public boolean dispatchInputEvent(InputEvent event) {
        List<OnInputEventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<OnInputEventListener, List<String>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event.id)) targets.add(entry.getKey());
            }
        }
        boolean handled = false;
        for (OnInputEventListener listener : targets) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(LISTENER_DESCRIPTOR);
                data.writeInt(1);
                event.writeToParcel(data, 0);
                IBinder binder = listener.asBinder();
                binder.transact(1, data, reply, 0);
                reply.readException();
                handled |= reply.readInt() != 0;
            } catch (RemoteException e) {
                Log.w(TAG, "listener failed", e);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        return handled;
    }

    public synchronized float getSensitivity(int target) {
        return sensitivities[target];
    }

    public synchronized void setSensitivity(int target, float sensitivity) {
        sensitivities[target] = sensitivity;
    }

    public void updateSensitivity(int target, float sensitivity) {
        setSensitivity(target, sensitivity);
    }

    public synchronized float getJoystickSensitivity() {
        return joystickSensitivity;
    }

    public synchronized void setJoystickSensitivity(float sensitivity) {
        joystickSensitivity = sensitivity;
    }

    public synchronized SensorConfig getSensorConfig() {
        return sensorConfig;
    }

    public synchronized void saveSensorConfig(SensorConfig config) {
        sensorConfig = config;
    }
}

/*
 * Wraps the platform user-switch observer in a process-wide singleton. The platform callback is
 * reposted to the main handler and then fanned out to the listener list. Registration with the
 * activity manager follows the list going from empty to non-empty and back. Both changes happen
 * under the object's lock, so there is at most one platform registration.
 */
package system;

import android.app.ActivityManager;
import android.os.RemoteException;
import android.util.Log;

import threading.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when a user switch has completed. It registers with the
 * activity manager while it has listeners.
 */
public final class UserSwitchObserver {
    private static final UserSwitchObserver instance = new UserSwitchObserver();
    private final List<UserSwitchListener> listeners = new CopyOnWriteArrayList<>();
    private final android.app.UserSwitchObserver observer = new android.app.UserSwitchObserver() {
        @Override
        public void onUserSwitchComplete(int newUserId) {
            // Posting moves the work off the binder thread, so listeners always run on the main
            // thread.
            MainHandler.getMainHandler().post(() -> dispatch(newUserId));
        }
    };

    public interface UserSwitchListener {
        void onUserSwitchComplete(int newUserId);
    }

    public static UserSwitchObserver getInstance() {
        return instance;
    }

    public synchronized void addListener(UserSwitchListener listener) {
        // Only the first listener triggers registration. If that fails, the listener is still
        // added, and later additions do not retry because the list is no longer empty.
        if (listeners.isEmpty()) {
            try {
                ActivityManager.getService().registerUserSwitchObserver(observer, "settings");
            } catch (RemoteException | RuntimeException e) {
                Log.w("UserSwitchObserver", "register failed", e);
            }
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(UserSwitchListener listener) {
        // Unregisters only when a real removal empties the list; removing a listener that was
        // never added changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            try {
                ActivityManager.getService().unregisterUserSwitchObserver(observer);
            } catch (RemoteException | RuntimeException e) {
                Log.w("UserSwitchObserver", "unregister failed", e);
            }
        }
    }

    void dispatch(int newUserId) {
        // The copy-on-write list iterates over a snapshot, so a listener can remove itself during
        // dispatch without disturbing the loop.
        for (UserSwitchListener listener : listeners) listener.onUserSwitchComplete(newUserId);
    }

    private UserSwitchObserver() {
    }
}

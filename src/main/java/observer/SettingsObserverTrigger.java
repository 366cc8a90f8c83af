/*
 * The settings keys are turned into content URIs once, at construction. register attaches one
 * content observer to each URI for the chosen user, adds a broadcast receiver only when a subclass
 * overrides onReceive, and can fire onTrigger at once. unregister undoes the same steps. The
 * registered flag makes repeated calls to either method do nothing. By default a change leads to
 * onTrigger, which subclasses override.
 */
package observer;

import com.ro.settings.trigger.library.Trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;

/**
 * A trigger that runs when one of its settings changes. Each key is observed as its Settings.System
 * URI (Settings.Global for DEVICE_PROVISIONED) on the main thread. A subclass that overrides
 * onReceive also gets the screen on/off and shutdown broadcasts.
 */
public abstract class SettingsObserverTrigger implements Trigger {

    private final Context context;
    private final Uri[] uris;
    private boolean registered;

    /**
     * Its handler uses the main looper, so onChange, and through it onTrigger, runs on the main
     * thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SettingsObserverTrigger.this.onChange(uri);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsObserverTrigger.this.onReceive(context, intent);
        }
    };

    public SettingsObserverTrigger(Context context, String... keys) {
        this.context = context;
        uris = new Uri[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Only the exact key DEVICE_PROVISIONED goes to Settings.Global; every other key,
            // including any other global setting, is looked up as a Settings.System URI.
            uris[i] = Settings.Global.DEVICE_PROVISIONED.equals(keys[i]) ? Settings.Global.getUriFor(keys[i]) : Settings.System.getUriFor(keys[i]);
        }
    }

    @Override
    public void register() {
        if (registered) return;
        registered = true;
        // USER_ALL also reports changes made under other users; otherwise only this process's user
        // is watched.
        int user = observeAllUsers() ? UserHandle.USER_ALL : UserHandle.myUserId();
        for (Uri uri : uris) {
            // false: changes to URIs below this one do not fire the observer.
            context.getContentResolver().registerContentObserver(uri, false, observer, user);
        }
        if (receivesBroadcasts()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            // Exported so that the system's screen and shutdown broadcasts reach this runtime
            // receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        // Runs after the observers are attached, so a change made during this first onTrigger is
        // still reported.
        if (triggerOnRegister()) {
            onTrigger();
        }
    }

    @Override
    public void unregister() {
        if (!registered) return;
        registered = false;
        // One call detaches the observer from every URI it was registered for.
        context.getContentResolver().unregisterContentObserver(observer);
        if (receivesBroadcasts()) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Asked in both register and unregister. The answer depends only on the runtime class, so the
     * receiver is unregistered exactly when it was registered.
     */
    private boolean receivesBroadcasts() {
        try {
            // getMethod also finds inherited public methods, so the declaring class stays this
            // base class unless a subclass overrides onReceive publicly.
            return getClass().getMethod("onReceive", Context.class, Intent.class).getDeclaringClass() != SettingsObserverTrigger.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * The default ignores which URI changed; override this to tell keys apart.
     */
    public void onChange(Uri uri) {
        onTrigger();
    }

    public void onTrigger() {
    }

    public void onReceive(Context context, Intent intent) {
    }

    protected boolean triggerOnRegister() {
        return false;
    }

    protected boolean observeAllUsers() {
        return false;
    }
}

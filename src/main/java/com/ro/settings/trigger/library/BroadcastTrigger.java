/*
 * Base for triggers that are broadcast receivers. Subclasses supply the IntentFilter, and register
 * and unregister track a flag, so repeated calls do nothing and unregisterReceiver is never called
 * for a receiver that is not registered.
 */
package com.ro.settings.trigger.library;

import compat.SystemVersion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BroadcastTrigger extends BroadcastReceiver implements Trigger {

    protected final Context context;

    /** Only senders holding this signature permission, this app and the platform, reach a trigger. */
    private static final String SENDER_PERMISSION = "com.ro.permission.RECEIVE_VIDEO_OUTPUT_PORT_CHANGE";

    public BroadcastTrigger(Context context) {
        this.context = context;
    }

    private boolean registered = false;

    @Override
    public void unregister() {
        if (!registered) return;
        registered = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void register() {
        if (registered) return;
        registered = true;
        // A null scheduler delivers on the main thread; RECEIVER_EXPORTED is passed from API 33,
        // where the flag exists, and 0 before that.
        context.registerReceiver(this, createIntentFilter(), SENDER_PERMISSION, null, SystemVersion.isApi33OrLater() ? Context.RECEIVER_EXPORTED : 0);
    }

    public abstract IntentFilter createIntentFilter();
}

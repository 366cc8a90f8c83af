/*
 * register begins what an implementation applies or watches, and unregister ends it.
 */
package com.ro.settings.trigger.library;

/**
 * Something the app starts at launch that applies a setting or reacts to an event until it is
 * unregistered.
 */
public interface Trigger {
    void register();

    void unregister();
}

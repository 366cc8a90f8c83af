/*
 * Abstract base for one switch backed by a provider. A subclass supplies its page info and checked
 * state, and getSwitchData merges these with the key hint and a content uri built from the
 * authority. getKey is the runtime class name, so two controllers of the same class share one key.
 * isValid reports available, which starts false, so a subclass must set it for the switch to
 * count.
 */
package com.ro.settings.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * One switch that SettingsSwitchesProvider shows in the system Settings app. Its data bundle
 * carries the keys Settings reads from a switch provider (category, order, title, summary, key
 * hint and switch uri).
 */
public abstract class SwitchController {

    /** Rebuilds the controllers, for instance when a controller's availability changed. */
    public interface SwitchControllerHost {
        void reload();
    }

    protected final String authority;
    protected SwitchControllerHost host;
    /** Whether the switch applies to this device; false until a controller finds it does. */
    protected boolean available;

    public SwitchController(String authority) {
        // Leaves host null.
        this(authority, null);
    }

    public SwitchController(String authority, SwitchControllerHost host) {
        this.authority = authority;
        this.host = host;
    }

    /** The key hint Settings sends back to address this controller. */
    public String getKey() {
        return getClass().getName();
    }

    public boolean isValid() {
        return available;
    }

    public Bundle getSwitchData() {
        // The page info keys go in first; the key hint and uri use other keys, so nothing is
        // overwritten.
        Bundle bundle = getPageInfo().toBundle();
        bundle.putString("com.android.settings.keyhint", getKey());
        // The uri carries only the scheme and the authority, with no path.
        bundle.putString("com.android.settings.switch_uri", new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build().toString());
        return bundle;
    }

    protected abstract SwitchPageInfo getPageInfo();

    /** Applies the new state; false reports an error to Settings. */
    protected abstract boolean setChecked(boolean isChecked);

    protected abstract boolean isChecked();

    /** Drops what the controller holds before the host rebuilds the controllers. */
    public void release() {
    }
}

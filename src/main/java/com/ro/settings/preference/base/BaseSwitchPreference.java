/*
 * Adds no behaviour to SwitchPreference; the one-argument constructor serves creation in code and
 * the two-argument one inflation from XML.
 */
package com.ro.settings.preference.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

/** Common base of the app's switch preferences. */
public class BaseSwitchPreference extends SwitchPreference {

    public BaseSwitchPreference(Context context) {
        super(context);
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds no behaviour to Preference; its two-argument constructor is the one used when preferences
 * are inflated from XML.
 */
package com.ro.settings.preference.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/** Common base of the app's plain preferences. */
public class BasePreference extends Preference {

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Preference category that can be tapped. It is selectable only when its own enabled state allows
 * it, and each tap is forwarded to an optional listener registered through setClickListener.
 */
package com.ro.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

public class IsClickablePreferenceCategory extends PreferenceCategory {
    /**
     * Null until setClickListener is called; taps before that are consumed without any
     * notification.
     */
    private PreferenceClickListener clickListener;

    public IsClickablePreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Selectability is decided once, here, from isEnabled(). A later change to the enabled
        // state neither adds nor removes the click handler.
        this.setSelectable(this.isEnabled());
        if (this.isSelectable()) {
            this.setOnPreferenceClickListener(preference -> this.dispatchClick(preference));
        }
    }

    /**
     * PreferenceCategory always reports itself disabled, which would drop every tap; this gives the
     * preference's own enabled state (its XML android:enabled) instead.
     */
    @Override
    public boolean isEnabled() {
        return !super.shouldDisableDependents();
    }

    private boolean dispatchClick(Preference preference) {
        if (this.clickListener != null) {
            this.clickListener.onPreferenceClicked(preference);
        }
        // Returns true whether or not a listener is set, so every tap counts as handled.
        return true;
    }

    public void setClickListener(PreferenceClickListener preferenceClickListener) {
        this.clickListener = preferenceClickListener;
    }

    public interface PreferenceClickListener {
        void onPreferenceClicked(Preference preference);
    }
}

/*
 * Switch for DisplayController.turnOffScreenWhenVideoOutput that stays in sync with it while
 * attached. A ContentObserver on the matching Settings.System entry calls refreshScreenState on
 * every change, and toggles write through DisplayController rather than the preference store.
 */
package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import config.DisplayController;

public class TurnOffScreenWhenOutputVideoPreference extends BaseSwitchPreference {

    /**
     * new Handler() binds to the looper of the thread that constructs the preference, so onChange
     * runs on that thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Rereads the value, so a write made by persistBoolean also comes back through this
            // path while attached.
            refreshScreenState();
        }
    };

    public TurnOffScreenWhenOutputVideoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(DisplayController.turnOffScreenWhenVideoOutput.getKey());
        refreshScreenState();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Watches the Settings.System entry for all users, descendants included. This registration
        // is paired with the unregister in onDetached.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(DisplayController.turnOffScreenWhenVideoOutput.getKey()),
                true, contentObserver, UserHandle.USER_ALL
        );
    }

    @Override
    public void onDetached() {
        super.onDetached();
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    public void refreshScreenState() {
        setTitle(R.string.screen_off_when_video_output_title);
        setChecked(DisplayController.turnOffScreenWhenVideoOutput.getValue());
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        DisplayController.turnOffScreenWhenVideoOutput.setValue(newValue);
        // No super call; the setting is the only record, and the observer reflects it back into
        // the switch.
        return true;
    }
}

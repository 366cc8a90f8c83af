/*
 * Switch whose checked state comes from GoogleAppsTask.isEnabled and whose toggles run a
 * GoogleAppsTask with the new value, keeping the preference disabled while that task runs.
 */
package com.ro.settings.preference.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import common.GoogleAppsTask;

public class EnableGoogleAppsPreference extends BaseSwitchPreference {

    public EnableGoogleAppsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        refreshGoogleState();
    }

    public void refreshGoogleState() {
        setTitle(R.string.enable_google_apps_title);
        // It is public so the state can be read again, for instance after a task run.
        setChecked(GoogleAppsTask.isEnabled(getContext()));
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected boolean persistBoolean(boolean newValue) {
        // The task's pre- and post-execute hooks call setEnabled with false and then true, so they bracket
        // the background run.
        GoogleAppsTask googleAppsTask = new GoogleAppsTask(getContext(), false) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EnableGoogleAppsPreference.this.setEnabled(false);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                EnableGoogleAppsPreference.this.setEnabled(true);
            }
        };
        // Returns true at once, before the background run finishes, so the switch shows the new
        // value even while the task's work is still in progress.
        googleAppsTask.execute(newValue);
        return true;
    }
}

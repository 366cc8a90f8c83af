/*
 * Settings row with a fixed title and summary that opens AppAutoLaunchManagerActivity when
 * clicked. It extends the plain androidx Preference, so it keeps that class's default persistence
 * and layout.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ro.settings.R;
import com.ro.settings.activity.AppAutoLaunchManagerActivity;

public class AppAutoLaunchManagerPreference extends Preference {

    public AppAutoLaunchManagerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.app_auto_launch_title);
        setSummary(R.string.app_auto_launch_summary);
    }

    @Override
    protected void onClick() {
        super.onClick();
        Intent intent = new Intent(getContext(), AppAutoLaunchManagerActivity.class);
        getContext().startActivity(intent);
    }
}

/*
 * Settings row titled from a resource that opens DisablePackageActivity on click, after the base
 * class's own click handling runs.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.DisablePackageActivity;
import com.ro.settings.preference.base.BasePreference;

public class DisablePackagePreference extends BasePreference {

    public DisablePackagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.disable_package_title);
    }

    @Override
    protected void onClick() {
        super.onClick();
        Intent intent = new Intent(getContext(), DisablePackageActivity.class);
        getContext().startActivity(intent);
    }
}

/*
 * Plain preference with a fixed key that opens GmsRegisterActivity when clicked, started from the
 * preference's own context.
 */
package com.ro.settings.preference.google;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.GmsRegisterActivity;
import com.ro.settings.preference.base.BasePreference;

public class RegisterGmsPreference extends BasePreference {

    public RegisterGmsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey("RegisterGmsPreference");
        setTitle(R.string.register_gms_title);
    }

    @Override
    protected void onClick() {
        super.onClick();

        Context context = getContext();
        // super.onClick() runs first, so any base click handling happens before the activity
        // starts.
        context.startActivity(new Intent(context, GmsRegisterActivity.class));
    }
}

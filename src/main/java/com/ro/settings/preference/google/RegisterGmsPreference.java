package com.ro.settings.preference.google;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.GmsRegisterActivity;
import com.ro.settings.preference.base.BasePreference;

/**
 * Opens GmsRegisterActivity. Its key is the fixed literal "RegisterGmsPreference", not a resource.
 */
public class RegisterGmsPreference extends BasePreference {

    public RegisterGmsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        z0("RegisterGmsPreference");
        J0(R.string.register_gms_title);
    }

    @Override
    protected void X() {
        super.X();

        Context context = p();
        context.startActivity(new Intent(context, GmsRegisterActivity.class));
    }
}

/*
 * Settings row titled from a resource that opens RunScriptActivity from the preference's context
 * when clicked.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.RunScriptActivity;
import com.ro.settings.preference.base.BasePreference;

public class RunScriptPreference extends BasePreference {

    public RunScriptPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.run_script_title);
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context ctx = getContext();
        Intent intent = new Intent(ctx, RunScriptActivity.class);
        ctx.startActivity(intent);
    }
}

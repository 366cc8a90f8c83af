/*
 * Base for preferences that pick one video mode from a single-choice dialog and keep the picked
 * index under a key equal to the runtime class's simple name, so each subclass has its own entry.
 * The constructor sets that key before calling the subclass hooks, so initChoices, getTitleResId
 * and updateSummary can already read stored values by key. Subclasses supply the choices, the
 * stored index and the dialog's click handling, while this class shows the dialog, saves values
 * and writes the orientation property.
 */
package com.ro.settings.preference.connecttv;

import util.ToastUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.util.AttributeSet;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

public abstract class BaseVideoModePref extends BasePreference implements DialogInterface.OnClickListener {

    protected final String className = getClass().getSimpleName();
    protected String[] choiceValues;

    protected String[] choiceLabels;
    protected boolean matchesCurrent;

    public BaseVideoModePref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(className);
        // Subclass hooks run here before the subclass's own field initializers, so they can't use
        // subclass fields.
        initChoices();
        setTitle(getTitleResId());
        updateSummary();
    }

    protected abstract int getSelectedIndex();

    protected abstract void initChoices();

    protected abstract String formatChoice(int... index);

    protected abstract int getTitleResId();

    protected abstract void updateSummary();

    protected final void applyOrientation(boolean landscape) {
        SystemProperties.set("persist.panel.rds.orientation", landscape ? "270" : "0");
        ToastUtils.show(R.string.hdmi_in_toast_effect_next_boot);
    }

    @Override
    protected void onClick() {
        super.onClick();
        new AlertDialog.Builder(getContext())
                .setTitle(getTitleResId())
                .setSingleChoiceItems(choiceValues, getSelectedIndex(), this)
                .show();
    }

    protected <T> void savePreferenceValue(T t) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        // Only Integer and String are stored; any other type reaches apply() with nothing put.
        if (t instanceof Integer) {
            editor.putInt(getKey(), (Integer) t);
        } else if (t instanceof String) {
            editor.putString(getKey(), (String) t);
        }
        editor.apply();
    }
}

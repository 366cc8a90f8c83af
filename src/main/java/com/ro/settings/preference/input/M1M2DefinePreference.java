/*
 * Offers a single-choice dialog of named key options and writes the chosen key code into one
 * KeyMapping store. The store is picked in the constructor from the preference title. M1 and M2
 * use m1KeyCode or m2KeyCode and are shown only on devices with the listed key traits. The
 * combined entry uses m1m2KeyCode, is always shown, and omits BACK. When the dialog opens, the
 * option whose code equals the store's current value is preselected. Dialog positions, the keys
 * array and optionMap all share the LinkedHashMap's insertion order.
 */
package com.ro.settings.preference.input;

import config.DisplayController;
import config.KeyMappingHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceModels;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One class serves the M1, M2 and combined M1/M2 entries, chosen by comparing getTitle() with the three
 * title strings. When none matches, store and optionMap stay null.
 */
public class M1M2DefinePreference extends BasePreference {
    /**
     * LinkedHashMap keeps insertion order, so a dialog position maps to the same label in keySet()
     * each time.
     */
    private Map<String, Integer> optionMap;
    /**
     * Keeps its value between clicks. When no entry matches, findSelectedIndex returns the
     * previously found index, or 0 on first use.
     */
    private int selectedIndex;
    private KeyMappingHolder.KeyMapping store;

    public M1M2DefinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean enable = false;

        if (TextUtils.equals(getTitle(), context.getString(R.string.input_m1_binding_preference_title)) ||
                TextUtils.equals(getTitle(), context.getString(R.string.input_m2_binding_preference_title))) {
            // && binds tighter than ||, so this shows the entry with a full key set, or M keys, or
            // trigger keys on a model that is not slim, compact or basic. For example, trigger
            // keys on a slim model leave it hidden.
            if (!(DeviceModels.hasFullKeySet() || DeviceModels.hasMKeys() ||
                    DeviceModels.hasTriggerKeys() &&
                            !(DeviceModels.isSlimModel() || DeviceModels.isCompactModel()
                                    || DeviceModels.isBasicModel()))) {
                enable = false;
            } else {
                enable = true;
            }
            if(enable) {
                store = TextUtils.equals(getTitle(), context.getString(R.string.input_m1_binding_preference_title))
                   ? DisplayController.m1KeyCode : DisplayController.m2KeyCode;
                buildOptionMap(false);
            }
        } else if (TextUtils.equals(getTitle(), context.getString(R.string.input_m1_m2_binding_preference_title))) {
            enable = true;
            store = DisplayController.m1m2KeyCode;
            buildOptionMap(true);
        }

        setVisible(enable);
    }

    /**
     * Visits every entry in insertion order. Whenever an entry's code equals inputKey, its label's
     * position in keys is recorded. If two labels share a code, for example when
     * store.getDefault() equals KEYCODE_HOME, the later one ("HOME") wins. With store.get() equal
     * to KEYCODE_HOME and BACK present, the result is 3.
     */
    private int findSelectedIndex(int inputKey, String[] keys) {
        optionMap.entrySet()
                .stream()
                .forEach(entry -> this.matchEntry(inputKey, keys, entry));
        return this.selectedIndex;
    }

    private void buildOptionMap(boolean excludeBack) {
        optionMap = new LinkedHashMap<>();
        // "Default" stands for whatever code the store reports as its default.
        optionMap.put("Default", store.getDefault());
        optionMap.put("Mode", KeyEvent.KEYCODE_BUTTON_MODE);
        optionMap.put("APP_SWITCH", KeyEvent.KEYCODE_APP_SWITCH);
        optionMap.put("HOME", KeyEvent.KEYCODE_HOME);
        optionMap.put("SELECT", KeyEvent.KEYCODE_BUTTON_SELECT);
        optionMap.put("START", KeyEvent.KEYCODE_BUTTON_START);
        // Leaving BACK out shifts every later option up by one position.
        if (!excludeBack) {
            optionMap.put("BACK", KeyEvent.KEYCODE_BACK);
        }
        optionMap.put("A", KeyEvent.KEYCODE_BUTTON_A);
        optionMap.put("B", KeyEvent.KEYCODE_BUTTON_B);
        optionMap.put("X", KeyEvent.KEYCODE_BUTTON_X);
        optionMap.put("Y", KeyEvent.KEYCODE_BUTTON_Y);
        optionMap.put("L1", KeyEvent.KEYCODE_BUTTON_L1);
        optionMap.put("L2", KeyEvent.KEYCODE_BUTTON_L2);
        optionMap.put("L3", KeyEvent.KEYCODE_BUTTON_THUMBL);
        optionMap.put("R1", KeyEvent.KEYCODE_BUTTON_R1);
        optionMap.put("R2", KeyEvent.KEYCODE_BUTTON_R2);
        optionMap.put("R3", KeyEvent.KEYCODE_BUTTON_THUMBR);
        optionMap.put("DOWN", KeyEvent.KEYCODE_DPAD_DOWN);
        optionMap.put("UP", KeyEvent.KEYCODE_DPAD_UP);
        optionMap.put("LEFT", KeyEvent.KEYCODE_DPAD_LEFT);
        optionMap.put("RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT);
        // 0 is KEYCODE_UNKNOWN, stored for the "None" choice.
        optionMap.put("None", 0);
    }

    private void matchEntry(int inputKey, String[] keys, Map.Entry entry) {
        if (((Integer) entry.getValue()).intValue() == inputKey) {
            for (int index = 0; index < keys.length; index++) {
                // return stops at the first label match for this entry.
                if (TextUtils.equals(keys[index], (CharSequence) entry.getKey())) {
                    selectedIndex = index;
                    return;
                }
            }
        }
    }

    /**
     * which is the dialog position, and keys is built from the same keySet, so it indexes the
     * clicked label. The dialog is not dismissed here and stays open until cancelled.
     */
    private void onOptionSelected(String[] keys, DialogInterface dialog, int which) {
        store.set(optionMap.get(keys[which]).intValue());
    }

    @Override
    protected void onClick() {
        super.onClick();
        // Relies on optionMap and store having been set in the constructor, which happens whenever
        // the entry is shown.
        String[] keys = optionMap.keySet().toArray(new String[0]);
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(optionMap.keySet().toArray(new String[0]),
                        findSelectedIndex(store.get(), keys),
                        (dialog, which) -> onOptionSelected(keys, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create()
                .show();
    }
}

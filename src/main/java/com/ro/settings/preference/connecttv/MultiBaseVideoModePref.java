/*
 * Video-mode picker that applies a choice by writing persist.vendor.dp.* properties: whether index
 * 0 or another entry was chosen, a resolution from a label-to-size map, and a refresh rate parsed
 * from the label. It also tracks whether the chosen label contains formatChoice()'s text, and it
 * writes the panel orientation property when that flag flips. The stored index, summary and dp
 * properties change only when the pick differs from the stored index.
 */
package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;

import java.util.HashMap;
import java.util.Map;

public abstract class MultiBaseVideoModePref extends BaseVideoModePref {

    private final Map<String, Pair<Integer, Integer>> resolutions;

    public MultiBaseVideoModePref(Context context, AttributeSet attrs) {
        super(context, attrs);
        resolutions = buildResolutionMap(context);
        // formatChoice() is called with no index here, and the flag starts from the stored choice.
        matchesCurrent = choiceValues[getSelectedIndex()].contains(formatChoice());
    }

    private Map<String, Pair<Integer, Integer>> buildResolutionMap(Context context) {
        Map<String, Pair<Integer, Integer>> resolutions = new HashMap<>();
        resolutions.put(context.getString(R.string.resolution_4k2k), Pair.create(3840, 2160));
        resolutions.put(context.getString(R.string.resolution_2k), Pair.create(2560, 1440));
        resolutions.put(context.getString(R.string.resolution_1080p), Pair.create(1920, 1080));
        // This is the fallback entry, used when a chosen label is none of the resource strings
        // above.
        resolutions.put("1080P", Pair.create(1920, 1080));
        return resolutions;
    }

    @Override
    protected final int getSelectedIndex() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getKey(), 0);
    }

    @Override
    protected void updateSummary() {
        int index = getSelectedIndex();
        if (index < choiceValues.length) {
            setSummary(choiceValues[index]);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();

        boolean wasMatching = matchesCurrent;
        matchesCurrent = choiceValues[which].contains(formatChoice());

        int currentIndex = getSelectedIndex();
        if (currentIndex != which) {
            // Index 0 writes 0 and every other index writes 1; only nonzero picks also set size
            // and rate.
            SystemProperties.set("persist.vendor.dp.select", String.valueOf(which == 0 ? 0 : 1));
            if (which > 0) {
                Pair<Integer, Integer> size = resolutions.get(choiceValues[which]);
                if (size == null) {
                    size = resolutions.get("1080P");
                }
                SystemProperties.set("persist.vendor.dp.hdisplay", String.valueOf(size.first));
                SystemProperties.set("persist.vendor.dp.vdisplay", String.valueOf(size.second));

                // Extract refresh rate from choiceValue
                String choiceValue = (matchesCurrent && !choiceValues[which].contains("Hz"))
                        ? formatChoice(which)
                        : choiceValues[which];
                // Takes the text between "(" and "Hz", so a label like "X (60Hz)" gives "60"; the
                // string must contain both markers in that order.
                SystemProperties.set("persist.vendor.dp.fps", choiceValue.substring(choiceValue.indexOf("(") + 1, choiceValue.indexOf("Hz")));
            }

            savePreferenceValue(which);
            updateSummary();
            dialogInterface.dismiss();
        }

        // Runs even when the same index is picked again; applyOrientation(true) writes 270 and
        // false writes 0.
        if (matchesCurrent != wasMatching) {
            applyOrientation(matchesCurrent);
        }
    }
}

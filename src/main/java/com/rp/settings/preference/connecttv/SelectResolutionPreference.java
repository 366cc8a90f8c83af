/*
 * List preference that offers the output resolutions read from an EDID mode listing, shown only on
 * devices with DisplayPort. Resolutions are loaded at construction, and again whenever an HDMI or
 * DisplayPort status broadcast arrives while the preference is attached, but only if DisplayPort
 * is connected and the rotation is ROTATION_90. Each entry label is a resolution with its refresh
 * rate, and each value is that line's index in the listing.
 */
package com.rp.settings.preference.connecttv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Surface;

import androidx.preference.ListPreference;

import com.ro.settings.R;
import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import device.DeviceFeatures;

import display.DisplayRotation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SelectResolutionPreference extends ListPreference {
    private final BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SelectResolutionPreference.this.refreshResolutions();
        }
    };

    public SelectResolutionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The key is the class's simple name, so the chosen value is stored under that name.
        this.setKey(this.getClass().getSimpleName());
        this.setTitle(R.string.video_output_resolution_title);
        this.setVisible(DeviceFeatures.hasDisplayPort());
        // Loads now only if the connection and rotation conditions already hold; otherwise the
        // entries stay as they were until a broadcast triggers a refresh.
        this.refreshResolutions();
    }

    private void loadResolutions() {
        try {
            // The task runs on the calling thread, so get() returns at once and the process read
            // blocks the caller. Any exception from readEdidModes arrives wrapped in
            // ExecutionException.
            FutureTask futureTask = new FutureTask(() -> readEdidModes());
            futureTask.run();
            List<Pair<String, String>> pairList = (List)futureTask.get();
            // A null list, meaning no lines were read, leaves the current entries unchanged.
            if (pairList != null) {
                int size = pairList.size();
                CharSequence[] entries = new CharSequence[size];
                CharSequence[] entryValues = new CharSequence[size];

                // Labels and values are copied pairwise into two parallel arrays, which is the
                // form ListPreference expects.
                for(int i = 0; i < size; ++i) {
                    entries[i] = pairList.get(i).first;
                    entryValues[i] = pairList.get(i).second;
                }

                this.setEntries(entries);
                this.setEntryValues(entryValues);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private static void addResolution(List list, String key, Integer value) {
        // The integer line index is stored as a string value.
        list.add(Pair.create(key, String.valueOf(value)));
    }

    // Each line of the EDID mode list is "<resolution> <refresh rate> ..."
    private static List<Pair<String, String>> readEdidModes() throws Exception {
        // Reads the listing by running cat as a child process and parsing its standard output.
        Process process = Runtime.getRuntime().exec("cat d/drm_dp/edid_modes");
        Map<String, Integer> resolutionMap = new LinkedHashMap<String, Integer>();
        int i = 0;

        // 7777 is the reader's buffer size in characters.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 7777)) {
            String line;
            while((line = bufferedReader.readLine()) != null) {
                // Empty lines are skipped and do not advance the index.
                if (!TextUtils.isEmpty(line)) {
                    String[] split = line.split(" ");
                    // Built from the first two space-separated fields, so "1920x1080 60 ..."
                    // becomes "1920x1080 (60Hz)". Putting an existing label replaces its value, so
                    // for lines A, B, A the result is A with "2" and B with "1".
                    resolutionMap.put(String.format("%s (%sHz)", split[0], split[1]), i);
                    ++i;
                }
            }
        } finally {
            // The process is destroyed whether reading succeeds or throws.
            process.destroy();
        }

        if (!resolutionMap.isEmpty()) {
            List<Pair<String, String>> keyValueList =
                    new ArrayList<Pair<String, String>>(resolutionMap.size());
            // Entries keep the order the display reports them in; a duplicate stays where it
            // first appeared.
            resolutionMap.forEach((key, value) -> addResolution(keyValueList, key, value));
            return keyValueList;
        } else {
            // Returns null for an empty listing, which loadResolutions treats as no change.
            return null;
        }
    }

    private void refreshResolutions() {
        VideoOutputPortStatusMonitor monitor = VideoOutputPortStatusMonitor.getInstance();
        // Loads only when DisplayPort is connected and the rotation is ROTATION_90; otherwise the
        // current entries are kept.
        if (monitor.isDisplayPortConnected()
                && DisplayRotation.getRotation() == Surface.ROTATION_90) {
            this.loadResolutions();
        }

    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Registered on attach and unregistered on detach, so the two calls must stay balanced;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        this.getContext().registerReceiver(this.hdmiReceiver, new IntentFilter("com.ro.action.HDMI_OR_DP_STATUS_CHANGED"));
    }

    @Override
    public void onDetached() {
        super.onDetached();
        this.getContext().unregisterReceiver(this.hdmiReceiver);
    }

}

package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemProperties;
import android.util.AttributeSet;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;
import com.ro.settings.trigger.VideoOutputStatusNoticeTrigger;

import device.DeviceFeatures;
import listener.VideoOutputListener;

/**
 * Switch that routes audio to the DP or HDMI output. Listening starts in onAttached and stops in onDetached, so
 * output callbacks arrive only between them.
 */
public class DPAudioOutputSwitchPreference extends BaseSwitchPreference implements VideoOutputListener {

    private static final String className = DPAudioOutputSwitchPreference.class.getSimpleName();

    public DPAudioOutputSwitchPreference(Context context) {
        super(context);
    }

    public DPAudioOutputSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisible((DeviceFeatures.isDpDevice() || DeviceFeatures.isDpAudioDevice()) && !DeviceFeatures.isDpAudioUnsupported());
        setKey(className);
        setDefaultValue(true);
        setTitle(R.string.dp_audio_switch_title);
        setSummary(R.string.dp_audio_switch_summary);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        startListening();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        stopListening();
    }

    @Override
    public void onVideoOutputChanged(String name, boolean connected) {
        // A connection enables routing only when isChecked() also holds; a disconnect always passes false.
        connected = connected && isChecked();
        applyOutputSetting(name, connected);
    }

    private String readOutputType(Context context) {
        // Falls back to the DP label when no output type has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("connect_switch_audio_output_type", VideoOutputStatusNoticeTrigger.dpLabel);
    }

    public void restoreOutputState(Context context) {
        // The switch state is stored under className and defaults to enabled.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(className, true);
        applyOutputSetting(readOutputType(context), enabled);
    }

    /**
     * Apply the audio output redirection logic for the given output type.
     *
     * @param outputType the selected output type
     * @param enabled    whether to route audio to this output
     */
    private void applyOutputSetting(String outputType, boolean enabled) {
        // The HDMI and DP checks are independent. An unknown type changes neither, but the
        // dp_sound_output property below is still written on devices that use it.
        if (VideoOutputStatusNoticeTrigger.hdmiLabel.equals(outputType)) {
            setHdmiAudioOutput(getContext(), enabled);
        }

        if (VideoOutputStatusNoticeTrigger.dpLabel.equals(outputType)) {
            setDpAudioOutput(enabled);
        }

        if (DeviceFeatures.usesDpSoundProperty()) {
            SystemProperties.set("persist.sys.dp_sound_output", Boolean.toString(enabled));
        }
    }

    /**
     * Asks the audio HAL to play through HDMI while enabled.
     */
    private static void setHdmiAudioOutput(Context context, boolean enabled) {
        context.getSystemService(AudioManager.class).setParameters("hdmi_audio_output=" + (enabled ? "on" : "off") + ";");
    }

    /**
     * The DP audio route is a persistent property that the audio HAL reads.
     */
    private static void setDpAudioOutput(boolean enabled) {
        SystemProperties.set("persist.sys.dp_audio_output", enabled ? "1" : "0");
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        // Routing is applied before the base handler records the new value.
        applyOutputSetting(readOutputType(getContext()), newValue);
        return super.persistBoolean(newValue);
    }
}

/*
 * Video output mode preference whose choices depend on device features. Plain video-output devices
 * get one array used as both labels and values, devices with a secondary panel or DisplayPort get
 * separate label and value arrays, and the preference is hidden while choiceLabels stays null. The
 * selection is stored as its label in the default shared preferences. Choosing a label updates the
 * rotation properties on HDMI-rotation devices, reapplies orientation when the label's "RDS"
 * status changes, and sends a mode to the secondary display on DisplayPort devices.
 */
package com.rp.settings.preference.connecttv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.Display;
import android.view.IWindowManager;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;
import com.ro.settings.preference.connecttv.BaseVideoModePref;

import device.DeviceFeatures;

import output.SecondaryDisplay;

import java.util.Arrays;

public class VideoOutputModePreference extends BaseVideoModePref {
    private IWindowManager windowManager;
    private Point displaySize;
    private SecondaryDisplay.ModeSetter modeSetter;

    public VideoOutputModePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Binds the system window manager service directly; getDisplaySize uses it to read the
        // initial display size.
        this.windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
    }

    private int getRotation() {
        // Gives 0 when the panel orientation property is "270" and 1 otherwise. On HDMI-rotation
        // devices, the HDMI rotation property, default 1, takes its place.
        int rotation = !"270".equals(SystemProperties.get("persist.panel.rds.orientation", "0")) ? 1 : 0;
        if (DeviceFeatures.hasHdmiRotation()) {
            rotation = SystemProperties.getInt("persist.sys.hdmi.rotation", 1);
        }
        return rotation;
    }

    private Point getDisplaySize(int displayId) {
        Point point = new Point();

        try {
            this.windowManager.getInitialDisplaySize(displayId, point);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return point;
    }

    private boolean isSameValue(String label, String stored) {
        return label.equals(stored);
    }

    @Override
    protected int getSelectedIndex() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        String key = getKey();
        // When labels and values have equal contents, the default label is picked by the rotation
        // index; otherwise index 0 is used. For example, orientation "270" without HDMI rotation
        // defaults to the first label.
        String defaultValue = choiceLabels[Arrays.equals(choiceValues, choiceLabels) ? getRotation() : defaultIndex()];
        String storedLabel = sharedPreferences.getString(key, defaultValue);

        // Set as a side effect of every call, including the calls made from updateSummary.
        matchesCurrent = storedLabel.contains("RDS");
        // Returns the index of the first label equal to the stored one, or -1 if none matches.
        for (int i = 0; i < choiceLabels.length; i++) {
            if (isSameValue(choiceLabels[i], storedLabel)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The default display's initial size is captured here for onClick's labels that contain a
        // space; a RemoteException leaves it at 0x0.
        this.displaySize = this.getDisplaySize(Display.DEFAULT_DISPLAY);
        if (DeviceFeatures.hasDisplayPort()) {
            this.modeSetter = new SecondaryDisplay.ModeSetter(this.getContext(), this.getKey());
        }

    }

    @Override
    protected void initChoices() {
        boolean hasPanel = DeviceFeatures.hasSecondaryPanel();

        int labelsRes = -1;
        int valuesRes = -1;
        // Without a secondary panel or DisplayPort, one shared array is used only for video-output
        // devices that have no fixed mode and no multiple outputs, or for legacy video mode.
        if (!hasPanel && !DeviceFeatures.hasDisplayPort()) {
            if ((DeviceFeatures.hasVideoOutput() && !DeviceFeatures.hasFixedVideoMode() && !DeviceFeatures.hasMultiVideoOutput()) || DeviceFeatures.hasLegacyVideoMode()) {
                labelsRes = R.array.video_output_mode_choices;
                valuesRes = R.array.video_output_mode_choices;
            }
        } else {
            labelsRes = R.array.video_output_mode_labels;
            valuesRes = R.array.video_output_mode_values;
        }

        // -1 means no array was chosen, and the choice arrays keep whatever they held before.
        if (valuesRes != -1) {
            this.choiceValues = this.getContext().getResources().getStringArray(valuesRes);
            this.choiceLabels = this.getContext().getResources().getStringArray(labelsRes);
        }

        this.setVisible(this.choiceLabels != null);
    }

    @Override
    protected void updateSummary() {
        if (this.isVisible()) {
            int index = this.getSelectedIndex();
            // Shows the value at the stored label's index; an index of -1, or one beyond the
            // values, leaves the summary unchanged.
            if (index < this.choiceValues.length && index >= 0) {
                this.setSummary(this.choiceValues[index]);
            }

        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // formatChoice() returns "RDS", so this records whether the picked label contains it, and
        // orientation is reapplied only when that answer changes.
        boolean lastMatched = this.matchesCurrent;
        this.matchesCurrent = this.choiceLabels[which].contains(this.formatChoice());
        if (DeviceFeatures.hasHdmiRotation()) {
            SystemProperties.set("persist.sys.videomode", "1920108060");
            // HDMI rotation becomes 1 for an "RDS" label and 0 otherwise.
            SystemProperties.set("persist.sys.hdmi.rotation", Integer.toString(this.matchesCurrent ? 1 : 0));
        }

        if (this.matchesCurrent != lastMatched) {
            this.applyOrientation(this.matchesCurrent);
        }

        // Labels containing a space are replaced by the current display size
        String value = this.choiceLabels[which].indexOf(" ") != -1 ? String.format("%sx%s", displaySize.x, displaySize.y) : this.choiceLabels[which];
        // modeSetter exists only on DisplayPort devices once onAttached() has run; a shared
        // label/value array skips setting the mode.
        if (modeSetter != null && !Arrays.equals(choiceValues, choiceLabels)) {
            // For example, a label containing a space on a display whose initial size is 1920x1080
            // sends the mode "1920x1080".
            modeSetter.setMode(Display.DEFAULT_DISPLAY, value);
        }

        // Saves the label rather than the value, because getSelectedIndex compares against labels.
        this.savePreferenceValue(this.choiceLabels[which]);
        // Runs after saving so the summary reads the newly stored label.
        this.updateSummary();
        dialog.dismiss();
    }

    private int defaultIndex() {
        // Default label index when labels and values differ.
        return 0;
    }

    @Override
    protected String formatChoice(int... index) {
        return "RDS";
    }

    @Override
    protected int getTitleResId() {
        return R.string.video_output_resolution_title;
    }
}

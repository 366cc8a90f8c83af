/*
 * Handles HDMI and DisplayPort connection broadcasts. Test broadcasts are passed to
 * VideoOutputPortStatusMonitor. Real ones may show a toast and notify StatusNotifier listeners,
 * and they set the global lid_behavior value. createIntentFilter picks the actions to listen for
 * from the device's port type. StatusNotifier is a process-wide singleton that passes each change,
 * with the port label and connected flag, to every registered StatusListener.
 */
package com.ro.settings.trigger;

import device.DeviceFeatures;
import util.ToastUtils;

import android.app.AppGlobals;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Singleton;

import com.ro.settings.R;
import com.ro.settings.trigger.library.BroadcastTrigger;
import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoOutputStatusNoticeTrigger extends BroadcastTrigger {

    /**
     * Labels are resolved once, when the class loads, from the initial application's resources.
     * They are then passed to toasts and listeners as the status string.
     */
    public static final String hdmiLabel = AppGlobals.getInitialApplication().getString(R.string.status_indicator_hdmi);
    public static final String dpLabel = AppGlobals.getInitialApplication().getString(R.string.status_indicator_displayport);

    public VideoOutputStatusNoticeTrigger(Context context) {
        super(context);
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // These devices report HDMI and DisplayPort changes through a single broadcast
        if (DeviceFeatures.isCombinedPortDevice() || DeviceFeatures.isSharedPortDevice() || DeviceFeatures.isUnifiedPortDevice()||DeviceFeatures.isMergedPortDevice()) {
            intentFilter.addAction("com.ro.action.HDMI_OR_DP_STATUS_CHANGED");
        } else {
            intentFilter.addAction("com.ro.action.HDMI_STATUS_CHANGED");
            intentFilter.addAction("com.ro.action.DISPLAY_PORT_STATUS_CHANGED");
        }
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = intent.getBooleanExtra("is_connected", false);
        boolean isNotice = intent.getBooleanExtra("is_notice", true);
        boolean isDpStatus = intent.getBooleanExtra("is_dp",false);
        boolean isTest = intent.getBooleanExtra("isTest",false);
        // Test broadcasts only update the monitor; no toast, listener call or lid_behavior write
        // happens for them.
        if(isTest){
            if(isDpStatus){
                VideoOutputPortStatusMonitor.getInstance().onDpStatusChanged(isConnected);
            }else{
                VideoOutputPortStatusMonitor.getInstance().onHdmiStatusChanged(isConnected);
            }
        }else {
            // is_notice defaults to true, so a broadcast without it still shows the toast and
            // notifies listeners. A false or missing is_dp selects the HDMI label.
            if (isNotice) {
                String status = isDpStatus? dpLabel:hdmiLabel;
                ToastUtils.show(context.getString(isConnected ? R.string.toast_status_indicator_connect : R.string.toast_status_indicator_disconnect, status));
                StatusNotifier.getInstance().notifyStatusChanged(status, isConnected);
            }
            // Written for every non-test broadcast regardless of is_notice: 0 while connected, 1
            // when disconnected.
            Settings.Global.putInt(context.getContentResolver(), "lid_behavior", isConnected ? 0 : 1);
        }
    }

    public static class StatusNotifier {
        /**
         * The copy-on-write list lets listeners add or remove themselves during
         * notifyStatusChanged, because the iterator walks a snapshot.
         */
        private CopyOnWriteArrayList<StatusListener> listeners = new CopyOnWriteArrayList<>();
        private static final Singleton<StatusNotifier> INSTANCE = new Singleton<StatusNotifier>() {

            @Override
            protected StatusNotifier create() {
                return new StatusNotifier();
            }
        };

        public static StatusNotifier getInstance() {
            return INSTANCE.get();
        }

        public void notifyStatusChanged(String status, boolean isConnect) {
            Iterator<StatusListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                StatusListener listener = iterator.next();
                listener.onStatusChanged(status, isConnect);
            }
        }

        public void addListener(StatusListener listener) {
            // Duplicates are ignored, so a listener added twice is still called once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(StatusListener listener) {
            listeners.remove(listener);
        }

        private StatusNotifier() {}
    }

    public interface StatusListener {
        void onStatusChanged(String status, boolean isConnect);
    }

}

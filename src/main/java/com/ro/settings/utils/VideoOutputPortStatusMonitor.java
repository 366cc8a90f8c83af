/*
 * Keeps one process-wide record of HDMI and DisplayPort connection state and turns it into
 * broadcasts, system properties and backlight writes. init must run first, since getInstance
 * returns null until then. startNativeAsync then starts native monitoring and reads the DP sysfs
 * status once on a background thread. Native callbacks and that read feed updateDpStatus and
 * onHdmiStatusChanged, which use updateConnectionState to recompute connected from hdmiConnected
 * or dpLinked, broadcast it, persist it and, on panel, GPIO or external backlight devices, run
 * refreshBacklight. The static backlightOn flag is shared with HdmiBacklightTrigger.
 */
package com.ro.settings.utils;

import display.DisplayRotation;

import util.ShellUtils;

import config.DisplayController;

import threading.MainHandler;

import device.DeviceFeatures;

import display.ScreenBoundsUtils;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoOutputPortStatusMonitor{//视频输出端口的状态
    private static final String ACTION_HDMI_STATUS_CHANGED = "com.ro.action.HDMI_STATUS_CHANGED";
    private static final String ACTION_HDMI_OR_DP_STATUS_CHANGED = "com.ro.action.HDMI_OR_DP_STATUS_CHANGED";
    private static final String ACTION_DISPLAY_PORT_STATUS_CHANGED = "com.ro.action.DISPLAY_PORT_STATUS_CHANGED";
    private static final String EXTRA_IS_CONNECTED = "is_connected";
    private static final String EXTRA_IS_NOTICE = "is_notice";
    private static final String EXTRA_IS_DP = "is_dp";
    private static final String RECEIVE_VIDEO_OUTPUT_PORT_CHANGE = "com.ro.permission.RECEIVE_VIDEO_OUTPUT_PORT_CHANGE";
    private static final String DP_STATUS_FILE = "sys/class/drm/card0-DP-1/status";

    private static VideoOutputPortStatusMonitor instance;// 单例实例
    private static Context appContext;//应用上下文

    /**
     * Read once at construction: the connected state persisted by the previous run, used below to
     * send one disconnected broadcast after a reboot when nothing is plugged in.
     */
    private boolean connectedBeforeReboot = SystemProperties.getBoolean("persist.prevent.hdmi.state.connecting.reboot",false);
    private boolean hdmiConnected = false;
    private boolean dpLinked = false;
    private boolean connected = false;
    private boolean displayPortConnected = false;
    private final WeakReference<Context> contextRef;// 弱引用持有上下文

    static {
        // Loads the native library before any native method can run; backlightOn starts as true.
        System.loadLibrary("native");
        backlightOn = true;
    }
    public VideoOutputPortStatusMonitor(Context context) {
        // Held weakly, so broadcasts are skipped once the context is collected, while system
        // properties are still written.
        this.contextRef = new WeakReference<>(context);
    }
    public static VideoOutputPortStatusMonitor getInstance() {
        return instance;
    }
    /**
     * Each call replaces the singleton and the static context used by refreshBacklight.
     */
    public static void init(Context context) {
        appContext = context;
        instance = new VideoOutputPortStatusMonitor(context);
        DisplayRotation.init(context);
    }
    private void startMonitoring() {
        nativeStart();
        checkDpStatusFile();
    }
    private void broadcastHdmiStatus(boolean connected, boolean notice) {
        Context context = contextRef.get();
        if (context != null) {
            context.sendBroadcast(
                    new Intent(ACTION_HDMI_STATUS_CHANGED)
                            .putExtra(EXTRA_IS_CONNECTED, connected)
                            .putExtra(EXTRA_IS_NOTICE, notice),
                    RECEIVE_VIDEO_OUTPUT_PORT_CHANGE
            );
        }
        // Written from hdmiConnected or displayPortConnected, not from the connected argument.
        SystemProperties.set("persist.sys.hdmiisconnect",(hdmiConnected||displayPortConnected?"1":"0"));
    }
    /**
     * Sets sys.dp.isconnect before the broadcast, which carries no receiver permission, and sets
     * persist.sys.hdmiisconnect after it.
     */
    private void broadcastHdmiOrDpStatus(boolean connected, boolean notice,boolean isDp) {
        SystemProperties.set("sys.dp.isconnect",(hdmiConnected||displayPortConnected?"1":"0"));//更新这个属性
        Context context = contextRef.get();
        if (context != null) {
            context.sendBroadcast(
                    new Intent(ACTION_HDMI_OR_DP_STATUS_CHANGED)
                            .putExtra(EXTRA_IS_CONNECTED, connected)
                            .putExtra(EXTRA_IS_DP, isDp)
                            .putExtra(EXTRA_IS_NOTICE, notice)
            );
        }
        SystemProperties.set("persist.sys.hdmiisconnect",(hdmiConnected||displayPortConnected?"1":"0"));
    }
    private void updateDpStatus(boolean connected, boolean notice) {
        // Publishes on a change, or always when notice is false. Example: the startup file read
        // passes false, so a disconnected DP still sends a broadcast even though dpLinked was
        // already false.
        if (dpLinked != connected || !notice) {
            dpLinked = connected;
            displayPortConnected = connected;//更新一下屏幕信息
            updateConnectionState();
            broadcastHdmiOrDpStatus(dpLinked, notice,true);
        }
    }
    public static boolean backlightOn;//是否打开了背光
    /**
     * Synchronized on the class and always uses appContext from init. With the setting on and a
     * port connected, the backlight is turned off; every other case ends with the backlight on,
     * with an off write first when backlightOn is false.
     */
    public static synchronized void refreshBacklight(Context context) {//用于刷新回光的状态
        boolean portConnected = getInstance().isConnected();
        if (DisplayController.turnOffScreenWhenVideoOutput.getValue()) {
            if (portConnected) {
                turnOffBacklight(appContext);
            } else {
                if (!backlightOn) {
                    turnOffBacklight(appContext);
                }
                turnOnBacklight(appContext);
                turnOnBacklight(appContext);
            }
        } else {
            if (!backlightOn) {
                turnOffBacklight(appContext);
            }
            turnOnBacklight(appContext);
            turnOnBacklight(appContext);
        }
    }

    /**
     * Panel bl_power nodes get 1 unless an sn3112l LED or VLED backlight is present, in which case
     * vled_enable gets 0; the GPIO en_backlight node gets 0 in every case.
     */
    public static void turnOffBacklight(Context context) {
        if (!DeviceFeatures.hasSn3112lLed() && !DeviceFeatures.hasVledBacklight()) {
            ShellUtils.exec("echo 1 > sys/class/backlight/panel0-backlight/bl_power");
            // The second panel node is written only when getPanelInfo's second flag is true.
            if (ScreenBoundsUtils.getPanelInfo(context).second) {
                ShellUtils.exec("echo 1 > sys/class/backlight/panel1-backlight/bl_power");
            }
        } else {
            ShellUtils.exec("echo 0 > /sys/class/sn3112l/led/vled_enable");
        }
        ShellUtils.exec("echo 0 > /sys/class/gpio5_pwm2/en_backlight");
        backlightOn = false;
    }

    /**
     * Reverses turnOffBacklight, starting with the GPIO enable node and then the panel or VLED
     * node, and marks backlightOn true.
     */
    public static void turnOnBacklight(Context context) {
        ShellUtils.exec("echo 1 > /sys/class/gpio5_pwm2/en_backlight");
        if (!DeviceFeatures.hasSn3112lLed() && !DeviceFeatures.hasVledBacklight()) {
            ShellUtils.exec("echo 0 > sys/class/backlight/panel0-backlight/bl_power");
            if (ScreenBoundsUtils.getPanelInfo(context).second) {
                ShellUtils.exec("echo 0 > sys/class/backlight/panel1-backlight/bl_power");
            }
        } else {
            ShellUtils.exec("echo 1 > /sys/class/sn3112l/led/vled_enable");
        }
        backlightOn = true;
    }
    private void onRDSDeviceState(String key, boolean value) {
        Parcel data;
        // Runs only on RDS-capable devices; the Parcel is recycled in finally, whether or not
        // SurfaceFlinger is found or the transaction throws.
        if (DeviceFeatures.supportsRdsDevice()) {
            data = Parcel.obtain();
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            try {
                IBinder transactionIBinder = ServiceManager.getService("SurfaceFlinger");
                if (transactionIBinder != null) {
                    data.writeInt((value ? 1 : 0));
                    transactionIBinder.transact(1008, data, null, 0);
                }
            } catch (RemoteException e) {
            } finally {
                data.recycle();
            }
        }
    }
    private void checkDpStatusFile() {
        if (new File(DP_STATUS_FILE).exists()) {
            // The trimmed output must equal connected exactly; anything else, such as
            // disconnected, counts as not connected.
            updateDpStatus("connected".equals(ShellUtils.execWithResult("cat " + DP_STATUS_FILE, true).trim()), false);
        }
    }
    public void updateConnectionState() {
        // Fires once: with the persisted flag set, the preventHdmiConnectingReboot setting on and
        // neither port linked, the flag is cleared and a disconnected broadcast goes out with
        // notice false.
        if (connectedBeforeReboot && DisplayController.preventHdmiConnectingReboot.getValue() && !hdmiConnected && !dpLinked) {//上次接了 取消插了才能取消
            connectedBeforeReboot = false;
            broadcastHdmiStatus(false, false);
        }
        // Only a change of the combined state broadcasts with notice true.
        if (connected != (hdmiConnected || dpLinked)) {
            connected = hdmiConnected || dpLinked;
            broadcastHdmiStatus(connected, true);
            SystemProperties.set("persist.prevent.hdmi.state.connecting.reboot", String.valueOf(connected));
        }

        // Runs on every call for these device types, even when connected did not change.
        if (DeviceFeatures.usesPanelBacklight() || DeviceFeatures.usesGpioBacklight() || DeviceFeatures.usesExternalBacklight()) {
            refreshBacklight(appContext);
        }
        SystemProperties.set("persist.prevent.hdmi.state.connecting.reboot",String.valueOf(connected));
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDisplayPortConnected() {
        return displayPortConnected;
    }
    public boolean isHdmiConnected() {
        return hdmiConnected;
    }
    private native void nativeStart();

    private native void nativeStop();

    public void startNativeAsync() {//开始线程启动过程
        // Runs on a background thread so the native start and the file read stay off the caller's
        // thread.
        MainHandler.runInBackground(this::startMonitoring);
    }

    @CalledByNative
    public void onDisplayPortStatusChanged(boolean connected) {
        // Changes only displayPortConnected and sends its own broadcast; connected and the
        // backlight are left as they were.
        if (displayPortConnected != connected) {
            displayPortConnected = connected;
            Context context = contextRef.get();
            if (context != null) {
                context.sendBroadcast(
                        new Intent(ACTION_DISPLAY_PORT_STATUS_CHANGED)
                                .putExtra(EXTRA_IS_CONNECTED, displayPortConnected)
                                .putExtra(EXTRA_IS_DP, true),
                        RECEIVE_VIDEO_OUTPUT_PORT_CHANGE
                );
            }
        }
    }

    @CalledByNative
    public void onDpStatusChanged(boolean connected) {
        updateDpStatus(connected, true);
    }

    @CalledByNative
    public void onHdmiStatusChanged(boolean connected) {
        // On these device types, HDMI changes go through updateConnectionState, which also
        // refreshes the backlight, and the rest of the method is skipped.
        if(DeviceFeatures.usesPanelBacklight()||DeviceFeatures.usesGpioBacklight()||DeviceFeatures.usesExternalBacklight()){
            if (hdmiConnected != connected) {
                hdmiConnected = connected;
                updateConnectionState();
                broadcastHdmiOrDpStatus(hdmiConnected, true,false);
            }
            return;
        }
        // Other devices leave connected untouched; a disconnect report clears the persisted flag
        // once and sends a disconnected broadcast with notice false.
        if (connectedBeforeReboot && DisplayController.preventHdmiConnectingReboot.getValue() && !connected) {//插入过，并且开启了此项，但是插拔这个还是没连上
            connectedBeforeReboot = false;
            broadcastHdmiStatus(false, false);
        }
        if (hdmiConnected != connected) {//修改值了，那么就广播一下
            hdmiConnected = connected;
            // Devices that report HDMI as DP use the combined HDMI-or-DP action instead of the
            // HDMI action.
            if (DeviceFeatures.reportsHdmiAsDp()) {
                broadcastHdmiOrDpStatus(hdmiConnected, true,false);
            } else {
                broadcastHdmiStatus(connected, true);
            }
            // Persists the raw HDMI state here, since connected is not recomputed on this path.
            SystemProperties.set("persist.prevent.hdmi.state.connecting.reboot", String.valueOf(connected));
        }
    }

    public void stopNative() {
        nativeStop();
    }
}

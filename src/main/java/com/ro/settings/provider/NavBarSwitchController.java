/*
 * Controls a gestures-category switch that hides the navigation bar, keeping the choice in
 * DisplayController.hideNavBar and mirroring it into the global setting "hide_nav_bar". When the
 * host is a ContentProvider, the constructor takes the host's context and computes whether a
 * gestural navigation bar exists. It then registers two self-unregistering receivers. One handles
 * overlay changes: it recomputes that availability and asks the host to reload. The other handles
 * the navigation bar ready action and pushes the stored choice into the global setting. The
 * inherited available flag is the state that the receivers and scheduleHideNavigationBar share.
 */
package com.ro.settings.provider;

import device.DeviceFeatures;

import config.DisplayController;

import compat.SystemVersion;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManagerGlobal;
import android.view.WindowManagerPolicyConstants;

import com.ro.settings.R;

public class NavBarSwitchController extends SwitchController {

    /**
     * Stays null unless the host is a ContentProvider; checkNavigationBarState then reports false.
     */
    private Context context;
    /**
     * Runs only while a host exists. It refreshes availability, then makes the host rebuild its
     * controllers, and then unregisters itself. Each controller instance therefore reacts to at
     * most one overlay change.
     */
    private BroadcastReceiver navBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (host != null) {
                available = checkNavigationBarState();
                host.reload();
                NavBarSwitchController.this.context.unregisterReceiver(this);
            }
        }
    };

    /**
     * Availability is computed before the receivers are registered because
     * scheduleHideNavigationBar reads it when the ready broadcast arrives.
     */
    public NavBarSwitchController(String authority, SwitchController.SwitchControllerHost host) {
        super(authority, host);
        if (host instanceof ContentProvider) {
            context = ((ContentProvider) host).getContext();
            available = checkNavigationBarState();
            registerOverlayReceiver();
            // A one-shot receiver: after the navigation bar reports ready, it schedules the write
            // of the stored choice and unregisters itself. On API 33 and later it passes
            // RECEIVER_EXPORTED so the broadcast from another app is delivered; older versions get
            // 0.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    scheduleHideNavigationBar();
                    NavBarSwitchController.this.context.unregisterReceiver(this);
                }
            }, new IntentFilter("com.systemui.navbar.action.READY"),
                    SystemVersion.isApi33OrLater() ? Context.RECEIVER_EXPORTED : 0);
        }
    }

    /**
     * Asks the window manager service whether the context's display has a navigation bar. A
     * RemoteException is printed and counts as no bar.
     */
    private boolean hasNavigationBar(Context context) {
        try {
            return WindowManagerGlobal.getWindowManagerService().hasNavigationBar(
                    context.getDisplayId());
        } catch (RemoteException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean checkNavigationBarState() {
        if (context == null || !hasNavigationBar(context)) {
            return false;
        }
        // Requires a navigation bar and navigation mode 2.
        return WindowManagerPolicyConstants.NAV_BAR_MODE_GESTURAL == context.getResources().getInteger(17694851);
    }

    /**
     * Copies the stored toggle into the global setting as 1 for hidden or 0 for shown.
     */
    private void hideNavigationBarSetting() {
        Settings.Global.putInt(context.getContentResolver(), "hide_nav_bar",
                DisplayController.hideNavBar.isEnabled() ? 1 : 0);
    }

    private void registerOverlayReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_OVERLAY_CHANGED);
        filter.addDataScheme("package");
        // The scheme-specific part must equal "android" exactly, since 0 is
        // PatternMatcher.PATTERN_LITERAL. Overlay changes for other packages are therefore
        // ignored.
        filter.addDataSchemeSpecificPart("android", 0);
        context.registerReceiverAsUser(navBarReceiver, UserHandle.ALL, filter,
                null, null);
    }

    /**
     * Without a gestural navigation bar, the global setting is forced to 1 at once. Otherwise the
     * stored choice is written after one second, on a Handler bound to the calling thread's
     * looper.
     */
    private void scheduleHideNavigationBar() {
        if (!available) {
            Settings.Global.putInt(context.getContentResolver(),
                    "hide_nav_bar", 1);
            return;
        }
        new Handler().postDelayed(() -> {
            hideNavigationBarSetting();
        }, 1000);
    }

    @Override
    protected SwitchPageInfo getPageInfo() {
        return new SwitchPageInfo(
                "com.android.settings.category.ia.gestures")
                .setTitleRes(R.string.hide_navigation_bar)
                .setSummaryRes(R.string.summary_hide_navigation_bar)
                .setOrder(50);
    }

    @Override
    protected boolean isChecked() {
        return DisplayController.hideNavBar.isEnabled();
    }

    /**
     * A device for which DeviceFeatures.isRP4PProject() is true never exposes this switch;
     * otherwise the base class decides.
     */
    @Override
    public boolean isValid() {
        Log.d("NavBarSwitchController", "isValidPreferenceController isRP4PProject = "
                + DeviceFeatures.isRP4PProject());
        if (DeviceFeatures.isRP4PProject()) {
            return false;
        }
        return super.isValid();
    }

    /**
     * Updates the stored toggle first and then the global setting; neither write is checked before
     * success is reported.
     */
    @Override
    protected boolean setChecked(boolean isChecked) {
        DisplayController.hideNavBar.setEnabled(isChecked);
        Settings.Global.putInt(context.getContentResolver(),
                "hide_nav_bar",
                isChecked ? 1 : 0);
        return true;
    }

    /**
     * SettingsSwitchesProvider.reload calls this just before dropping the controller from its map.
     */
    @Override
    public void release() {
        navBarReceiver = null;
    }
}

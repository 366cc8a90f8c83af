/*
 * Forces landscape while the FORCE_LANDSCAPE setting is on. It does this by attaching a 1x1
 * translucent overlay whose layout params request landscape orientation, and removes the overlay
 * when the setting is off. On API 33 and later it also fixes or releases user rotation on every
 * non-default display through the window manager service. The single overlay view and its static
 * params are built once and reused on every trigger.
 */
package com.ro.settings.trigger;

import compat.SystemVersion;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.View;
import android.view.WindowManager;

public class DisplayRotationTrigger extends SettingsObserverTrigger {

    private final WindowManager windowManager;
    private final View overlayView;
    private static final WindowManager.LayoutParams overlayParams;
    private IWindowManager windowManagerService;
    private DisplayManager displayManager;


    // 1x1 overlay window that requests landscape orientation while attached
    static {
        overlayParams = new WindowManager.LayoutParams();
        overlayParams.type = WindowManager.LayoutParams.TYPE_MAGNIFICATION_OVERLAY;
        overlayParams.flags = 33555256;
        overlayParams.format = PixelFormat.TRANSLUCENT;
        overlayParams.width = 1;
        overlayParams.height = 1;
        overlayParams.gravity = Gravity.START | Gravity.TOP;
        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public DisplayRotationTrigger(Context context) {
        super(context, DisplayController.FORCE_LANDSCAPE.getKey());
        overlayView = new View(context);
        windowManager = context.getSystemService(WindowManager.class);
        windowManagerService = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        displayManager = context.getSystemService(DisplayManager.class);
    }

    private void setDisplaysFixedRotation(boolean fixed) {
        if (SystemVersion.isApi33OrLater()) {
            Display[] displays = displayManager.getDisplays();
            // With only one display nothing changes. Each secondary display gets
            // FIXED_TO_USER_ROTATION_ENABLED when fixed, or DEFAULT otherwise. A RemoteException
            // on one display is printed and the loop continues with the others.
            if (displays.length > 1) {
                for (Display display : displays) {
                    if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                        try {
                            windowManagerService.setFixedToUserRotation(display.getDisplayId(), fixed ? IWindowManager.FIXED_TO_USER_ROTATION_ENABLED : IWindowManager.FIXED_TO_USER_ROTATION_DEFAULT);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTrigger() {
        boolean enabled = DisplayController.FORCE_LANDSCAPE.getValue();
        // A non-null parent means the view is attached. These checks keep addView and removeView
        // from running twice for the same state.
        if (enabled && overlayView.getParent() == null) {
            windowManager.addView(overlayView, overlayParams);
        } else if (!enabled && overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        setDisplaysFixedRotation(enabled);
    }
}

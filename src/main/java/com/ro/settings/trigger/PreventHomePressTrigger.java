/*
 * Asks for a second HOME press within 2 seconds before leaving a foreground app while
 * preventHomeAccidentally is on. The listener, attached to ConfigManager for HOME ids by register,
 * returns true for the first press and posts a toast, then returns false for the second press so
 * it goes through. Home activities are exempt, as is a whitelist built once in the constructor
 * from activities answering a custom intent action plus a string-array resource.
 */
package com.ro.settings.trigger;

import util.ActivityUtils;
import util.ToastUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.SystemClock;

import config.DisplayController;

import com.ro.mapping.base.protocol.InputEvent;
import com.ro.settings.R;

import config.ConfigManager;

import inputevent.listener.OnInputEventListener;

import com.ro.settings.trigger.library.Trigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PreventHomePressTrigger implements Trigger{
    private final Context context;
    private final PackageManager packageManager;
    /**
     * Field initializers run before the constructor body, so this list exists by the time
     * loadWhitelist fills it.
     */
    private List<ComponentName> whitelistedComponents = new ArrayList<>();

    public PreventHomePressTrigger(Context context){
        this.packageManager = context.getPackageManager();
        this.context = context;
        //加载白名单
        loadWhitelist(context);
    }

    /**
     * Created on the constructing thread, which must have a Looper; the toast runs on that thread.
     */
    private final Handler handler = new Handler();

    private final OnInputEventListener homeKeyListener = new OnInputEventListener.Stub() {
        // Elapsed time since boot; the value 0 makes the first press count as new. Example:
        // presses at 10000 and 11500 ms give a toast and then a pass, with the value reset to 0,
        // so a further press at 12000 ms toasts again.
        private long lastPressTime = 0;
        @Override
        public boolean onInputEvent(InputEvent event) {
            if(event.id.equals("HOME")){//处理回桌面按键
                // Key releases return false untouched.
                if(!event.isPressing()){
                    return false;
                }
                ComponentName foregroundComponent = getForegroundComponent();
                if(!DisplayController.preventHomeAccidentally.getValue()){
                    return false;
                }
                // A null top activity, a home activity or a whitelisted one goes through with
                // false.
                if (foregroundComponent != null && !isHomeActivity(foregroundComponent) && !whitelistedComponents.contains(foregroundComponent)) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastPressTime > 2000) {
                        // 第一次按下，不执行操作，但记录时间
                        handler.post(() -> showHomeToast());
                        lastPressTime = currentTime;
                        return true;
                    } else {
                        // 两次按下间隔小于2秒，执行回桌面操作
                        lastPressTime = 0;
                    }
                }
            }
            return false;
        }
        private static void showHomeToast() {
            ToastUtils.show(R.string.string_toast_press_home);
        }
    };

    @Override
    public void unregister() {
        ConfigManager.getInstance().removeListener(homeKeyListener);
    }

    @Override
    public void register() {
        ConfigManager.getInstance().addListener(homeKeyListener, new String[]{"HOME"});
    }
    private ComponentName getForegroundComponent() {
        return ActivityUtils.getTopActivity(context);
    }
    private void loadWhitelist(Context context) {
        Intent intent = new Intent("settings.atcion.prevent.press.home.accidentally");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // createRelative only prefixes the package when the class name starts with a dot, so a
            // fully qualified activity name is kept as is.
            whitelistedComponents.add(ComponentName.createRelative(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }

        String[] whitelist = context.getResources().getStringArray(R.array.array_prevent_press_home);
        for (String item : whitelist) {
            ComponentName componentName = ComponentName.unflattenFromString(item);
            // Skips resource entries that the intent query already found.
            if(!whitelistedComponents.contains(componentName)){
                whitelistedComponents.add(componentName);
            }
        }
    }

    private boolean isHomeActivity(ComponentName componentName) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Matches any installed HOME activity, not just the default launcher, and is queried again
        // on every counted press.
        List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(homeIntent, 0);
        return homeActivities.stream().anyMatch(resolveInfo -> isSameComponent(componentName, resolveInfo));
    }

    private static boolean isSameComponent(ComponentName componentName, ResolveInfo ri) {
        return Objects.equals(ri.activityInfo.getComponentName(), componentName);
    }
}

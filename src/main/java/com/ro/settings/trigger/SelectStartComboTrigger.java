/*
 * Opens InputControlActivity once SELECT and START have both been held down for 10 seconds.
 * register attaches the listener to ConfigManager for those two ids. Each event updates one
 * pressed flag and then either reposts or cancels a delayed launch on a Handler.
 */
package com.ro.settings.trigger;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ro.mapping.base.protocol.InputEvent;
import com.ro.settings.activity.InputControlActivity;

import config.ConfigManager;

import inputevent.listener.OnInputEventListener;

import com.ro.settings.trigger.library.Trigger;

public class SelectStartComboTrigger implements Trigger{
    private Context context;
    private boolean selectPressed = false;
    private boolean startPressed = false;
    public SelectStartComboTrigger(Context context) {
        this.context = context;
    }

    @Override
    public void unregister() {
        ConfigManager.getInstance().removeListener(inputListener);
    }

    @Override
    public void register() {
        ConfigManager.getInstance().addListener(inputListener, new String[]{"SELECT", "START"});
    }

    /**
     * Bound to the constructing thread's Looper, so the activity start runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single shared Runnable instance, so that removeCallbacks matches the posted launch.
     */
    private final Runnable launchRunnable = this::startInputControl;

    private final OnInputEventListener inputListener = new OnInputEventListener.Stub() {
        @Override
        public boolean onInputEvent(InputEvent event) {
            if(TextUtils.equals(event.id,"SELECT")){
                // The flag follows the latest event's state, so a release clears it.
                selectPressed = event.isPressing();
            }
            if(TextUtils.equals(event.id,"START")){
                startPressed = event.isPressing();
            }
            // Each event with both keys down posts the launch again in place of the pending one.
            // Any event leaving either key up cancels it, so both must stay down for the whole
            // 10 s.
            if(selectPressed && startPressed){
                handler.removeCallbacks(launchRunnable);
                handler.postDelayed(launchRunnable,10000);//延迟 10s
            }else{
                handler.removeCallbacks(launchRunnable);
            }
            // Always false, whether or not a launch is pending.
            return false;
        }
    };

    private void startInputControl(){
        Intent intent = new Intent(context, InputControlActivity.class);
        // Needed because the context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Turns the trigger's StatusListener callback into onVideoOutputChanged and wraps registration
 * with the shared StatusNotifier in default methods. An implementer writes only the one callback
 * and chooses when to start and stop.
 */
package listener;

import com.ro.settings.trigger.VideoOutputStatusNoticeTrigger;

/**
 * Hears the HDMI/DP connection changes that VideoOutputStatusNoticeTrigger announces through its
 * StatusNotifier: name is the output's label (HDMI or DP), connected its new state. Listening runs
 * from startListening until stopListening.
 */
public interface VideoOutputListener extends VideoOutputStatusNoticeTrigger.StatusListener {

    void onVideoOutputChanged(String name, boolean connected);

    @Override
    default void onStatusChanged(String status, boolean isConnect) {
        // The status string is passed on unchanged as the output name.
        onVideoOutputChanged(status, isConnect);
    }

    default void startListening() {
        VideoOutputStatusNoticeTrigger.StatusNotifier.getInstance().addListener(this);
    }

    default void stopListening() {
        VideoOutputStatusNoticeTrigger.StatusNotifier.getInstance().removeListener(this);
    }
}

/*
 * Plays the predefined tick effect once; if the context has no vibrator service, it does nothing.
 */
package util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class HapticFeedback {

    /** One short tick, as for a step of a dragged control. */
    public static void vibrate(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null) vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
    }

    private HapticFeedback() {
    }
}

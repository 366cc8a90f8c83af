/*
 * Exposes the fan to other processes through a binder stub. Reads of rpm, level and temperature go
 * straight to the FanControlClient singleton. The mode is kept in the DisplayController FAN_MODE
 * setting instead, so auto mode is just one mode value. Level writes are clamped to the bounds
 * held here and are dropped while the screen-off flag, set from outside through setScreenOff, is
 * on.
 */
package fan;

import app.res.IFanControlProvider;
import config.DisplayController;

/**
 * The fan module that other apps reach through ExternalControlManager: reads the fan's state from
 * FanControlClient and sets its mode or level. While the screen is off the fan stays as the screen-off
 * handling left it, and level requests are ignored.
 */
public class FanProvider extends IFanControlProvider.Stub {

    /**
     * Volatile because binder calls and setScreenOff can come from different threads, and setLevel
     * must see the latest values.
     */
    private volatile boolean screenOff;
    private volatile int minLevel = 0;
    private volatile int maxLevel = FanControlClient.MAX_LEVEL;

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    @Override
    public float getScale() {
        // The float cast keeps this from being integer division, which would give 0 for every
        // level below MAX_LEVEL; a level of MAX_LEVEL gives 1.0.
        return getLevel() / (float) FanControlClient.MAX_LEVEL;
    }

    @Override
    public int getRpm() {
        return FanControlClient.getInstance().getRpm();
    }

    @Override
    public int getLevel() {
        return FanControlClient.getInstance().getLevel();
    }

    @Override
    public int getTemperature() {
        return FanControlClient.getInstance().getTemperature();
    }

    @Override
    public int getMode() {
        return DisplayController.FAN_MODE.getValue();
    }

    @Override
    public boolean isAutoMode() {
        return getMode() == FanControlClient.MODE_CURVE;
    }

    /** Auto is the curve mode; leaving it goes back to the setting's default mode (1). */
    @Override
    public void setAutoMode(boolean auto) {
        DisplayController.FAN_MODE.setValue(auto ? FanControlClient.MODE_CURVE : 1);
    }

    @Override
    public void setLevel(int level) {
        if (!screenOff) {
            // Clamps into [minLevel, maxLevel]: with minLevel 2 and maxLevel 8, a request of 10
            // becomes min(8, 10) = 8 and then max(2, 8) = 8. If minLevel exceeds maxLevel, the
            // result is always minLevel.
            FanControlClient.getInstance().setLevel(Math.max(minLevel, Math.min(maxLevel, level)));
        }
    }

    @Override
    public void setMinLevel(int level) {
        // Only later setLevel calls feel this; the fan's current level is not re-clamped.
        minLevel = level;
    }

    @Override
    public void setMaxLevel(int level) {
        maxLevel = level;
    }
}

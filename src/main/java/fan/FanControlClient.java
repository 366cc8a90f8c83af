/*
 * Drives the fan through sysfs nodes. setFanMode writes the mode and, in curve mode, starts a
 * fixed-delay poll on one daemon thread that turns the chosen temperature into a level. The mode,
 * curve, level and listener are volatile fields shared between callers and that thread. setFanMode
 * and prepareForScreenOff are synchronized, so starting and stopping the poll never interleave.
 * Files are read with readLine and written with write, and every I/O failure becomes 0, null or
 * false instead of an exception.
 */
package fan;

import android.util.Pair;

import com.ro.settings.activity.fan.FanTempControlCurveView;
import com.ro.settings.activity.fan.FanTempControlCurveView.FanPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import config.DisplayController;

/**
 * Client of the device's fan. setFanMode writes the mode to the fan's mode node. In the curve mode (4) it also drives
 * the fan: every two seconds it reads the CPU and GPU temperatures from the thermal zones, takes the percent for the
 * chosen zone (DisplayController.thermalZone) from the curve, writes the matching level to the level node and tells
 * the listener.
 */
public final class FanControlClient {

    public interface CurveListener {
        void onFanStatusChanged(int cpuTemp, int gpuTemp, int level, int percent);
    }

    /** Told which node was written and whether the write succeeded. */
    public interface WriteCallback {
        void onResult(Pair<String, Boolean> result);
    }

    public static final int MODE_CURVE = 4;
    /** Fan levels run from 0 to this (8-bit PWM duty). */
    public static final int MAX_LEVEL = 255;
    private static final String MODE_NODE = "/sys/class/fan/mode";
    private static final String LEVEL_NODE = "/sys/class/fan/level";
    private static final String RPM_NODE = "/sys/class/fan/rpm";
    private static final String THERMAL_DIR = "/sys/class/thermal";
    private static final long POLL_MS = 2000L;

    private static final FanControlClient INSTANCE = new FanControlClient();

    /** When the screen last came on; set by the fan trigger. */
    public volatile long screenOnTime;
    /**
     * Called on the fan-control thread after each poll, not on the main thread. It is read once
     * per poll into a local, so a change made mid-poll takes effect on the next poll.
     */
    public volatile CurveListener listener;

    /**
     * One thread runs all polls in turn, so two polls never overlap. It is a daemon, so it never
     * keeps the runtime from exiting.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "fan-control");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Only the synchronized methods start or cancel this, so it changes under the object's lock.
     */
    private ScheduledFuture<?> polling;
    private volatile List<FanPoint> curvePoints;
    /**
     * Stays -1 until the first setFanMode, so getMode shows whether a mode was ever set.
     */
    private volatile int mode = -1;
    private volatile int level;

    private FanControlClient() {
    }

    public static FanControlClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setFanMode(int mode, WriteCallback callback) {
        this.mode = mode;
        // The old poll is cancelled before the node write, so later scheduled polls do not follow
        // a switch to another mode. cancel(false) lets a poll already running finish, and that
        // poll may still write one last level.
        stopPolling();
        boolean written = write(MODE_NODE, mode);
        if (callback != null) {
            // The callback runs on the caller's thread before the first poll is scheduled.
            callback.onResult(Pair.create(MODE_NODE, written));
        }
        if (mode == MODE_CURVE) {
            // Initial delay 0 runs the first poll at once. The fixed delay measures the two
            // seconds from the end of one poll to the start of the next. An exception escaping
            // poll ends the schedule for good.
            polling = executor.scheduleWithFixedDelay(this::poll, 0, POLL_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The curve the level follows in the curve mode; the stored curve until this is called. */
    public void setCurvePoints(List<FanPoint> points) {
        // The list is copied, so later changes to the caller's list do not reach the poll. A null
        // argument throws NullPointerException.
        curvePoints = new ArrayList<>(points);
    }

    public List<FanPoint> getCurvePoints() {
        List<FanPoint> points = curvePoints;
        // Until setCurvePoints is called, the stored configuration is fetched anew on every call,
        // including every poll.
        return points != null ? points : FanTempControlCurveView.getLocalTempFanSpeedConfiguration();
    }

    /** Stops driving the level before the screen goes off; the next setFanMode starts it again. */
    public synchronized void prepareForScreenOff() {
        // The mode field keeps its value, and the last written level stays on the node.
        stopPolling();
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    /** Sets the level directly (the fan provider's callers); the curve mode sets it again on its next poll. */
    public void setLevel(int level) {
        this.level = level;
        write(LEVEL_NODE, level);
    }

    /** Temperature in °C of the zone the curve follows. */
    public int getTemperature() {
        return readZoneTemp("GPU".equals(DisplayController.thermalZone.getValue()) ? "gpu" : "cpu");
    }

    /** The fan's speed as its node reports it; 0 when it cannot be read. */
    public int getRpm() {
        String rpm = readLine(new File(RPM_NODE));
        try {
            // Example: " 1800" gives 1800, and a missing node or text such as "n/a" gives 0.
            return rpm == null ? 0 : Integer.parseInt(rpm.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private void poll() {
        int cpuTemp = readZoneTemp("cpu");
        int gpuTemp = readZoneTemp("gpu");
        // Both zones are read on every poll for the listener, though only one of them feeds the
        // curve.
        int temp = "GPU".equals(DisplayController.thermalZone.getValue()) ? gpuTemp : cpuTemp;
        int percent = Math.round(FanTempControlCurveView.percentForTemperature(temp, getCurvePoints(),
                FanTempControlCurveView.getLinearMode()));
        // Integer math truncates: 50 percent gives 12750 / 100 = 127, and 100 percent gives the
        // full 255.
        level = percent * MAX_LEVEL / 100;
        write(LEVEL_NODE, level);
        CurveListener l = listener;
        if (l != null) {
            l.onFanStatusChanged(cpuTemp, gpuTemp, level, percent);
        }
    }

    /** Highest temperature in °C of the thermal zones whose type names the part; 0 when none can be read. */
    private static int readZoneTemp(String part) {
        // The filter keeps only entries named thermal_zone…, which skips the cooling devices
        // listed in the same directory. listFiles returns null when the directory is missing or
        // unreadable.
        File[] zones = new File(THERMAL_DIR).listFiles((dir, name) -> name.startsWith("thermal_zone"));
        int max = 0;
        if (zones == null) {
            return max;
        }
        for (File zone : zones) {
            String type = readLine(new File(zone, "type"));
            String temp = readLine(new File(zone, "temp"));
            // The match is a lower-case substring test, so a zone counts whenever its type
            // contains the part text, in any case.
            if (type != null && temp != null && type.toLowerCase(Locale.ROOT).contains(part)) {
                try {
                    // The nodes report millidegrees, so 47500 becomes 47, and the highest match
                    // wins. Because max starts at 0, zones that are all below zero give 0.
                    max = Math.max(max, Integer.parseInt(temp.trim()) / 1000);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is returned. An empty file gives null, the same as a read error.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean write(String node, int value) {
        // The value is written as decimal text such as "127". A node that cannot be opened or
        // written gives false instead of an exception.
        try (FileWriter writer = new FileWriter(node)) {
            writer.write(Integer.toString(value));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

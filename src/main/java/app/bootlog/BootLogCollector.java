/*
 * Collects a diagnostic log bundle in two phases selected by a code string. The start code creates
 * a timestamped directory on external storage and mirrors the parent directories of each known log
 * path inside it. It then runs a thread that executes asset-listed commands, records clock
 * readings and launches a persistent logcat. The finish code writes a shell script that copies
 * every existing path and runs dump and dumpsys commands, then hands the script to ZipLogTask.
 * When that task ends, the directories are deleted, the logging properties are reset and the
 * singleton is dropped, so logDir must be set by the start phase before the finish phase runs.
 */
package app.bootlog;

import task.ZipLogTask;

import util.ShellUtils;
import util.ToastUtils;

import logprop.LogPropKeys;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;
import com.ro.settings.application.BootCompleteInfoProp;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

/**
 * Singleton whose path list is gathered once per instance; because onCollectFinished nulls the
 * instance, the next getInstance call rebuilds the paths from scratch.
 */
@SuppressLint("ParcelCreator")
public class BootLogCollector {

    /**
     * Lazily created by getInstance and reset to null after each finished collection.
     */
    private static BootLogCollector instance;
    /**
     * Notified once after a finished collection and then cleared; if it is also a Context,
     * runCollect may use it as the ZipLogTask context.
     */
    private CompleteCallback callback;

    public static final Pair<String, String> logPassword = Pair.create("persist.sys.upzip.log.password", "YOUR_LOG_PASSWORD");

    /**
     * Fixed log and proc paths come first, then the OTA package path, the boot info file and the
     * wifi logger's data directory; each lookup adds nothing when it finds nothing.
     */
    private BootLogCollector() {
        collectPaths.addAll(Arrays.asList(logPaths));
        collectPaths.addAll(Arrays.asList(procPaths));

        addFotaLogPath();
        addBootInfoPath();
        addDataDirPath();
    }

    /**
     * unitFlags[0] marks nanoseconds and unitFlags[1] microseconds, with nanoseconds winning if
     * both are set. The raw value is printed beside a date computed in milliseconds; for example
     * 5_000_000_000 with true becomes 5000 ms, a date five seconds after the epoch.
     */
    private String formatTimeLine(SimpleDateFormat sdf, String desc, long time, boolean... unitFlags) {
        boolean isNano = unitFlags.length > 0 && unitFlags[0];
        boolean isMicro = unitFlags.length > 1 && unitFlags[1];
        long divisor = isNano ? 1_000_000 : (isMicro ? 1_000 : 1);
        return String.format("%s: \t\t\t %d \t\t\t %s \n", desc, time, sdf.format(time / divisor));
    }

    /**
     * Produces logcat.sh inside logDir, which ZipLogTask later reads as a stream; copy targets
     * rely on createLogDir having already built the mirrored parent directories.
     */
    private File writeScript() throws IOException {
        File scriptFile = new File(logDir, "logcat.sh");
        FileOutputStream fos = new FileOutputStream(scriptFile);
        DataOutputStream dos = new DataOutputStream(fos);

        if (!scriptFile.exists())
            scriptFile.createNewFile();

        // Each path is mirrored under logDir by its absolute path, so /proc/meminfo is copied to
        // logDir//proc/meminfo; the existence check may spawn a shell ls for each path.
        for (String path : collectPaths)
            if ((checkFileFlags(path, CHECK_FILE_FLAG_EXISTS) & CHECK_FILE_FLAG_EXISTS) != 0)
                dos.writeBytes(String.format("cp -rf %1$s  %2$s/%3$s  \n", path, logDir, path));

        // Every dump command has its single %s replaced with logDir.
        for (String dumpCommand : dumpCommands)
            dos.writeBytes(String.format(dumpCommand, logDir) + " \n ");

        final String dumpsysDirName = String.format("%s/dumpsys", logDir);
        new File(dumpsysDirName).mkdir();

        // An empty file is created for each service first, and the script line then redirects that
        // service's dumpsys output into it.
        for (String dumpsysService : dumpsysServices) {
            File dumpsysFile = new File(dumpsysDirName, dumpsysService + ".txt");
            dumpsysFile.createNewFile();
            dos.writeBytes(String.format("dumpsys %s > %s/%s.txt  \n", dumpsysService, dumpsysDirName, dumpsysService));
        }

        // Closing the data stream also closes the underlying file stream.
        dos.close();
        return scriptFile;
    }

    /**
     * Writes headed sections of raw and date-formatted readings for the wall, monotonic, thread
     * and elapsed clocks.
     */
    private void writeTimeInfo(File timeFile) {
        final String PATTERN = "yyyy.MM.dd G 'at' HH:mm:ss z";
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);

        try {
            if (!timeFile.exists())
                timeFile.createNewFile();

            try (final BufferedWriter bw = new BufferedWriter(new FileWriter(timeFile))) {
                bw.write("\t--------System.java-------\t\n");
                bw.write(formatTimeLine(sdf, "currentTimeMillis", System.currentTimeMillis()));
                bw.write(formatTimeLine(sdf, "nanoTime", System.nanoTime(), true));

                bw.write("\t--------SystemClock.java-------\t\n");
                bw.write(formatTimeLine(sdf, "uptimeMillis", SystemClock.uptimeMillis()));
                bw.write(formatTimeLine(sdf, "currentThreadTimeMillis", SystemClock.currentThreadTimeMillis()));
                bw.write(formatTimeLine(sdf, "elapsedRealtime", SystemClock.elapsedRealtime()));
                bw.write(formatTimeLine(sdf, "elapsedRealtimeNanos", SystemClock.elapsedRealtimeNanos(), true));
                // The (false, true) flags select microseconds, so the value is divided by 1000
                // before formatting.
                bw.write(formatTimeLine(sdf, "currentTimeMicro", SystemClock.currentTimeMicro(), false, true));

                // Looked up by reflection; if the call fails, lines already written are still
                // saved because closing the writer flushes them.
                Method method = SystemClock.class.getDeclaredMethod("currentNetworkTimeMillis");
                bw.write(formatTimeLine(sdf, "currentNetworkTimeMillis", (long) method.invoke(null)));

                bw.flush();
            }
        } catch (IOException | RuntimeException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the boot info file only when BootCompleteInfoProp returns one.
     */
    private void addBootInfoPath() {
        File bootPath = new BootCompleteInfoProp().getBootInfoFile(AppGlobals.getInitialApplication());
        if (bootPath != null)
            collectPaths.add(bootPath.getAbsolutePath());
    }


    private void addFotaLogPath() {
        // The task is run synchronously on the calling thread, so get() returns at once; anything
        // findOtaPackage throws arrives as an ExecutionException and is only printed.
        FutureTask<String> futureTask = new FutureTask<>(BootLogCollector::findOtaPackage);

        try {
            futureTask.run();
            final String otaPackage = futureTask.get();

            if (!TextUtils.isEmpty(otaPackage)) {
                // A package such as x.fota contributes its cache file under Android/data; any
                // other matching package contributes its whole /data/data directory.
                if (otaPackage.endsWith("fota"))
                    collectPaths.add(String.format("/storage/emulated/0/Android/data/%s/cache/iport_log.txt", otaPackage));
                else
                    collectPaths.add(String.format("/data/data/%s", otaPackage));
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first activity resolved for the wifi logger action contributes its data directory.
     */
    private void addDataDirPath() {
        Application application = AppGlobals.getInitialApplication();
        final Intent intent = new Intent(application.getString(R.string.wifi_logger_action));
        final List<ResolveInfo> resolveInfos = application.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            collectPaths.add(resolveInfos.get(0).activityInfo.applicationInfo.dataDir);
        }
    }

    /**
     * Code "5555" starts capture and "1024" finishes it; any other code does nothing and never
     * calls the consumer. A start is ignored while logDir is set, and a finish is refused while it
     * is unset.
     */
    private void runCollect(String password, boolean isSave, boolean isStartCallback, Consumer consumer) {

        switch (password) {
            case "5555":
                if (!TextUtils.isEmpty(logDir))
                    return;

                // Must run before the thread starts, because the thread formats its commands with
                // logDir.
                createLogDir(isSave);

                captureThread = new LogCaptureThread();
                captureThread.start();
                ToastUtils.show(R.string.start_collect_log);
                break;
            case "1024":
                if (TextUtils.isEmpty(logDir)) {
                    ToastUtils.show(R.string.no_log_dir);
                    return;
                }

                try {
                    File logCmdScript = writeScript();
                    // Reads the saved boot-start directories and clears the stored set; the
                    // returned copy drives both zipping and later deletion.
                    final Pair<SharedPreferences, Set<String>> sp = getBootStartLog(true);

                    // The callback serves as the context only when it is a Context and the call
                    // did not come with isStartCallback set; otherwise the application is used.
                    AsyncTask asyncTask = new ZipLogTask(callback instanceof Context && !isStartCallback ? (Context) callback
                            : AppGlobals.getInitialApplication(), new FileInputStream(logCmdScript), BootLogCollector.this::onTaskProgress) {
                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Cleanup runs only after the zip task finishes, and the consumer then
                            // receives true.
                            onCollectFinished(sp.second);
                            if (consumer != null)
                                consumer.accept(true);
                        }
                    };

                    // Passes true, the current directory and the saved directories; their meaning
                    // is defined by ZipLogTask.
                    asyncTask.execute(true, logDir,  sp.second);


                } catch (FileNotFoundException e) {
                    // On failure the consumer receives false and logDir stays set, so the finish
                    // code can be tried again.
                    e.printStackTrace();
                    if (consumer != null) consumer.accept(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (consumer != null) consumer.accept(false);
                }
                break;
        }
    }

    /**
     * The "isDeleteLogDir" property defaults to true; when true, the current directory and every
     * saved boot-start directory are removed with rm -rf. logSet is a mutable copy, so adding to
     * it is allowed.
     */
    private void onCollectFinished(Set<String> logSet) {
        ToastUtils.show(R.string.collect_log_finished);

        if (SystemProperties.getBoolean("isDeleteLogDir", true)) {
            logSet.add(logDir);
            logSet.stream().forEach(BootLogCollector::deleteDir);
        }

        // Clearing logDir allows a new start; nulling the instance forces the next getInstance
        // call to rebuild collectPaths.
        logDir = null;
        if (callback != null) {
            callback.onComplete();
            callback = null;
        }

        instance = null;
        // Turns off the boot-start capture property and every LogPropKeys property.
        SystemProperties.set("persist.boot.start.obtain.log", String.valueOf(false));
        setLogProperties(false);
    }

    private void dumpFirmwareInfo() {
        writeFirmwareVersion();
    }


    /**
     * Returns the subset of the requested flags that hold for the path. If File finds the path but
     * nothing matches, or File cannot see it, the method parses "ls -l" output instead: a leading
     * "-" means a file, while "d" or "total " means a directory. For example, an unreadable
     * /data/anr gives "total ..." and counts as a directory that exists. The result is 0 when
     * neither check succeeds.
     */
    private int checkFileFlags(String path, int flags) {
        final File file = new File(path);
        int matchedFlags = 0;

        if (file.exists()) {
            if ((flags & CHECK_FILE_FLAG_FILE) != 0 && file.isFile())
                matchedFlags |= CHECK_FILE_FLAG_FILE;

            if ((flags & CHECK_FILE_FLAG_DIR) != 0 && file.isDirectory())
                matchedFlags |= CHECK_FILE_FLAG_DIR;

            if ((flags & CHECK_FILE_FLAG_EXISTS) != 0)
                matchedFlags |= CHECK_FILE_FLAG_EXISTS;

            // Asking only for FILE on a directory matches nothing here, so the shell check runs
            // and also yields 0.
            if (matchedFlags != 0)
                return matchedFlags;
        }

        // fall back to the shell for paths this process cannot stat
        final String out = ShellUtils.execWithResult(String.format("ls -l %s", path), true);
        if (!TextUtils.isEmpty(out)) {
            final boolean isFile = out.startsWith("-");
            final boolean isDir = out.startsWith("d") || out.startsWith("total ");

            if ((flags & CHECK_FILE_FLAG_FILE) != 0 && isFile) { //判断文件
                matchedFlags |= CHECK_FILE_FLAG_FILE;
            }


            if ((flags & CHECK_FILE_FLAG_DIR) != 0 && isDir) { //判断文件夹
                matchedFlags |= CHECK_FILE_FLAG_DIR;
            }

            if ((flags & CHECK_FILE_FLAG_EXISTS) != 0 && (isDir || isFile)) { //判断文件或者文件夹存在
                matchedFlags |= CHECK_FILE_FLAG_EXISTS;
            }
        }


        return matchedFlags;
    }

    /**
     * The progress value is ignored; every call appends the firmware lines again, because
     * writeFirmwareVersion writes with >>.
     */
    private void onTaskProgress(Object value) {
        dumpFirmwareInfo();
    }

    /**
     * Appends up to three sections: the soc images list, the LED version and the product property,
     * each only when its source exists or is non-empty. It reads logDir, so it must run before
     * onCollectFinished clears it.
     */
    private void writeFirmwareVersion() {
        final String DISPLAY_PRODUCT = "persist.sys.product";
        String product = SystemProperties.get(DISPLAY_PRODUCT);
        String versionFile = String.format("%1$s/%2$s", logDir, "FirmwareVersionInfo.txt");

        if (new File("/sys/devices/soc0/images").exists()) {
            ShellUtils.exec("echo  ADSP - XBL :  >> " + versionFile);
            ShellUtils.exec(String.format("cat %1$s >> %2$s", "/sys/devices/soc0/images", versionFile));
        }

        if (new File("/sys/class/sn3112l/led/version").exists()) {
            ShellUtils.exec("echo  FPGA : >> " + versionFile);
            ShellUtils.exec(String.format("cat %1$s >> %2$s", "/sys/class/sn3112l/led/version", versionFile));
        }

        if (!TextUtils.isEmpty(product)) {
            ShellUtils.exec(String.format("echo  product : %1$s >> %2$s", product, versionFile));
        }
    }

    /**
     * Creates the instance once under the class lock; the constructor's path lookups run on the
     * first call after each reset.
     */
    public static BootLogCollector getInstance() {
        if (instance == null)
            synchronized (BootLogCollector.class) {
                if (instance == null)
                    instance = new BootLogCollector();
            }
        return instance;
    }

    /**
     * Passing true wipes the stored set after reading it. A missing key yields an empty set with
     * nothing written, and the returned HashSet is a copy, so callers can change it freely.
     */
    private Pair<SharedPreferences, Set<String>> getBootStartLog(boolean... clean) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppGlobals.getInitialApplication());
        Set<String> bootStartLog = sp.getStringSet("boot_start_log", null);
        if (bootStartLog != null) {
            if (clean.length > 0 && clean[0])
                sp.edit().putStringSet("boot_start_log", Collections.EMPTY_SET).apply();
        } else
            bootStartLog = new HashSet<>();
        return Pair.create(sp, new HashSet<>(bootStartLog));
    }

    /**
     * Returns the first system update activity package ending in "ota", which also matches names
     * ending in "fota", or null when none matches.
     */
    private static String findOtaPackage() throws Exception {
        final PackageManager packageManager = AppGlobals.getInitialApplication().getPackageManager();
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent("android.settings.SYSTEM_UPDATE_SETTINGS"), 0);

        for (int i = 0; i < resolveInfos.size(); i++) {
            final ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo.activityInfo.packageName.endsWith("ota")) {
                return resolveInfo.activityInfo.packageName;
            }
        }

        return null;
    }

    /**
     * Recursive, forced removal run through the shell.
     */
    private static void deleteDir(String path) {
        ShellUtils.exec("rm -rf " + path);
    }

    /**
     * Runs the start phase off the caller's thread: it enables the log properties, runs each asset
     * line with logDir substituted, writes SystemTime.txt and starts logcat.
     */
    private class LogCaptureThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                setLogProperties(true);

                ArrayList<String> cmds = ZipLogTask.readLines(AppGlobals.getInitialApplication().getAssets().open("start_wifi_log.sh"));

                // Runtime.exec does not wait, so the asset commands may still be running when
                // later steps begin; lines that format to empty are skipped.
                for (int i = 0; i != cmds.size(); i++) {
                    String cmd = String.format(cmds.get(i), logDir);
                    if (!TextUtils.isEmpty(cmd))
                        Runtime.getRuntime().exec(cmd);
                }

                writeTimeInfo(new File(logDir, "SystemTime.txt"));

                // exec does not wait, and nohup keeps logcat running after this thread ends. Output
                // rotates across 4 files of 4096 KB each.
                final String[] CMD_GET_LOGCAT = {"nohup", "system/bin/logcat", "-b", "all", "-f", logDir + "/logcat_main.log", "-K", "-n", "4", "-v", "time", "-r4096"};
                Runtime.getRuntime().exec(CMD_GET_LOGCAT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each flag is a distinct bit, so the flags can be combined with OR and tested with AND.
     */
    private static final int CHECK_FILE_FLAG_FILE = 0x100000;
    private static final int CHECK_FILE_FLAG_DIR = 0X200000;
    private static final int CHECK_FILE_FLAG_EXISTS = 0X400000;

    /**
     * Every entry is mirrored by createLogDir and copied by writeScript; stop empties this list.
     */
    private List<String> collectPaths = new ArrayList<>();

    private LogCaptureThread captureThread;
    /**
     * Entries may be files or directories; cp -rf copies whichever form is present.
     */
    private String[] logPaths = {
            "/data/anr",
            "/data/tombstones",
            "/cache/recovery",
            "/data/user_de/0/com.android.shell/files/bugreports",
            "/system/build.prop",
            "/vendor/build.prop",
            "/vendor/odm/etc/build.prop",
            "/data/vendor/audio/audio.cal",
            "/data/devices/rsinput",
            "/sys/fs/pstore",
            "/data/misc/update_engine",
            "/data/misc/update_engine_log",
            "/data/debuglogger",
            "/data/debuglogger",
            "/data/data/com.odin.factorytest/factorytestlogger"
    };

    private String[] procPaths = {
            "/proc/kallsyms",
            "/proc/meminfo",
            "/proc/version",
            "/proc/vmallocinfo",
            "/proc/vmstat",
            "/proc/zoneinfo",
            "/proc/interrupts",
            "/proc/loadavg",
            "/proc/timer_list",
            "/proc/timer_stats",
            "/proc/uptime",
            "/proc/stat",
            "/proc/swaps"
    };
    /**
     * Null when idle; set by createLogDir and cleared by onCollectFinished, it decides which code
     * runCollect accepts.
     */
    private String logDir;
    /**
     * Each command takes logDir once through %s.
     */
    private String[] dumpCommands = {
            "dmesg > %s/kernel.log",
            "cat /sys/kernel/debug/binder/transactions > %s/transactions.txt",
            "cat /sys/kernel/debug/binder/state > %s/state.txt",
            "getprop >./%s/getprop.txt"
    };

    /**
     * Each service produces dumpsys/<name>.txt inside logDir.
     */
    private String[] dumpsysServices = {
            "SurfaceFlinger",
            "SurfaceFlingerAIDL",
            "activity",
            "battery",
            "batterystats",
            "display",
            "cpuinfo",
            "dreams",
            "gpu",
            "input",
            "input_method",
            "inputflinger",
            "meminfo",
            "processinfo",
            "procstats",
            "role",
            "sensorservice",
            "uimode",
            "usb",
            "wifi",
            "window",
            "package"
    };

    /**
     * Writes "true" or "false" to every key in LogPropKeys.KEYS.
     */
    private void setLogProperties(boolean isStart) {
        for (String key : LogPropKeys.KEYS) {
            SystemProperties.set(key, String.valueOf(isStart));
        }
    }

    /**
     * Records the current logDir in the stored boot_start_log set, so a later finish zips and
     * deletes it.
     */
    public void saveLogDir() {
        final Pair<SharedPreferences, Set<String>> sp = getBootStartLog();
        sp.second.add(logDir);
        sp.first.edit().putStringSet("boot_start_log", sp.second).apply();
    }

    /**
     * Names the directory log_ followed by the current time as yyyyMMdd_HHmmss under external
     * storage. For each existing path it then creates that path's parent inside the directory, so
     * /data/anr creates logDir/data and /proc/meminfo creates logDir/proc, giving the script's cp
     * commands a place to land.
     */
    private void createLogDir(boolean isSave) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

        logDir = Environment.getExternalStorageDirectory().getPath() +
                File.separator +
                String.format("log_%1$s", format.format(System.currentTimeMillis()));

        File dirs = new File(logDir);
        if (!dirs.exists()) dirs.mkdirs();

        if (isSave)
            saveLogDir();

        for (String path : collectPaths) {
            if ((checkFileFlags(path, CHECK_FILE_FLAG_FILE | CHECK_FILE_FLAG_DIR | CHECK_FILE_FLAG_EXISTS) & CHECK_FILE_FLAG_EXISTS) == 0)
                continue;
            File parent = new File(path).getParentFile();
            if (parent != null)
                path = parent.getPath();
            File d = new File(dirs, path);

            if (!d.exists())
                d.mkdirs();
        }
    }

    /**
     * Old reports are deleted before a full bug report is requested, so the bugreports directory
     * in collectPaths holds no earlier ones.
     */
    public void requestBugReport() throws RemoteException {
        final String bugReportDir = "/data/user_de/0/com.android.shell/files/bugreports";
        ShellUtils.exec(String.format("rm -rf %s/*", bugReportDir));
        ActivityManager.getService().requestFullBugReport();
    }

    public void setCallback(CompleteCallback callback) {
        this.callback = callback;
    }

    public void startCollect(String password) {
        runCollect(password, false, false, null);
    }

    public void startCollectWithFlag(String password, boolean isSave) {
        runCollect(password, isSave, false, null);
    }

    /**
     * isStartCollect only affects which context ZipLogTask receives.
     */
    public void startCollectWithCallback(String password, boolean isStartCollect, Consumer consumer) {
        runCollect(password, false, isStartCollect, consumer);
    }

    /**
     * Interrupts the capture thread and empties collectPaths; logDir and the already launched
     * processes are left as they are, so a later finish on this instance copies no paths.
     */
    public void stop() {
        if (captureThread != null) captureThread.interrupt();
        collectPaths.clear();
    }

    /**
     * Implemented by callers that want a single notice when a collection completes.
     */
    public interface CompleteCallback {
        void onComplete();
    }
}

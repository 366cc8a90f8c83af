/*
 * Runs boot log collection end to end under Robolectric. It plants a boot log directory named in
 * the default preferences, a completion file and a shell script at system/bin/logcat, then calls
 * startCollect twice. The first call must create exactly one log_ directory on external storage
 * and run logcat with the expected arguments. The second must zip that directory together with the
 * boot logs, delete both directories and end with a toast.
 */
package app.bootlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BootLogCollectorTest {

    @Test
    public void startThenCollectZipsTheLogsAndCleansUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This path goes into the "boot_start_log" string set; the asserts below expect its files
        // zipped under "boot_log_1/" and the directory itself deleted.
        File bootLog = new File(app.getCacheDir(), "boot_log_1");
        bootLog.mkdirs();
        Files.writeString(new File(bootLog, "boot.txt").toPath(), "boot");
        Files.writeString(new File(app.getFilesDir(), "boot_complete_info.txt").toPath(), "done");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("boot_start_log", Collections.singleton(bootLog.getPath())).commit();

        // The device's logcat (the capture runs system/bin/logcat relative to the working directory) writes its arguments.
        File logcat = new File("system/bin/logcat");
        logcat.getParentFile().mkdirs();
        // The script writes all its arguments into its fourth argument: in "-b all -f <path> ..."
        // that is the path after "-f", so the log file holds the whole argument line.
        Files.writeString(logcat.toPath(), "#!/bin/sh\necho \"$@\" > \"$4\"\n");
        logcat.setExecutable(true);
        File logDir;
        try {
            BootLogCollector.getInstance().startCollect("5555");
            File[] dirs = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("log_"));
            assertEquals(1, dirs.length);
            logDir = dirs[0];
            File log = new File(logDir, "logcat_main.log");
            // Polls for up to 10 seconds (100 × 100 ms), since the log file may still be empty
            // when startCollect returns.
            for (int i = 0; i < 100 && log.length() == 0; i++) Thread.sleep(100);
            assertEquals("-b all -f " + log.getPath() + " -K -n 4 -v time -r4096\n", Files.readString(log.toPath()));
        } finally {
            // Deletes the script tree deepest path first, so each directory is already empty when
            // its turn comes.
            Files.walk(new File("system").toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }

        BootLogCollector.getInstance().startCollect("1024");
        // Waits up to 30 seconds for the log directory to disappear, idling the main looper each
        // round so that posted work, such as the toast checked below, gets to run.
        for (int i = 0; i < 300 && logDir.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        List<String> names;
        try (ZipFile zip = new ZipFile(logDir.getPath() + ".zip")) {
            names = zip.stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
        String dir = logDir.getName();
        assertTrue(names.toString(), names.contains(dir + "/SystemTime.txt"));
        assertTrue(names.contains("boot_log_1/boot.txt"));
        assertTrue(names.stream().anyMatch(n -> n.startsWith(dir + "/") && n.endsWith("/boot_complete_info.txt")));
        assertFalse(logDir.exists());
        assertFalse(bootLog.exists());
        assertEquals("Log collection finished", ShadowToast.getTextOfLatestToast());
        // Stopping with no capture started does nothing.
        BootLogCollector.getInstance().stop();
    }
}

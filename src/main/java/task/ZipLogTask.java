/*
 * Captures logs in the background in two phases. First, each non-blank line of the script stream
 * runs as its own shell command. Then the log directory is published as progress, and the
 * directories are zipped recursively into an archive next to it. Progress reaches the optional
 * consumer on the UI thread through onProgressUpdate. An IO failure ends the task with only a
 * stack trace.
 */
package task;

import util.ShellUtils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs a log script line by line, then zips the log directory and the listed directories into
 * "<logDir>.zip". Parameters: whether to run the script, the log directory, the other directories.
 */
public class ZipLogTask extends AsyncTask<Object, Object, Void> {

    private final InputStream script;
    private final Consumer<Object> progress;

    public ZipLogTask(Context context, InputStream script, Consumer<Object> progress) {
        this.script = script;
        this.progress = progress;
    }

    public static ArrayList<String> readLines(InputStream in) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        // Closing the reader also closes the given stream, so a task's script can be read only
        // once.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Override
    protected Void doInBackground(Object... params) {
        String logDir = (String) params[1];
        try {
            // params[0] must be a Boolean, params[1] a String and params[2] a Collection of path
            // Strings, or the casts throw.
            if ((Boolean) params[0]) {
                for (String line : readLines(script)) {
                    if (!line.trim().isEmpty()) ShellUtils.exec(line);
                }
            }
            // Sent after the script has run and before zipping starts.
            publishProgress(logDir);
            // The archive sits beside the directory, not inside it: a logDir of /data/log/x writes
            // /data/log/x.zip with entries under "x/".
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(logDir + ".zip"))) {
                add(zip, new File(logDir), new File(logDir).getName());
                for (Object dir : (Collection<?>) params[2]) {
                    File file = new File((String) dir);
                    // The log directory is skipped if it appears in the list again, so its files
                    // are not added twice.
                    if (!file.getPath().equals(new File(logDir).getPath())) add(zip, file, file.getName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        File[] children = file.listFiles();
        // listFiles is non-null only for a directory, so directories recurse and each child
        // extends the entry name with "/name". An empty directory adds no entry, and unreadable
        // files are left out.
        if (children != null) {
            for (File child : children) add(zip, child, name + "/" + child.getName());
        } else if (file.isFile() && file.canRead()) {
            zip.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(file)) {
                in.transferTo(zip);
            }
            zip.closeEntry();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (progress != null) progress.accept(values[0]);
    }
}

/*
 * Resolves a fixed file name in the app's private files directory and returns it only when the
 * file exists; nothing here writes it.
 */
package com.ro.settings.application;

import android.content.Context;

import java.io.File;

/** Where the record of the last boot's completion is kept (in the app's files directory). */
public class BootCompleteInfoProp {

    /** The boot info file, or null when none has been written. */
    public File getBootInfoFile(Context context) {
        File file = new File(context.getFilesDir(), "boot_complete_info.txt");
        return file.exists() ? file : null;
    }
}

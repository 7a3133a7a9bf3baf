/*
 * Writes the SAVE_LAST logger's recent lines to crash_log.txt in the files dir, and optionally a
 * heap dump to crash_log.hprof beside it.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;
import android.os.Debug;

import com.axhive.logging.Log;
import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saves the last log lines, and a heap dump when asked, in the files dir.
 */
@Singleton
public class LogCollector {

    public static final String LOG_FILE = "crash_log.txt";
    public static final String HPROF_FILE = "crash_log.hprof";

    private final Application application;

    @Inject
    public LogCollector(Application application) {
        this.application = application;
    }

    public void saveLog(boolean writeHprof) {
        Log lastLogs = LogFactory.getBy(LogFactory.LogNames.SAVE_LAST);
        File dir = application.getFilesDir();
        // FileWriter overwrites any earlier log, so only the latest save is kept.
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE))) {
            // When the SAVE_LAST log is not a SaveLastLogger, an empty file is still written.
            writer.write(lastLogs instanceof SaveLastLogger ? ((SaveLastLogger) lastLogs).getLastLogs() : "");
            if (writeHprof) {
                // The dump sits inside the try, so its IOException is logged like a write failure.
                Debug.dumpHprofData(new File(dir, HPROF_FILE).getPath());
            }
        } catch (IOException e) {
            android.util.Log.e("LogCollector", "Can't save the log", e);
        }
    }
}

// Stand-in for the axhive logging library (not served here): the loggers that the saved
// configuration turns on, and one Log that writes to each of them.
package com.axhive.logging;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class LogFactory {

    public enum LogNames {
        SAVE_LAST, SAVE_TO_FILE_NO_ENCRYPT
    }

    /** The no-encrypt logger's file, in the files dir. */
    public static final String LOG_FILE = "log.txt";

    private static ContextGetter contextGetter;
    private static final Map<LogNames, Log> loggers = new EnumMap<LogNames, Log>(LogNames.class);

    private static final Log all = new Log() {
        @Override
        protected void write(String line) {
            synchronized (LogFactory.class) {
                for (Log log : loggers.values()) {
                    log.write(line);
                }
            }
        }
    };

    public static void setContextGetter(ContextGetter getter) {
        contextGetter = getter;
    }

    public static synchronized void configure() {
        ConfigurationHelper config = new ConfigurationHelper();
        loggers.clear();
        if (config.isLoggerEnabled(LogNames.SAVE_LAST)) {
            loggers.put(LogNames.SAVE_LAST, new SaveLastLogger());
        }
        if (config.isLoggerEnabled(LogNames.SAVE_TO_FILE_NO_ENCRYPT)) {
            loggers.put(LogNames.SAVE_TO_FILE_NO_ENCRYPT,
                    new FileLogger(new File(contextGetter.getContext().getFilesDir(), LOG_FILE)));
        }
    }

    public static Log get() {
        return all;
    }

    public static synchronized Log getBy(LogNames name) {
        return loggers.get(name);
    }

    /** Which loggers are on, kept in SharedPreferences; SAVE_LAST is on unless saved otherwise. */
    public static class ConfigurationHelper {

        private final SharedPreferences preferences =
                contextGetter.getContext().getSharedPreferences("loggers", Context.MODE_PRIVATE);
        private final SharedPreferences.Editor editor = preferences.edit();

        public boolean isLoggerEnabled(LogNames name) {
            return preferences.getBoolean(name.name(), name == LogNames.SAVE_LAST);
        }

        public void enableLogger(LogNames name) {
            editor.putBoolean(name.name(), true);
        }

        public void saveConfig() {
            editor.commit();
        }
    }

    private static class FileLogger extends Log {

        private final File file;

        FileLogger(File file) {
            this.file = file;
        }

        @Override
        protected void write(String line) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                android.util.Log.e("LogFactory", "can't write " + file, e);
            }
        }
    }
}

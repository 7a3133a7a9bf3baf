// Stand-in for the axhive logging library (not served here): a logger that writes one line a
// message.
package com.axhive.logging;

public abstract class Log {

    public void i(Class clazz, String message) {
        write("I", clazz, message);
    }

    public void w(Class clazz, String message) {
        write("W", clazz, message);
    }

    public void e(Class clazz, String message) {
        write("E", clazz, message);
    }

    public void e(Class clazz, String message, Throwable throwable) {
        write("E", clazz, message + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    private void write(String level, Class clazz, String message) {
        write(level + "/" + (clazz == null ? "(no class)" : clazz.getSimpleName()) + ": " + message);
    }

    protected abstract void write(String line);

    /** Every line is written at once, so there is nothing left to flush. */
    public void close() {
    }
}

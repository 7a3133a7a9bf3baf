// Stand-in for the axhive logging library (not served here): keeps the last lines in memory.
package com.axhive.logging;

import android.text.TextUtils;

import java.util.LinkedList;

public class SaveLastLogger extends Log {

    private static final int MAX_LINES = 200;

    private final LinkedList<String> lines = new LinkedList<String>();

    @Override
    protected synchronized void write(String line) {
        lines.add(line);
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    public synchronized String getLastLogs() {
        return TextUtils.join("\n", lines);
    }
}

// Stand-in for Lumberjack (old com.michaelflisar.lumberjack API, JitPack only, not on Maven Central):
// formats one log line for the log files.
package com.michaelflisar.lumberjack.formatter;

import android.util.Log;
import androidx.annotation.Nullable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultLogFormatter {
    private final int tagLength;
    private final boolean withThread;
    private final boolean withLevel;

    /**
     * @param tagLength  tags are cut or padded to this length (0 or less: as they are)
     * @param withThread the thread name goes into each line
     * @param withLevel  the level letter (V, D, I, W, E, A) goes into each line
     */
    public DefaultLogFormatter(int tagLength, boolean withThread, boolean withLevel) {
        this.tagLength = tagLength;
        this.withThread = withThread;
        this.withLevel = withLevel;
    }

    public String format(long timeMillis, int priority, @Nullable String tag, String message) {
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis)));
        if (withLevel) line.append(' ').append(level(priority));
        if (withThread) line.append(" [").append(Thread.currentThread().getName()).append(']');
        String t = tag == null ? "" : tag;
        if (tagLength > 0) t = t.length() > tagLength ? t.substring(0, tagLength) : String.format(Locale.US, "%-" + tagLength + "s", t);
        return line.append(' ').append(t).append(": ").append(message).toString();
    }

    private static char level(int priority) {
        switch (priority) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            case Log.ERROR: return 'E';
            default: return 'A';
        }
    }
}

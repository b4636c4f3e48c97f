// Stand-in for Lumberjack (old com.michaelflisar.lumberjack API, JitPack only, not on Maven Central):
// a Timber tree that appends each log line to a daily file (<folder>/<fileName>_<yyyy-MM-dd>.log)
// and deletes the oldest files beyond FileLoggingSetup.logsToKeep.
package com.michaelflisar.lumberjack;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.michaelflisar.lumberjack.filter.ILogFilter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import timber.log.Timber;

/**
 * Opens, appends to and closes the day's file for every line under a lock on the tree, instead of
 * passing lines to a logback rolling appender as the library's tree does; when a day's file is
 * first used, it keeps that file plus at most logsToKeep - 1 older ones.
 */
public class FileLoggingTree extends Timber.Tree {
    private final boolean isEnabled;
    @Nullable private final FileLoggingSetup setup;
    @Nullable private final ILogFilter filter;
    private String currentFile;

    public FileLoggingTree(boolean isEnabled, @Nullable FileLoggingSetup setup, @Nullable ILogFilter filter) {
        this.isEnabled = isEnabled;
        this.setup = setup;
        this.filter = filter;
    }

    @Override
    protected boolean isLoggable(@Nullable String tag, int priority) {
        return isEnabled && setup != null && (filter == null || filter.isEnabled(priority, tag));
    }

    @Override
    protected void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        long now = System.currentTimeMillis();
        String line = L.getLogFormatter().format(now, priority, tag, message);
        synchronized (this) {
            File file = getLogFile(now);
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(line);
                writer.write('\n');
            } catch (IOException e) {
                Log.e("FileLoggingTree", "Writing " + file + " failed", e);
            }
        }
    }

    /**
     * The file of the given day; on the first write of a day the oldest files beyond logsToKeep go.
     */
    public File getLogFile(long timeMillis) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
        File file = new File(setup.folder, setup.fileName + "_" + day + ".log");
        if (!file.getPath().equals(currentFile)) {
            currentFile = file.getPath();
            setup.folder.mkdirs();
            deleteOldFiles(file);
        }
        return file;
    }

    private void deleteOldFiles(File current) {
        String prefix = setup.fileName + "_";
        File[] files = setup.folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".log")
                && !name.equals(current.getName()));
        if (files == null || files.length < setup.logsToKeep) return;
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        for (int i = 0; i <= files.length - setup.logsToKeep; i++) files[i].delete();
    }
}

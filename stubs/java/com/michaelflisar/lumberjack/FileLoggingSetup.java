// Stand-in for Lumberjack (old com.michaelflisar.lumberjack API, JitPack only, not on Maven Central):
// where a FileLoggingTree writes, one file a day, and how many days of files it keeps.
package com.michaelflisar.lumberjack;

import java.io.File;

public class FileLoggingSetup {
    public final File folder;
    public final String fileName;
    public final int logsToKeep;

    public FileLoggingSetup(File folder, String fileName, int logsToKeep) {
        this.folder = folder;
        this.fileName = fileName;
        this.logsToKeep = logsToKeep;
    }
}

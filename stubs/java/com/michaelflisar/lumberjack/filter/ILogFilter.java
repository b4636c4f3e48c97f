// Stand-in for Lumberjack (old com.michaelflisar.lumberjack API, JitPack only, not on Maven Central):
// decides which log lines a FileLoggingTree writes.
package com.michaelflisar.lumberjack.filter;

import androidx.annotation.Nullable;

public interface ILogFilter {
    boolean isEnabled(int priority, @Nullable String tag);
}

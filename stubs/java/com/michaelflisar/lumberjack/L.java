// Stand-in for Lumberjack (old com.michaelflisar.lumberjack API, JitPack only, not on Maven Central):
// holds the formatter that file logging trees use.
package com.michaelflisar.lumberjack;

import com.michaelflisar.lumberjack.formatter.DefaultLogFormatter;

public final class L {
    private static volatile DefaultLogFormatter logFormatter = new DefaultLogFormatter(0, false, true);

    private L() {
    }

    public static void setLogFormatter(DefaultLogFormatter formatter) {
        logFormatter = formatter;
    }

    public static DefaultLogFormatter getLogFormatter() {
        return logFormatter;
    }
}

/*
 * Measures elapsed wall-clock time between start and stop.
 */
package com.telmetia.stingray.common.utility;

import java.util.concurrent.TimeUnit;

public class WatchUtility {

    public long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long stop() {
        // A stop without a prior start, or a second stop, returns 0; otherwise whole seconds are
        // truncated, e.g. 2999 ms gives 2.
        if (startTime <= 0) {
            return 0L;
        }
        long lTimeInMilliSecs = System.currentTimeMillis() - startTime;
        startTime = 0L;
        return (TimeUnit.MILLISECONDS.toSeconds(lTimeInMilliSecs));
    }
}

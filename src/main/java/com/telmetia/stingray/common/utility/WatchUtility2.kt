package com.telmetia.stingray.common.utility

import java.util.concurrent.TimeUnit

/**
 * Utility class for tracking and managing time using a stopwatch.
 */
class WatchUtility2 {
    private var startTime: Long = 0
    private var totalTime: Long = 0

    /**
     * Get the timer elapsed time, in seconds.
     */
    fun getTime(): Long {
        return totalTime
    }

    /**
     * Reset timer.
     */
    fun resetTime() {
        totalTime = 0
    }

    /**
     * Start timer.
     */
    fun start() {
        startTime = System.currentTimeMillis()
    }

    /**
     * End timer.
     */
    fun stop() {
        val wentTime = System.currentTimeMillis() - startTime
        // Whole seconds only; 1999 ms adds 1 and each stop drops its remainder.
        totalTime += TimeUnit.MILLISECONDS.toSeconds(wentTime)
    }
}

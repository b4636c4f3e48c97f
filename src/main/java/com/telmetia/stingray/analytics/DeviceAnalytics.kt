/*
 * Reports a device sync attempt as a single analytics event. The caller brackets the sync with
 * startTimer/stopTimer, which stores the elapsed value in syncTime. The caller then sets
 * successful and any failure details and calls logSyncAnalytics. That method combines site, device
 * and battery properties with the non-null failure and timing fields. It sends a success or
 * failure event under the device category and sync action, and sends nothing when context is null.
 */
package com.telmetia.stingray.analytics

import android.content.Context

import androidx.core.util.Pair

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.WatchUtility

class DeviceAnalytics(
    context: Context
) : BaseDeviceAnalytics(context) {

    private val watchUtility = WatchUtility()

    var failureReason: String? = null
    var syncTime: Long? = null
    var successful: Boolean = false
    var failedStep: String? = null

    /**
     * Log device sync analytics information*/
    fun logSyncAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(addSiteProperties())
        val localContext: Context?
          if (context != null) {
            localContext = context
          }
          else {
            return
          }
          val nonNullabelContext = localContext!!

        eventData.addAll(deviceProperties)
        eventData.addAll(deviceBatteryLevel)

        failedStep?.let {
            eventData.add(Pair(nonNullabelContext.getString(R.string.analytics_failed_step), failedStep!!))
        }

        failureReason?.let {
            eventData.add(Pair(nonNullabelContext.getString(R.string.analytics_failure_reason), failureReason!!))
        }

        // Unlike the commission time, the sync time is not checked for being positive; any
        // non-null value goes through the resource template.
        syncTime?.let {
            eventData.add(Pair(nonNullabelContext.getString(R.string.analytics_sync_time), nonNullabelContext.getString(R.string.analytics_sync_time_value, it)))
        }

        if (successful) {
            trackSuccessEvent(nonNullabelContext.getString(R.string.analytics_category_device), nonNullabelContext.getString(R.string.analytics_action_sync), eventData)
        } else {
            trackFailureEvent(nonNullabelContext.getString(R.string.analytics_category_device), nonNullabelContext.getString(R.string.analytics_action_sync), eventData)
        }
    }

    /**Starts sync timer*/
    fun startTimer() {
        watchUtility.start()
    }

    /**Stops sync timer*/
    fun stopTimer() {
        // Overwritten by each stop, so only the latest timed sync is reported.
        syncTime = watchUtility.stop()
    }
}

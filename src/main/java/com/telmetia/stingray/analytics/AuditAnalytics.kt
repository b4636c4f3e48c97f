/*
 * Collects the metrics of one audit sync run and reports them as analytics events. The caller
 * assigns the devices, status, operation and batch counts, and calls startTimer and stopTimer
 * around the run so that duration is set before logAuditAnalytics reads it. Each upload attempt is
 * reported separately, through logPostAuditAnalytics or logPostAuditBatchesAnalytics, as a success
 * or failure event. Every event list is built from site, device and battery properties plus keys
 * for that event, and BaseAnalytics adds phone properties before forwarding it.
 */
package com.telmetia.stingray.analytics

import android.content.Context
import androidx.core.util.Pair
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.Strings
import com.telmetia.stingray.common.utility.WatchUtility
import com.telmetia.stingray.device.data.AuditStatus
import com.telmetia.stingray.device.data.AuditSyncOperation

class AuditAnalytics(context: Context) : BaseDeviceAnalytics(context) {
    private var watchUtility: WatchUtility = WatchUtility()
    var status: AuditStatus? = null
    /**
     * Only stopTimer writes this, so it stays 0 until a run has been timed and then keeps the last
     * measured value.
     */
    var duration: Long = 0
        private set
    var totalBatchesFromLock: Int = 0
    var batchesSuccessfullyPostedToOrca: Int = 0
    var failureReason: String? = null
    var operation: AuditSyncOperation = AuditSyncOperation.UNKNOWN

    /**
     * Adds to the count and never resets it, so calls with 3 and then 2 give 5, and a reused
     * instance keeps adding across runs.
     */
    fun incrementSuccessfulAudits(size: Int) {
        batchesSuccessfullyPostedToOrca += size
    }

    fun logAuditAnalytics() {
        val list = ArrayList<Pair<String, Any?>>()

        // With no batches fetched from the lock, no event is sent at all, even when status or
        // failureReason is set.
        if (totalBatchesFromLock == 0) return

        list.addAll(addSiteProperties())
        list.addAll(deviceProperties)

        list.addAll(deviceBatteryLevel)

        list.add(Pair(
                Strings.get(R.string.analytics_audit_duration),
                duration)
        )
        // The status key is left out entirely while status is null, rather than sent with a null
        // value.
        status?.let {
            list.add(Pair(
                    Strings.get(R.string.analytics_audits_status),
                    it.value)
            )
        }

        list.add(Pair(
                Strings.get(R.string.analytics_audit_total_batches_fetches_from_lock),
                totalBatchesFromLock)
        )

        list.add(Pair(
                Strings.get(R.string.analytics_audit_total_batches_posted_to_orca),
                batchesSuccessfullyPostedToOrca)
        )

        list.add(Pair(
                Strings.get(R.string.analytics_audit_operation),
                operation.value)
        )

        trackEvent(Strings.get(R.string.analytics_category_device),
                Strings.get(R.string.analytics_action_audit_sync),
                list)
    }

    /**
     * retry defaults to 0. failureReason is whatever the caller last assigned, and it is added
     * whenever it is non-null, including on success events.
     */
    fun logPostAuditAnalytics(success: Boolean, retry: Int = 0, batchNumber: Int, totalBatches: Int) {
        val list = ArrayList<Pair<String, Any?>>()

        list.addAll(addSiteProperties())
        list.addAll(addPhoneConnectionModeProperties())
        list.addAll(deviceProperties)
        list.addAll(deviceBatteryLevel)

        list.add(Pair(
                Strings.get(R.string.analytics_audit_retry),
                retry)
        )
        list.add(Pair(
                Strings.get(R.string.analytics_audit_batch_number),
                batchNumber)
        )
        list.add(Pair(
                Strings.get(R.string.analytics_audit_total_batches),
                totalBatches)
        )

        failureReason?.let {
            list.add(Pair(
                    Strings.get(R.string.analytics_failure_reason),
                    it
            ))
        }

        // Both branches use the same category and action, and only the tracking call marks the
        // outcome.
        if (success) {
            trackSuccessEvent(Strings.get(R.string.analytics_category_audit),
                    Strings.get(R.string.analytics_action_audit_upload),
                    list)
        } else {
            trackFailureEvent(Strings.get(R.string.analytics_category_audit),
                    Strings.get(R.string.analytics_action_audit_upload),
                    list)
        }
    }

    /**
     * Unlike logPostAuditAnalytics, this sends a batch set number instead of a batch number, and
     * retry is nullable, so a null retry is sent as a null value.
     */
    fun logPostAuditBatchesAnalytics(success: Boolean, retry: Int? = 0, batchSetNumber: Int, totalBatches: Int) {
        val list = ArrayList<Pair<String, Any?>>()

        list.addAll(addSiteProperties())
        list.addAll(addPhoneConnectionModeProperties())
        list.addAll(deviceProperties)
        list.addAll(deviceBatteryLevel)

        list.add(Pair(
                Strings.get(R.string.analytics_audit_retry),
                retry)
        )

        list.add(Pair(
                Strings.get(R.string.analytics_audit_total_batches),
                totalBatches)
        )

        list.add(Pair(
                Strings.get(R.string.analytics_audit_batch_set_number),
                batchSetNumber)
        )

        failureReason?.let {
            list.add(Pair(
                    Strings.get(R.string.analytics_failure_reason),
                    it))
        }

        if (success) {
            trackSuccessEvent(Strings.get(R.string.analytics_category_audit),
                    Strings.get(R.string.analytics_action_audit_upload),
                    list)
        } else {
            trackFailureEvent(Strings.get(R.string.analytics_category_audit),
                    Strings.get(R.string.analytics_action_audit_upload),
                    list)
        }
    }

    fun startTimer() {
        watchUtility.start()
    }

    fun stopTimer() {
        // Stores whatever the stop call returns as the duration reported by logAuditAnalytics.
        duration = watchUtility.stop()
    }
}

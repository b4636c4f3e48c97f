/*
 * Runs one of four deferred actions chosen by classId, using two untyped arguments that each
 * branch casts to the types it expects. Id 0 shows the location permission explanation for a
 * BleBaseActivity and hands the permission list to the dialog button's listener. Id 1 passes a
 * fragment strict-mode violation to a policy's listener. Id 2 adds an activity to a frames
 * tracker's aggregator, and any other id removes a tag from a native scope observer. The
 * file-level suppression lets the file reference members that Kotlin would otherwise report as not
 * visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.telmetia.stingray

import android.app.Activity
import android.os.Build
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.telmetia.stingray.common.utility.DialogUtility
import io.sentry.android.core.ActivityFramesTracker
import io.sentry.android.ndk.NdkScopeObserver

class DeferredRunnable(private val classId: Int, private val first: Any, private val second: Any) :
    Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val bleBaseActivity = first as BleBaseActivity
                val permCodes = second as List<String>
                // Android 12 (S) and later get the message that mentions precise location.
                val message: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bleBaseActivity
                        .resources
                        .getString(R.string.dialog_permission_precise_locationMessage)
                } else {
                    bleBaseActivity
                        .resources
                        .getString(R.string.dialog_permission_locationMessage)
                }
                DialogUtility.showInformationDialog(
                    bleBaseActivity,
                    bleBaseActivity.resources.getString(R.string.dialog_permission_requestTitle),
                    message,
                    MainActivityPermissionClickListener(
                        1, bleBaseActivity,
                        permCodes
                    )
                )
            }

            1 -> {
                val compositeListener = first as FragmentStrictMode.Policy
                val violation = second as Violation
                // The safe call means a policy with no listener makes this a no-op.
                compositeListener.listener?.onViolation(violation)
            }

            2 -> {
                val activityFrameMetricsCollector = first as ActivityFramesTracker
                val activity = second as Activity
                // The safe call means a tracker with no aggregator makes this a no-op.
                activityFrameMetricsCollector.frameMetricsAggregator?.add(activity)
            }

            else -> {
                val ndkScopeObserver = first as NdkScopeObserver
                val tag = second as String
                ndkScopeObserver.nativeScope.removeTag(tag)
            }
        }
    }
}

/*
 * Collects the metrics of a commissioning run and sends them as analytics events. Callers set the
 * public fields (outcome, failure details, device type, options) and drive the timers.
 * startTimer/stopTimer fill commissionTime. The background and foreground timers store durations
 * that logCommissionScreenNavigation reads and then clears. startCommissionTimer begins the
 * per-screen timer, which each navigation log stops, reads and resets. logAnalytics turns the
 * non-null fields into key/value pairs and sends them as a success or failure event, depending on
 * successful. Every event key is a string resource, so each log method returns without sending
 * when context is null.
 */
package com.telmetia.stingray.analytics

import android.content.Context

import androidx.core.util.Pair
import androidx.fragment.app.Fragment

import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionEndOption
import com.telmetia.stingray.commission.data.LockFunction
import com.telmetia.stingray.common.data.NavigationStep
import com.telmetia.stingray.common.utility.WatchUtility
import com.telmetia.stingray.common.utility.WatchUtility2

import java.util.Locale

class CommissionAnalytics(
    context: Context
) : BaseDeviceAnalytics(context) {

    /**
     * Overall commission timer; the value returned by its stop() becomes commissionTime.
     */
    private val watchUtility = WatchUtility()
    /**
     * Separate timers for background time, foreground time and per-screen time, so one can be
     * reset without affecting the others.
     */
    private val backgroundWatchUtility = WatchUtility2()
    private val foregroundWatchUtility = WatchUtility2()
    private val fullCommissionUtility = WatchUtility2()
    /**
     * Stays null until stopBackgroundTimer runs. It is cleared after each navigation event, so a
     * later event reports not-available unless a new background interval is recorded.
     */
    private var backgroundTime: Long? = null
    private var foregroundTime: Long? = null
    /**
     * Set by stopTimer but also writable directly. idleTime is subtracted from it before it is
     * reported.
     */
    var commissionTime: Long? = null
    var customizeSettingSelected: Boolean = false
    var customizedSettingsSaved: Boolean = false
    var successful: Boolean = false
    var failureReason: String? = null
    var deviceType: String? = null
    /**
     * Reported on every commission event, so it defaults to a string rather than null.
     */
    var SEOSEnabled: String = "Unknown"
    var commissionEndOption: CommissionEndOption? = null
    var idleTime: Long? = null
    var mandatoryFwUpdate: Boolean? = null
    var retryWifi: Int? = null
    var xe360MechanicalVariant: String? = null
    var failedStep: String? = null
    var lockFunction: LockFunction? = null



    /**
     * Returns the millisecond count as a decimal string only when it is positive. For example,
     * 1500 gives "1500", while null, 0 or -5 give the not-available resource string (or null if
     * context is null).
     */
    fun getTotalTime(timeInMilliSeconds: Long?): String? {
        return if (timeInMilliSeconds != null && timeInMilliSeconds > 0)
            timeInMilliSeconds.toString()
        else
            context?.getString(R.string.analytics_value_not_available)
    }

    /**
     * Log Commission Analytics at the end of commission process..
     */
    fun logAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        // Site properties are gathered before the context check, but the list is discarded if the
        // method returns below.
        eventData.addAll(addSiteProperties())
        val localContext: Context?
        if (context != null) {
            localContext = context
        }
        else {
            // Without a context no key can be resolved, so the whole event is dropped.
            return
        }
        val nonNullabelContext = localContext!!
        // Full device properties take priority; the bare device type is used only when no web
        // device is set, and it is uppercased with the default locale.
        if (alWebDevice != null) {
            eventData.addAll(deviceProperties)
        } else if (deviceType != null) {
            eventData.add(
                Pair.create(
                    nonNullabelContext.getString(R.string.analytics_device_type),
                    deviceType!!.uppercase(Locale.getDefault())
                )
            )
        }

        // Always added, even while the value is still "Unknown".
        eventData.add(Pair(nonNullabelContext.getString(R.string.analytics_device_hid_status), SEOSEnabled))

        // Each optional field below is added only when non-null, so a missing key means the value
        // was never set.
        failedStep?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_failed_step), failedStep!!)
            )
        }

        failureReason?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_failure_reason), failureReason!!)
            )
        }
        commissionEndOption?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_commission_end_option), commissionEndOption!!.value)
            )
        }
        // Worked example: commissionTime 90000 and idleTime 30000 give 60000, formatted with the
        // resource template. If the idle time equals or exceeds the total, the result is not
        // positive and the literal default below is kept.
        commissionTime?.let { totalTime ->
            var commissionTime = totalTime
            if (idleTime != null) {
                // Remove idle time to get actual commission time.
                commissionTime -= idleTime!!
            }
            var commission_time = "NOT AVAILABLE"
            if (commissionTime > 0) {
                commission_time = nonNullabelContext.getString(R.string.analytics_commission_time_value, commissionTime)
            }

            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_commission_time), commission_time)
            )
        }
        // mandatoryFwUpdate and retryWifi are added as a Boolean and an Int rather than converted
        // to strings.
        mandatoryFwUpdate?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_commission_mandatory_fw_update), mandatoryFwUpdate!!)
            )
        }

        retryWifi?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_commission_wifi_retry), retryWifi!!)
            )
        }

        xe360MechanicalVariant?.let {
            eventData.add(
                Pair(nonNullabelContext.getString(R.string.analytics_commission_mechanical_variant), xe360MechanicalVariant!!)
            )
        }

        lockFunction?.let {
            eventData.add(Pair(nonNullabelContext.getString(R.string.analytics_commission_lock_function), lockFunction!!.value))
        }
        eventData.addAll(deviceBatteryLevel)
        // Both branches use the commission category with an empty action; only the tracking call
        // differs.
        if (successful) {
            trackSuccessEvent(nonNullabelContext.getString(R.string.analytics_category_commission), "", eventData)
        } else {
            trackFailureEvent(nonNullabelContext.getString(R.string.analytics_category_commission), "", eventData)
        }

    }


    /**
     * Captures analytics whenever user navigates between commission or setting fragments..
     * @param fragment is current visible view when user navigates to
     * @param navigationStep current navigated value.
     */
    fun logCommissionScreenNavigation(fragment: Fragment, navigationStep: NavigationStep) {

        // Logs an error and sends nothing, since every key below needs the context.
        if (context == null) {
            AlLog.e("context is null")
            return
        }
        val eventData = arrayListOf<Pair<*, *>>()

        // Battery Level
        eventData.addAll(deviceBatteryLevel)

        /** Site Properties */
        val siteProperties = addSiteProperties()
        eventData.addAll(siteProperties)

        // Background time
        val backgroundTime = getTotalTime(backgroundTime)
        // Not-available unless stopBackgroundTimer has stored a positive duration since the last
        // navigation event.
        eventData.add(Pair(context?.getString(R.string.analytics_app_background_time), backgroundTime))

        // Foreground time
        val foregroundTime = getTotalTime(foregroundTime)
        eventData.add(Pair(context?.getString(R.string.analytics_foreground_screen_time), foregroundTime))


        // Device connection status
        eventData.add(Pair(context?.getString(R.string.analytics_is_device_connected), alBleDevice?.bleDevice?.isConnected ?: false))

        // Lock model number
        val lockModel = alBleDevice?.model ?: alWebDevice?.model ?: "unknown"
        eventData.add(Pair(context?.getString(R.string.analytics_lock_model_name), lockModel))

        // Navigation direction
        eventData.add(Pair(
                context?.getString(R.string.analytics_user_navigation_direction),
                navigationStep.value))

        // Commission screen total time
        fullCommissionUtility.stop()
        // The timer is stopped and read before the reset further down; reversing that order would
        // lose this screen's time.
        val totalTime = getTotalTime(fullCommissionUtility.getTime())
        eventData.add(Pair(context?.getString(R.string.analytics_total_screen_time), totalTime))

        // Reset screen times
        fullCommissionUtility.resetTime()

        // Clearing the stored durations and their timers keeps each navigation event limited to
        // its own interval.
        this.backgroundTime = null
        this.backgroundWatchUtility.resetTime()

        this.foregroundTime = null
        this.foregroundWatchUtility.resetTime()

        context?.let {
            trackCommissionFragment(fragment, eventData)
        }
    }

    /**
     * Capture analytics when the user clicks on customize settings button.
     */
    fun logCustomiseSiteSettingsAnalytics() {

        if (context == null) {
            AlLog.e("context is null")
            return
        }
        val eventData = arrayListOf<Pair<*, *>>()

        /** Site Properties */
        val siteProperties = addSiteProperties()
        eventData.addAll(siteProperties)

        // Customise settings selected
        eventData.add(Pair(context!!.getString(R.string.analytics_customize_settings_selected), customizeSettingSelected))

        // Customize settings saved
        eventData.add(Pair(context!!.getString(R.string.analytics_customize_settings_saved), customizedSettingsSaved))
        // Unlike logAnalytics, this event uses a named customize-site-settings action instead of
        // an empty one.
        context?.let { contextLocalCopy ->
            trackEvent(context!!.getString(R.string.analytics_category_commission),
                        context!!.getString(R.string.analytics_action_commission_customize_site_settings),
                        eventData)
        }

    }

    /**Start overall commission timer*/
    fun startTimer() {
        watchUtility.start()
    }

    /**Stops overall commission timer*/
    fun stopTimer() {
        // Overwritten on every stop, so the last start/stop pair decides the reported commission
        // time.
        commissionTime = watchUtility.stop()
    }

    /**Starts commission screen background time */
    fun startBackgroundTimer() {
        backgroundWatchUtility.start()
    }

    /**Stops commission screen background time*/
    fun stopBackgroundTimer() {
        backgroundWatchUtility.stop()
        // The stored duration is later read and cleared by logCommissionScreenNavigation.
        this.backgroundTime = backgroundWatchUtility.getTime()
    }

    /**Starts foreground time */
    fun startForegroundTimer() {
        foregroundWatchUtility.start()
    }

    /**Stops foreground time*/
    fun stopForegroundTimer() {
        foregroundWatchUtility.stop()
        // Same stop-then-read order as the background timer; it is also cleared by
        // logCommissionScreenNavigation.
        this.foregroundTime = foregroundWatchUtility.getTime()
    }

    /**Starts full commission screen usage time*/
    fun startCommissionTimer() {
        // Counterpart of the stop and reset in logCommissionScreenNavigation.
        fullCommissionUtility.start()
    }

}

package com.telmetia.stingray.analytics

import android.app.Application
import android.content.Context
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.logging.AlAnalyticsLogging
import com.telmetia.analytics.tacker.AlAnalyticsTracker
import com.telmetia.analytics.tacker.AlBaseAnalyticsEventTracker
import com.telmetia.analytics.tacker.IAlAnalyticsProvider
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R

/**
 * The app's analytics: screens and events go to every tracker of the provider (Amplitude and the
 * log), and the events published through AlLog go to Amplitude as well.
 */
class AnalyticsUtility(private val context: Context, private val analyticsProvider: IAlAnalyticsProvider) {

    companion object {
        @Volatile
        private var instance: AnalyticsUtility? = null

        @JvmStatic
        fun getInstance(): AnalyticsUtility =
            instance ?: throw IllegalStateException("initializeAnalyticsProvider has not been called")

        /**
         * Builds the analytics configuration from the app's resources and starts tracking.
         */
        @JvmStatic
        @Synchronized
        fun initializeAnalyticsProvider(application: Application) {
            val config = AlAmplitudeAnalyticsConfig(application, application.getString(R.string.analytics_amplitude_api_key))
            AlAnalyticsLogging.clearLoggers()
            AlAnalyticsLogging.initialize(config)
            instance = AnalyticsUtility(application,
                AlAnalyticsTracker(config).addAmplitudeAnalyticsEventTracker().addLoggingEventTracker())
        }
    }

    fun logI(message: String) = AlLog.i(message)

    fun logE(throwable: Throwable) = AlLog.e(throwable)

    fun logE(throwable: Throwable, message: String) = AlLog.e(throwable, message)

    fun trackFragment(fragment: Fragment) {
        analyticsProvider.track().screenName(screenName(fragment))
    }

    /**
     * A fragment shown in a tab is tracked as "<fragment> - <tab>".
     */
    fun trackFragment(fragment: Fragment, tab: String?) {
        analyticsProvider.track().screenName(if (tab.isNullOrEmpty()) screenName(fragment) else "${screenName(fragment)} - $tab")
    }

    /**
     * A commission wizard step is tracked as a screen event that carries its properties.
     */
    fun trackCommissionFragment(fragment: Fragment, properties: List<Pair<*, *>>) {
        analyticsProvider.track().event(AlBaseAnalyticsEventTracker.EVENT_CATEGORY_SCREEN, screenName(fragment), *toArgs(properties))
    }

    fun trackEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        analyticsProvider.track().event(category, action, *toArgs(properties))
    }

    fun trackFailureEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        analyticsProvider.track().failureEvent(category, action, *toArgs(properties))
    }

    fun trackSuccessEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        analyticsProvider.track().successEvent(category, action, *toArgs(properties))
    }

    private fun screenName(fragment: Fragment): String = fragment.javaClass.simpleName

    /**
     * Properties without a name are left out; a missing value is sent as "null".
     */
    private fun toArgs(properties: List<Pair<*, *>>): Array<android.util.Pair<String, out Any>> =
        properties.filter { it.first != null }
            .map { android.util.Pair<String, Any>(it.first.toString(), it.second ?: "null") }
            .toTypedArray()
}

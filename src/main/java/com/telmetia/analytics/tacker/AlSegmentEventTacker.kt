package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.config.AlSegmentAnalyticsConfig
import com.telmetia.analytics.config.IAlAnalyticsConfig
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.jetbrains.annotations.TestOnly

/**
 * AlSegmentEventTacker implements IAlEventTracker interface for tracking event in Segment.
 *
 * @property config AlSegmentAnalyticsConfig
 */
class AlSegmentEventTacker private constructor(val config: AlSegmentAnalyticsConfig): AlBaseAnalyticsEventTracker(), IAlEventTracker {
    /**
     * Created once per tracker from the config; the var lets injectMockAnalytics replace it
     * afterwards.
     */
    private var analytics: Analytics = AlAnalyticsInstanceProvider.initializeSegmentAnalytics(config)

    /**
     * Interface implementation method - to initialize screen/page load events.
     *
     * @param screenName name of the screen
     * @see com.segment.analytics.kotlin.core.Analytics.screen
     */
    override fun screenName(screenName: String) {
        // The name is prefixed, so "Login" is sent as the screen "Screen Login".
        analytics.screen("Screen $screenName")
    }

    /**
     * Interface implementation method - to initialize events with String name for the category and action
     *
     * @param category name of the category
     * @param action name of the action
     * @param args vararg of properties ([String], [Any]) pairs
     * @see com.segment.analytics.kotlin.core.Analytics.track
     */
    override fun event(category: String, action: String, vararg args: Pair<String, out Any>) {
        val properties = buildJsonObject {
            args.forEach {
                // Every value is sent as its toString(), so a null becomes the text "null" and
                // numbers become strings. A repeated key keeps only its last value.
                put(it.first, it.second.toString())
            }
        }
        // Category and action are joined by one space, e.g. "Door" and "Unlock" give the event
        // "Door Unlock".
        analytics.track("$category $action", properties)
    }

    /**
     * Interface implementation method - to initialize events with @StringRes int category and action
     *
     * @param categoryRes name of the category as resource id
     * @param actionRes name of the action as resource id
     * @param args vararg of properties ([String], [Any]) pairs
     */
    override fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>) {
        // Both ids must be valid string resources, otherwise getString throws before anything is
        // tracked.
        val category = config.application.applicationContext.getString(categoryRes)
        val action = config.application.applicationContext.getString(actionRes)

        // Delegates so both overloads send the same name and property format.
        event(category, action, *args)
    }

    companion object {

        /**
         * Provides instance of AlSegmentEventTacker.
         *
         * @param config IAlAnalyticsConfig, expected to be an AlSegmentAnalyticsConfig
         * @return AlSegmentEventTacker
         */
        fun instance(config: IAlAnalyticsConfig): AlSegmentEventTacker {
            // Throws ClassCastException if the config is any other IAlAnalyticsConfig
            // implementation.
            return AlSegmentEventTacker(config as AlSegmentAnalyticsConfig)
        }
    }

    /**
     * Mock Segment analytics for test. Function or variable only needed for testing
     *
     * @param analytics Segment analytics object
     */
    @TestOnly
    internal fun injectMockAnalytics(analytics: Analytics) {
        // All later screen and event calls go to the injected instance.
        this.analytics = analytics
    }
}

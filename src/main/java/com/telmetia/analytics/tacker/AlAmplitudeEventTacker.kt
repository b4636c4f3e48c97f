/*
 * Forwards tracked events to an Amplitude client that is built from the config when the tracker is
 * constructed. Screen names are ignored. Each event is named from its category and action joined
 * by a space, with its args turned into a map of strings. The resource-id overload resolves both
 * strings through the application context and then uses the string overload.
 */
package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes
import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.config.IAlAnalyticsConfig
import com.amplitude.android.Amplitude
import org.jetbrains.annotations.TestOnly

/**
 * Built only through instance(config), which casts the config, so any config that is not an
 * AlAmplitudeAnalyticsConfig throws ClassCastException.
 */
class AlAmplitudeEventTacker private constructor(private val config: AlAmplitudeAnalyticsConfig) :
    AlBaseAnalyticsEventTracker(), IAlEventTracker {

    override fun screenName(screenName: String) {
        // Screen names are not tracked with Amplitude
    }

    private var analytics: Amplitude = AlAnalyticsInstanceProvider.initializeAmplitudeAnalytics(config)

    override fun event(category: String, action: String, vararg args: Pair<String, out Any>) {
        val properties = mutableMapOf<String, String>()

        for (arg in args) {
            // Values are turned into strings, so Pair("count", 3) becomes "3". If a key appears
            // twice, the later pair wins.
            properties[arg.first] = arg.second.toString()
        }

        analytics.track(
            "$category $action",
            properties
        )
    }

    /**
     * Logs an event with an resource name
     */
    override fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>) {
        val category = config.application.applicationContext.getString(categoryRes)
        val action = config.application.applicationContext.getString(actionRes)
        event(category, action, *args)
    }

    companion object {

        fun instance(config: IAlAnalyticsConfig): AlAmplitudeEventTacker {
            return AlAmplitudeEventTacker(config as AlAmplitudeAnalyticsConfig)
        }
    }

    @TestOnly
    internal fun injectMockAnalytics(analytics: Amplitude) {
        this.analytics = analytics
    }
}

/*
 * Each call writes one info line. The resource-id overload turns both ids into strings through the
 * application context and then takes the string path, so both overloads log alike.
 */
package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes
import com.telmetia.analytics.config.IAlAnalyticsConfig
import com.telmetia.logging.AlLog

/**
 * Writes screens and events to the log (AlLog at info level) instead of an analytics service.
 */
class AlLoggingEventTracker private constructor(private val config: IAlAnalyticsConfig) :
    AlBaseAnalyticsEventTracker(), IAlEventTracker {

    override fun screenName(screenName: String) {
        AlLog.i("%s%s%s", EVENT_CATEGORY_SCREEN, EVENT_PROPERTY_DELIMITER, screenName)
    }

    override fun event(category: String, action: String, vararg args: Pair<String, out Any>) {
        // The pairs become a map printed as {key=value, ...}; a repeated key keeps only its last
        // value.
        AlLog.i("%s%s%s %s", category, EVENT_PROPERTY_DELIMITER, action, args.associate { it.first to it.second.toString() })
    }

    override fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>) {
        val context = config.application.applicationContext
        event(context.getString(categoryRes), context.getString(actionRes), *args)
    }

    companion object {
        /**
         * The only way to build one, since the constructor is private.
         */
        fun instance(config: IAlAnalyticsConfig): AlLoggingEventTracker = AlLoggingEventTracker(config)
    }
}

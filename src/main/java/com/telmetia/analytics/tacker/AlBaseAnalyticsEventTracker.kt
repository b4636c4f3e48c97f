/*
 * Base for trackers. Subclasses supply screenName and the two event overloads. The success and
 * failure helpers are built on top of those two overloads and add a "Successful" property, so a
 * subclass gets them without any extra code. The string and resource-id variants behave the same
 * way. Resource ids are resolved inside the subclass's int event overload.
 */
package com.telmetia.analytics.tacker

import android.util.Pair
import androidx.annotation.StringRes

abstract class AlBaseAnalyticsEventTracker {

    abstract fun screenName(screenName: String)
    abstract fun event(category: String, action: String, vararg args: Pair<String, out Any>)
    abstract fun event(@StringRes categoryRes: Int, @StringRes actionRes: Int, vararg args: Pair<String, out Any>)

    /**
     * The Successful pair is placed before the caller's args. failureEvent("Login", "Submit",
     * Pair("code", 401)) calls event("Login", "Submit", Successful=False, code=401). A caller pair
     * that also uses the key "Successful" comes later, so a map-building event such as Amplitude's
     * keeps the caller's value.
     */
    fun failureEvent(category: String, action: String, vararg args: Pair<String, out Any>) {
        event(
            category, action,
            *arrayOf(
                Pair(EVENT_PROPERTY_SUCCESSFUL, EVENT_PROPERTY_SUCCESSFUL_FALSE),
                *args
            )
        )
    }

    fun successEvent(category: String, action: String, vararg args: Pair<String, out Any>) {
        event(
            category, action,
            *arrayOf(
                Pair(EVENT_PROPERTY_SUCCESSFUL, EVENT_PROPERTY_SUCCESSFUL_TRUE),
                *args
            )
        )
    }

    /**
     * Same as the string version; the ids pass through unchanged to the abstract int event.
     */
    fun failureEvent(@StringRes category: Int, @StringRes action: Int, vararg args: Pair<String, out Any>) {
        event(
            category, action,
            *arrayOf(
                Pair(EVENT_PROPERTY_SUCCESSFUL, EVENT_PROPERTY_SUCCESSFUL_FALSE),
                *args
            )
        )
    }

    fun successEvent(@StringRes category: Int, @StringRes action: Int, vararg args: Pair<String, out Any>) {
        event(
            category, action,
            *arrayOf(
                Pair(EVENT_PROPERTY_SUCCESSFUL, EVENT_PROPERTY_SUCCESSFUL_TRUE),
                *args
            )
        )
    }

    companion object {
        /**
         * The list of properties that are logged to analytics even though they're not provided by the user
         */
        const val EVENT_PROPERTY_SUCCESSFUL = "Successful"
        /**
         * These are the same literal strings that the Segment logger writes for SUCCESS and
         * FAILURE custom events.
         */
        const val EVENT_PROPERTY_SUCCESSFUL_TRUE = "True"
        const val EVENT_PROPERTY_SUCCESSFUL_FALSE = "False"
        const val EVENT_CATEGORY_SCREEN = "Screen"
        const val EVENT_PROPERTY_DELIMITER = " "
    }
}

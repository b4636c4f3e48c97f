/*
 * Sends one analytics event each time a help-menu item is opened. Each log method starts from
 * genericProperties, adds one pair mapping the item's label resource to the "clicked" string, and
 * tracks it under the same drawer category with an empty action. Keys and values come from
 * Strings.get instead of the context. appVersion must be set before logging for the version to
 * appear.
 */
package com.telmetia.stingray.analytics

import android.content.Context

import androidx.core.util.Pair

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.Strings.get

class HelpAnalytics(
    context: Context
) : BaseAnalytics(context) {

    var appVersion: String? = null

    /**
     * Log How-to analytics
     */
    fun logHowToAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(genericProperties)
        // The key is the item's label and the value is the shared "clicked" string, so events are
        // told apart only by their key.
        eventData.add(Pair(get(R.string.how_to), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemAboutEngage), "", eventData)
    }

    /**
     * Log Technical Support analytics
     */
    fun logTechSupportAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(genericProperties)
        eventData.add(Pair(get(R.string.ui_technicalSupport), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemAboutEngage), "", eventData)
    }

    /**
     * Log Feedback analytics
     */
    fun logFeedbackAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(genericProperties)
        eventData.add(Pair(get(R.string.ui_feedBack), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemAboutEngage), "", eventData)
    }

    /**
     * Log Youtube channel analytics
     */
    fun logYoutubeChannelAnalytics() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(genericProperties)
        eventData.add(Pair(get(R.string.youtube_channel), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemAboutEngage), "", eventData)
    }

    fun logPolicies() {
        val eventData = arrayListOf<Pair<*, *>>()
        eventData.addAll(genericProperties)
        eventData.add(Pair(get(R.string.ui_policies), get(R.string.clicked)))
        trackEvent(get(R.string.ui_drawerItemAboutEngage), "", eventData)
    }

    /**
     * Builds a new list on every access: first the app version (only when non-null), then the site
     * properties.
     */
    val genericProperties: ArrayList<Pair<*, *>>
        get() {
            val eventData = arrayListOf<Pair<*, *>>()
            appVersion?.let { appVersion ->
                eventData.add(Pair(get(R.string.app_version), appVersion))
            }
            eventData.addAll(addSiteProperties())
            return eventData
        }
}

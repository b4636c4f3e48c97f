/*
 * Base class for analytics helpers that turns property lists into tracked events. Builder methods
 * return key/value pairs whose keys are string resources, and each builder returns an empty list
 * when context is null. The four track methods all pass their properties through
 * addGenericProperties and then forward them to the analytics instance held by EngageApplication,
 * so every event carries the phone's model, OS and battery data.
 */
package com.telmetia.stingray.analytics

import android.content.Context
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.common.utility.SystemUtility
import com.telmetia.stingray.user.utility.AlAccountSettings

open class BaseAnalytics(context: Context) {
    /**
     * Keeps the application context rather than the one passed in, so an Activity given to the
     * constructor is not retained.
     */
    var context: Context? = context.applicationContext

    /**
     * Output order is the storage level (only when loggable), then phone model, OS and phone
     * battery, then the caller's properties unchanged. With a null context, the result is just a
     * copy of the caller's properties.
     */
    fun addGenericProperties(properties: List<Pair<*, *>>): ArrayList<Pair<*, *>> {
        val list = ArrayList<Pair<*, *>>()
        val contextProperties = ArrayList<Pair<String, Any?>>()
        context?.also {
            val deviceModelPair = Pair<String, Any?>(it.getString(R.string.analytics_phone_model),
                    SystemUtility.getDeviceMakeAndModel())
            val osVersionPair = Pair<String, Any?>(this.context?.getString(R.string.analytics_os_version),
                    SystemUtility.getOsName())

            val batteryLevelPair = Pair<String, Any?>(this.context?.getString(R.string.analytics_phone_battery_level),
                    SystemUtility.getPhoneBatteryLevel(this.context))

            // The storage level pair is added first and only when SystemUtility.isLoggable()
            // returns true.
            if (SystemUtility.isLoggable()) {
                val storageLevelPair = Pair<String, Any?>(this.context?.getString(R.string.analytics_phone_storage_level),
                        SystemUtility.getStringLevel())
                contextProperties.add(storageLevelPair)
            }

            contextProperties.add(deviceModelPair)
            contextProperties.add(osVersionPair)
            contextProperties.add(batteryLevelPair)
        }

        list.addAll(contextProperties)
        list.addAll(properties)

        return list
    }

    /**
     * Returns a single connection mode pair, or an empty list when context is null.
     */
    fun addPhoneConnectionModeProperties(): List<Pair<String, Any?>> {
        val list = ArrayList<Pair<String, Any?>>()
        val contextProperties = ArrayList<Pair<String, Any?>>()
        context?.also {
            val connectionModePair = Pair<String, Any?>(it.getString(R.string.analytics_connection_mode),
                    NetworkUtility.connectionMode(context))
            contextProperties.add(connectionModePair)
        }
        list.addAll(contextProperties)
        return list
    }

    fun addSiteProperties(): List<Pair<String, Any?>> {
        val list = ArrayList<Pair<String, Any?>>()
        val contextProperties = ArrayList<Pair<String, Any?>>()
        context?.also {
            // The value is the sam string when AlAccountSettings.isNonEngageManaged() is true and
            // the engage string otherwise.
            val siteTypePair = Pair<String, Any?>(it.getString(R.string.analytics_site_type),
                    if (AlAccountSettings.isNonEngageManaged())
                        it.getString(R.string.analytics_site_type_sam)
                    else
                        it.getString(R.string.analytics_site_type_engage)
            )
            contextProperties.add(siteTypePair)
        }
        list.addAll(contextProperties)
        return list
    }

    /**
     * Like the three track methods below, this adds the generic phone properties before handing
     * off to the shared analytics instance.
     */
    fun trackCommissionFragment(fragment: Fragment, properties: List<Pair<*, *>>) {
        EngageApplication.instance.getAnalyticsInstance()
                .trackCommissionFragment(fragment, addGenericProperties(properties))
    }

    fun trackEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        EngageApplication.instance.getAnalyticsInstance()
                .trackEvent(category, action, addGenericProperties(properties))
    }

    fun trackFailureEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        EngageApplication.instance.getAnalyticsInstance()
                .trackFailureEvent(category, action, addGenericProperties(properties))
    }

    fun trackSuccessEvent(category: String, action: String, properties: List<Pair<*, *>>) {
        EngageApplication.instance.getAnalyticsInstance()
                .trackSuccessEvent(category, action, addGenericProperties(properties))
    }
}

/*
 * Collects event trackers through a chainable add call and hands out a tracker.
 */
package com.telmetia.analytics.tacker

interface IAlAnalyticsProvider {

    fun addEventTracker(eventTracker: IAlEventTracker): IAlAnalyticsProvider

    fun track(): IAlEventTracker
}

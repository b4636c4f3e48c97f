package com.telmetia.analytics.tacker

interface IAlAnalyticsProvider {

    /**
     * Returns a provider, so additions can be chained.
     */
    fun addEventTracker(eventTacker: IAlEventTracker): IAlAnalyticsProvider

    fun track(): IAlEventTracker
}

/*
 * Each entry bundles one environment's server base URLs, app-center id, UI switches and tlsCert
 * number. It reads them from the matching nested BuildConfig group and exposes them through
 * IAlStingrayEnvironment. The companion's current property is where the app looks up its
 * environment. A read returns the value that was set, or else BuildConfig.ENV. A set replaces it
 * for every later read.
 */
package com.telmetia.stingray.common.environment

import com.telmetia.stingray.BuildConfig

/**
 * The app's environments, with the endpoints and switches that BuildConfig lists for each.
 */
enum class AlStingrayEnvironment(
    override val baseOrcaUrl: String,
    override val baseSwordfishUrl: String,
    override val baseEngageUrl: String,
    override val baseEngageAuthUrl: String,
    override val appCenterAppId: String,
    override val longClickListenersEnabled: Boolean,
    override val hideSSHButton: Boolean,
    override val hideListDevices: Boolean,
    override val tlsCert: Int
) : IAlStingrayEnvironment {
    /**
     * Each entry passes nine values in the constructor's order. Swapping two values of the same
     * type, such as the boolean switches or the URLs, still compiles but mixes them up silently.
     */
    PRODUCTION(
        BuildConfig.Production.BASEORCAURL, BuildConfig.Production.BASESWORDFISHURL,
        BuildConfig.Production.BASEENGAGEURL, BuildConfig.Production.BASEENGAGEAUTHURL,
        BuildConfig.Production.APPCENTERAPPID, BuildConfig.Production.LONGCLICKLISTENERSENABLED,
        BuildConfig.Production.HIDESSHBUTTON, BuildConfig.Production.HIDELISTDEVICES, BuildConfig.Production.TLSCERT
    ),
    STAGING(
        BuildConfig.Staging.BASEORCAURL, BuildConfig.Staging.BASESWORDFISHURL,
        BuildConfig.Staging.BASEENGAGEURL, BuildConfig.Staging.BASEENGAGEAUTHURL,
        BuildConfig.Staging.APPCENTERAPPID, BuildConfig.Staging.LONGCLICKLISTENERSENABLED,
        BuildConfig.Staging.HIDESSHBUTTON, BuildConfig.Staging.HIDELISTDEVICES, BuildConfig.Staging.TLSCERT
    ),
    DEV(
        BuildConfig.Dev.BASEORCAURL, BuildConfig.Dev.BASESWORDFISHURL,
        BuildConfig.Dev.BASEENGAGEURL, BuildConfig.Dev.BASEENGAGEAUTHURL,
        BuildConfig.Dev.APPCENTERAPPID, BuildConfig.Dev.LONGCLICKLISTENERSENABLED,
        BuildConfig.Dev.HIDESSHBUTTON, BuildConfig.Dev.HIDELISTDEVICES, BuildConfig.Dev.TLSCERT
    ),
    INTEGRATION(
        BuildConfig.Integration.BASEORCAURL, BuildConfig.Integration.BASESWORDFISHURL,
        BuildConfig.Integration.BASEENGAGEURL, BuildConfig.Integration.BASEENGAGEAUTHURL,
        BuildConfig.Integration.APPCENTERAPPID, BuildConfig.Integration.LONGCLICKLISTENERSENABLED,
        BuildConfig.Integration.HIDESSHBUTTON, BuildConfig.Integration.HIDELISTDEVICES, BuildConfig.Integration.TLSCERT
    ),
    PILOTS(
        BuildConfig.Pilots.BASEORCAURL, BuildConfig.Pilots.BASESWORDFISHURL,
        BuildConfig.Pilots.BASEENGAGEURL, BuildConfig.Pilots.BASEENGAGEAUTHURL,
        BuildConfig.Pilots.APPCENTERAPPID, BuildConfig.Pilots.LONGCLICKLISTENERSENABLED,
        BuildConfig.Pilots.HIDESSHBUTTON, BuildConfig.Pilots.HIDELISTDEVICES, BuildConfig.Pilots.TLSCERT
    ),
    /**
     * A new environment needs its own BuildConfig group that supplies all nine fields in this same
     * order.
     */
    QA(
        BuildConfig.Qa.BASEORCAURL, BuildConfig.Qa.BASESWORDFISHURL,
        BuildConfig.Qa.BASEENGAGEURL, BuildConfig.Qa.BASEENGAGEAUTHURL,
        BuildConfig.Qa.APPCENTERAPPID, BuildConfig.Qa.LONGCLICKLISTENERSENABLED,
        BuildConfig.Qa.HIDESSHBUTTON, BuildConfig.Qa.HIDELISTDEVICES, BuildConfig.Qa.TLSCERT
    );

    companion object {
        /**
         * Stays null until current is set, and while it is null, reads fall back to
         * BuildConfig.ENV. It can hold any IAlStingrayEnvironment, not only an entry of this enum.
         */
        private var selected: IAlStingrayEnvironment? = null

        /**
         * The environment the app works against: the build's BuildConfig.ENV unless another one
         * (such as endpoints on this machine) has been set before the application starts.
         * Read through BuildConfig on each call, since BuildConfig.ENV itself names an entry here.
         */
        @JvmStatic
        var current: IAlStingrayEnvironment
            get() = selected ?: BuildConfig.ENV
            set(value) {
                // The setter takes only non-null values, so once current is set there is no way
                // back to the build default, and BuildConfig.ENV is no longer read.
                selected = value
            }
    }
}

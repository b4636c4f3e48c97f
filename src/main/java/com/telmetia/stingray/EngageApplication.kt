/*
 * Keeps the app's session state (profile, active account and facility, app token and temporary
 * key) on the one Application object, and exposes it to Java and Kotlin callers through static
 * accessors in the companion. onCreate stores the instance before anything else, so every accessor
 * depends on it having run. It then sets up analytics and logging, the Koin modules, the API
 * client with its authenticator and public key mapping, crash reporting, ThreeTen time-zone data
 * and the lookup manager. clearData empties the session fields and the shared device list.
 */
package com.telmetia.stingray

import android.app.Application
import android.content.ComponentCallbacks2
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.lookup.domain.LookUpService
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.user.data.Account
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.auth.controllerModules
import com.telmetia.stingray.auth.managerModules
import com.telmetia.stingray.auth.repositoryModules
import com.telmetia.stingray.auth.utilityModules
import com.telmetia.stingray.auth.viewModelModules
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.common.utility.AlSecureSettings
import com.telmetia.stingray.common.utility.EngageUncaughtExceptionHandler
import com.telmetia.stingray.common.utility.OrcaAuthenticator
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.logging.AlLoggingUtility
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupSharedPreferencesLocalRepository
import com.jakewharton.threetenabp.AndroidThreeTen
import io.sentry.android.core.SentryAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Singleton class containing the state of the app.
 */
open class EngageApplication : Application() {

    companion object {
        const val SITEADMIN: String = "SiteAdmin"
        const val MANAGER: String = "Manager"
        const val OPERATOR: String = "Operator"

        /**
         * Reading this before onCreate has stored it throws UninitializedPropertyAccessException,
         * as it is lateinit; the getter is synchronized across threads.
         */
        @JvmStatic
        @get:Synchronized
        lateinit var instance: EngageApplication
            private set

        private fun initialize(application: EngageApplication) {
            instance = application
        }

        @JvmStatic
        fun clearData() {
            // Only profile, facility, account and the device list are reset; appToken and
            // appTempKey keep their values.
            EngageApplication.instance.run {
                profile = null
                activeFacility = null
                activeAccount = null

                // Reset devices
                DeviceListModel.getInstance().clearData()
            }
        }

        @JvmStatic
        fun getActiveAccount(): Account? = EngageApplication.instance.activeAccount

        @JvmStatic
        fun getActiveFacility(): Facility? = EngageApplication.instance.activeFacility

        /**
         * appToken is lateinit, so this throws if setAppToken has not yet been called.
         */
        @JvmStatic
        fun getAppToken(): ByteArray = EngageApplication.instance.appToken

        @JvmStatic
        fun getProfile(): Profile? = EngageApplication.instance.profile

        /**
         * Falls back to OPERATOR when there is no profile, no active account, or a null roleName.
         * For example, right after clearData this returns "Operator".
         */
        @JvmStatic
        fun getRole(): String = instance.profile?.activeAccount?.roleName ?: OPERATOR

        @JvmStatic
        fun getSecureSettings(): AlSecureSettings = EngageApplication.instance.settings

        @JvmStatic
        fun getTempKey() = instance.appTempKey

        @JvmStatic
        fun setActiveFacility(activeFacility: Facility) {
            EngageApplication.instance.activeFacility = activeFacility
        }

        @JvmStatic
        fun setAppToken(appToken: ByteArray) {
            EngageApplication.instance.appToken = appToken
        }

        @JvmStatic
        fun setProfile(profile: Profile?) {
            EngageApplication.instance.profile = profile
        }

        /**
         * Unlike setProfile, a null profile changes nothing here, so it cannot be used to clear
         * state.
         */
        @JvmStatic
        fun setProfileAndActiveAccount(profile: Profile?) {
            profile?.run {
                EngageApplication.instance.profile = profile
                // The active account is taken from the profile as it stands at this call.
                EngageApplication.instance.activeAccount = profile.activeAccount
            }
        }

        @JvmStatic
        fun setTempKey(tempKey: ByteArray) {
            instance.appTempKey = tempKey
        }

        // The same values in property form, as the Kotlin callers read them.
        var profile: Profile?
            @JvmName("profileValue") get() = getProfile()
            /**
             * The JvmName annotations give these property accessors distinct JVM names, which
             * keeps them from clashing with the getX and setX functions declared above.
             */
            @JvmName("profileValueSet") set(value) = setProfile(value)
        val activeFacility: Facility? @JvmName("activeFacilityValue") get() = getActiveFacility()
        val activeAccount: Account? @JvmName("activeAccountValue") get() = getActiveAccount()
        val role: String @JvmName("roleValue") get() = getRole()
        val tempKey: ByteArray? @JvmName("tempKeyValue") get() = getTempKey()
        val appToken: ByteArray @JvmName("appTokenValue") get() = getAppToken()
    }

    /**
     * Built lazily on first use through getSecureSettings, when baseContext is already attached.
     */
    private val settings: AlSecureSettings by lazy { AlSecureSettings(baseContext) }

    private var profile: Profile? = null
    private var activeFacility: Facility? = null
    private var activeAccount: Account? = null

    private lateinit var appToken: ByteArray
    private var appTempKey: ByteArray? = null

    fun getAnalyticsInstance(): AnalyticsUtility = AnalyticsUtility.getInstance()

    override fun onCreate() {
        super.onCreate()
        // Runs first so that any code reached later in onCreate that reads instance finds it set.
        initialize(this)

        // initialize utilities
        AnalyticsUtility.initializeAnalyticsProvider(this)
        AlLoggingUtility.initialize(this)

        // A process holds one Koin context; a host that creates the application more than once in
        // one process (such as a test runner) starts it afresh.
        stopKoin()
        startKoin {
            androidContext(this@EngageApplication)
            modules(
                listOf(
                    utilityModules, repositoryModules, viewModelModules, controllerModules, managerModules
                )
            )
        }

        ApiUtility.setup(AlStingrayEnvironment.current)
        ApiUtility.authenticator = OrcaAuthenticator(this)

        // Reads the string array resource whose name matches the build environment's name. Its
        // entries become the API client's public key mapping.
        val publicKeyInStringArray =
            ResourceProvider(baseContext).getStringArrayFromResourceName(BuildConfig.ENV.name, "array")
        ApiUtility.setPublicKeyMapping(publicKeyInStringArray.toList())

        Thread.setDefaultUncaughtExceptionHandler(
            EngageUncaughtExceptionHandler()
        )
        SentryAndroid.init(this) { }
        AndroidThreeTen.init(this)
        LookupManager.setInstance(LookupSharedPreferencesLocalRepository(this), LookUpService());
    }

    /**
     * Android calls onTerminate only in emulated process environments. On real devices the Koin
     * context is left to end with the process.
     */
    override fun onTerminate() {
        super.onTerminate()
        stopKoin()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Log when the application's UI moves to the background
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                AlLog.w("Application moved to background")
            }
        }
    }

}

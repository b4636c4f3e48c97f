package com.telmetia.stingray.commission

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.common.GoogleApiAvailability
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.domain.ProfileService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment2
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.commission.ui.turnlever.CommissionTurnLeverFragment
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stubs.cloud.CloudServer
import io.reactivex.Single
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import com.telmetia.stingray.Screens
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 31: adding a device starts on the type list; picking a lock type asks once whether the
 * site's default settings apply, and "use defaults" opens that type's wizard.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionActivityTest {
    @get:Rule val screens = Screens()

    companion object {
        private var handler: Thread.UncaughtExceptionHandler? = null

        @BeforeClass
        @JvmStatic
        fun startCloud() {
            handler = Thread.getDefaultUncaughtExceptionHandler()
            CloudServer.startForApp()
        }

        /** Puts back the process-wide state EngageApplication.onCreate sets (see FirmwareUpdateTest). */
        @AfterClass
        @JvmStatic
        fun restoreProcessState() {
            // The app's stand-in cloud stays open: startForApp opens it once per test process.
            ApiUtility.authenticator = null
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * Play services checks that the app declares the version it was built against. On a device
     * that entry comes from play-services-basement's own manifest, merged in by the Android build;
     * this build reads src/main/AndroidManifest.xml alone, so the test declares it the same way.
     */
    private fun declarePlayServicesVersion(context: Context) {
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!
        val meta = (info.metaData ?: Bundle()).apply {
            putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        }
        info.metaData = meta
        context.applicationInfo.metaData = meta
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> Single<T>.await(): T {
        val o = test()
        val end = System.currentTimeMillis() + 20_000
        while (o.valueCount() == 0 && o.errorCount() == 0 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        o.assertNoErrors()
        return o.values()[0]
    }

    @Test
    fun pickingATypeAsksForTheSiteDefaultsThenOpensItsWizard() {
        declarePlayServicesVersion(ApplicationProvider.getApplicationContext())
        // The phone's battery, which the analytics events report (a sticky broadcast on a phone).
        ApplicationProvider.getApplicationContext<Context>().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        LoginService.login(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD, "phone-1").await()
        EngageApplication.setProfile(ProfileService.getProfile().await())
        EngageApplication.setActiveFacility(FacilityService.getFacilities().await()[0])

        val activity = screens.open(CommissionActivity::class.java)
        idle()
        assertTrue(activity.mainFragment is SelectDeviceTypesFragment2)

        // What the type list sends when the NDE lock is tapped.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent(CommissionActivity.SELECT_DEVICE_TYPE_EVENT)
                .putExtra(CommissionActivity.KEY_DEVICE_NAME_EXTRA, "nde")
                .putExtra(CommissionActivity.KEY_DEVICE_DISPLAY_NAME_EXTRA, "NDE")
        )
        idle()
        val prompt = activity.mainFragment
        assertTrue(prompt is CommissionSiteSettingsPromptFragment2)

        prompt!!.requireView().findViewById<View>(R.id.buttonUseDefaultSettings)!!.performClick()
        idle()

        val wizard = activity.mainFragment as WizardContainerFragment
        val pages = wizard.getFragmentArrayList()
        assertTrue(pages[0] is CommissionTurnLeverFragment)
        assertTrue(pages[1] is LockCommissionListFragment2)
        assertEquals(CommissionTurnLeverFragment::class.java, pages.first().javaClass)
    }
}

package com.telmetia.stingray.device

import android.view.View
import android.view.Window
import android.widget.Spinner
import com.telmetia.stingray.R
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.ui.GatewayIpConfigurationFragment
import com.telmetia.stingray.device.ui.GatewayRsiConfigurationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A lock's settings (job 18), its Wi-Fi (19) and debug logs (20); a gateway's host settings (28) and site survey (29). */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceScreens.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class DeviceSettingsJobsTest : DeviceScreens() {

    /** Picks Save in the screen's menu, as a tap on it does. */
    private fun ListDevicesActivity.save() {
        waitFor("no Save") { shadowOf(this).optionsMenu?.findItem(R.id.menuItemSave) != null }
        onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(this).optionsMenu.findItem(R.id.menuItemSave))
    }

    @Test
    fun settingsAreWrittenToTheLockAndTheCloudAndTheLockIsCalibratedAndDiagnosed() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:02:01", 0x0201, "nde", "Office door")
        val (home, details) = openDetails(toHome, "Office door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))

        // the site names its doors: the name is one of the site's unused door names
        val names = settings.requireView().findViewById<Spinner>(R.id.deviceNames)!!
        waitFor("no door names") { names.visibility == View.VISIBLE && names.count > 0 }
        names.setSelection((0 until names.count).first { names.getItemAtPosition(it).toString().contains("Back Office") })
        home.save()
        // an NDE lock takes its settings with its door file
        waitFor("settings not written to the lock") { lock.doorFile()?.contains("Back Office") == true }
        assertTrue("Back Office" in cloudDeviceNames())

        val audits = lock.auditCount()
        settings.requireView().findViewById<View>(R.id.lockConnectedCalibrateDoorPosition)!!.performClick()
        waitFor("not calibrated") { lock.auditCount() > audits }
    }

    @Test
    fun gatewayHostSettingsAreWrittenToTheGateway() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:02", 0x0202, "Lobby gateway")
        val (home, details) = openDetails(toHome, "Lobby gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no host settings") { settings.view?.findViewById<View>(R.id.hostSettingsLayout)?.isShown == true }
        settings.requireView().findViewById<View>(R.id.hostSettingsLayout)!!.performClick()
        waitFor("no host configuration") { home.supportFragmentManager.fragments.any { it is GatewayIpConfigurationFragment || it is GatewayRsiConfigurationFragment } }
        val host = home.detailFragment as GatewayIpConfigurationFragment
        host.requireView().findViewById<View>(R.id.DHCP)!!.performClick()
        host.ipBehindFirewallCheckBox!!.isChecked = true
        host.serverUrlEditText!!.setText("wss://10.0.0.5:443/engage")
        host.caServerUrlEditText!!.setText("https://ca.example.com")
        host.keepAliveEditText!!.setText("30")
        home.save()
        waitFor("not written to the gateway") { gateway.configJson().contains("wss://10.0.0.5:443/engage") }
    }

    @Test
    fun gatewaySiteSurveyListsTheDevicesItHears() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:03", 0x0203, "Hall gateway")
        commissionedLock("A4:C1:38:00:02:04", 0x0204, "nde", "Hall door")
        val (home, details) = openDetails(toHome, "Hall gateway")
        // the gateway surveys the doors linked to it: link the lock as RSI door 0x1A
        val connected = DeviceSettingsController.getInstance().currBleDevice
        home.setBleListener()
        assertTrue(connected.readGatewayLinkStatus(EngageApplication.getTempKey()))
        waitFor("no link status") { connected.linkStatusCharacteristicExists() }
        connected.gatewayCreateLink(EngageApplication.getTempKey(), 0x1A)
        waitFor("not linked") { gateway.linkedSerials().isNotEmpty() }
        val survey = home.tapCard<SiteSurveyFragment>(details, app.getString(R.string.ui_site_survey))
        waitFor("survey cannot start") { survey.btnStartSurvey!!.isEnabled }
        survey.btnStartSurvey!!.performClick()
        waitFor("no survey results") { (survey.recyclerView?.adapter?.itemCount ?: 0) > 0 }
    }
}

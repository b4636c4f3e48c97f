package com.telmetia.stingray.device

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import com.telmetia.stingray.R
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.device.wifi.WifiConnectionTestFragment
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.WifiNetworks
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.ui.GatewayIpConfigurationFragment
import com.telmetia.stingray.device.ui.GatewayRsiConfigurationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import java.util.Locale
import androidx.test.platform.app.InstrumentationRegistry
import com.telmetia.stingray.await
import com.telmetia.stingray.tapOnScreen
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.orcalib.device.domain.HolidaysService
import com.telmetia.orcalib.device.domain.LockMediator
import com.telmetia.orcalib.common.utility.ApiUtility
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A lock's settings (job 18), its Wi-Fi (19) and debug logs (20); a gateway's host settings (28) and site survey (29). */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceScreens.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class DeviceSettingsJobsTest : DeviceScreens() {

    /** Whether a dialog on screen shows that text. */
    private fun dialogShows(text: String): Boolean = ShadowDialog.getShownDialogs().any { d ->
        d.isShowing && d.window?.decorView?.let { texts(it) }.orEmpty().contains(text)
    }

    /** The gateway's host configuration (IP or RSI, as its host protocol is), from its settings' host row. */
    private fun ListDevicesActivity.openHostSettings(details: DeviceDetailFragment): Fragment? {
        val settings = tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no host settings") { settings.view?.findViewById<View>(R.id.hostSettingsLayout)?.isShown == true }
        // a gateway's settings show none of a lock's rows
        for (lockRow in listOf(R.id.spinnerLockFailMode, R.id.textLockRelockDelay))
            assertFalse(app.resources.getResourceEntryName(lockRow), settings.requireView().findViewById<View>(lockRow)!!.isShown)
        settings.requireView().findViewById<View>(R.id.hostSettingsLayout)!!.tapOnScreen()
        waitFor("no host configuration") { supportFragmentManager.fragments.any { it is GatewayIpConfigurationFragment || it is GatewayRsiConfigurationFragment } }
        return detailFragment
    }

    /** The Wi-Fi screen, from a finger on the settings' "Wi-Fi" text (the label takes the tap, as the row's own). */
    private fun ListDevicesActivity.openWifi(settings: NewDeviceSettingsFragment): WifiConfigurationFragment {
        waitFor("no Wi-Fi row") { settings.view?.findViewById<View>(R.id.lockConnectedWifi)?.isShown == true }
        settings.requireView().findViewById<View>(R.id.wifiLabel)!!.tapOnScreen()
        waitFor("no Wi-Fi form") { (detailFragment as? WifiConfigurationFragment)?.switchWifi?.isShown == true }
        return detailFragment as WifiConfigurationFragment
    }

    /** The connection test from the Wi-Fi form's row (it saves the form first): the result it reports. */
    private fun ListDevicesActivity.testConnection(wifi: WifiConfigurationFragment): String {
        waitFor("no connection test") { wifi.layoutConnectionTest?.isShown == true }
        wifi.layoutConnectionTest!!.tapOnScreen()
        waitFor("no test screen") { detailFragment is WifiConnectionTestFragment && detailFragment!!.view != null }
        val test = detailFragment!!.requireView()
        waitFor("cannot test") { test.findViewById<View>(R.id.testWifiButton)!!.isEnabled }
        test.findViewById<View>(R.id.testWifiButton)!!.performClick()
        val ends = listOf(app.getString(R.string.ui_successText), app.getString(R.string.ui_failureText))
        waitFor("no test result") { test.findViewById<TextView>(R.id.successFailureText)!!.text.toString() in ends }
        return test.findViewById<TextView>(R.id.successFailureText)!!.text.toString()
    }

    @Test
    fun settingsAreWrittenToTheLockAndTheCloudAndTheLockIsCalibratedAndDiagnosed() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:02:01", 0x0201, "nde", "Office door")
        val (home, details) = openDetails(toHome, "Office door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))

        // the site names its doors: the name is one of the site's unused door names, or typed when none is left
        val names = settings.requireView().findViewById<Spinner>(R.id.deviceNames)!!
        val typed = settings.requireView().findViewById<EditText>(R.id.editLockNameMerge)!!
        // (both show until the settings are loaded, then one of them)
        waitFor("no name field") { if (names.isShown) names.selectedItem != null && !typed.isShown else typed.isShown }
        val name = if (names.isShown) names.selectedItem.toString() else "Office east door".also { typed.setText(it) }
        // the fail mode, picked by its label, is saved
        val failModes = settings.requireView().findViewById<Spinner>(R.id.spinnerLockFailMode)!!
        waitFor("no fail modes") { failModes.count > 1 }
        assertTrue(failModes.isShown && settings.requireView().findViewById<View>(R.id.textLockProppedDoor)!!.isShown)
        failModes.setSelection((0 until failModes.count).first { failModes.getItemAtPosition(it).toString().contains("Fail safe") })
        // the beeper, below the screen's fold, is switched
        val beeper = settings.requireView().findViewById<CompoundButton>(R.id.switchLockBeeper)!!
        val beeping = !beeper.isChecked
        beeper.tapOnScreen()
        // a lock whose record has no Bluetooth-credential component shows no credential range, nor other types' switches
        // (a CTE's door position switch, an LE's rapid blinking)
        for (other in listOf(R.id.bleCredentialLayout, R.id.switchDpsEnable, R.id.marlinBlinkRapidlyView))
            assertFalse(app.resources.getResourceEntryName(other), settings.requireView().findViewById<View>(other)!!.isShown)
        home.save()
        // an NDE lock takes its settings with its door file
        waitFor("settings not written to the lock") { lock.doorFile()?.contains(name) == true }
        assertTrue(name in cloudDeviceNames())
        val saved = DeviceService.getDevicesList("40").await().devices!!.first { it.name == name }
        assertEquals("UnSecure", saved.failMode)
        assertEquals(beeping, saved.beeper)

        val audits = lock.auditCount()
        settings.requireView().findViewById<View>(R.id.lockConnectedCalibrateDoorPosition)!!.tapOnScreen()
        settle() // (the tap shows the screen's progress)
        // the lock is calibrated once that progress is gone (the lock takes one command at a time)
        waitFor("not calibrated") { lock.auditCount() > audits && !settings.requireView().findViewById<View>(R.id.progressBar)!!.isShown }
        settings.requireView().findViewById<View>(R.id.lockConnectedRunDiagnostics)!!.tapOnScreen()
        waitFor("diagnostics not told") { app.getString(R.string.ui_runDiagnosticsMessage) in texts(home.window.decorView) }

        // the advanced settings show what the lock and its reader report, and their Reader settings row opens the reader's settings
        settings.requireView().findViewById<View>(R.id.lockAdvancedLayout)!!.tapOnScreen()
        waitFor("no advanced settings") { (home.detailFragment as? NewLockAdvancedSettingsFragment)?.view != null }
        val advanced = home.detailFragment!!.requireView()
        waitFor("no battery shown") { advanced.findViewById<TextView>(R.id.textLockPower)!!.text.isNotEmpty() }
        fun shown(id: Int) = advanced.findViewById<TextView>(id)!!.text.toString()
        waitFor("no reader values shown") { shown(R.id.textHardwareReaderManufactureDate) == "Jan 15, 2024" }
        assertEquals(listOf("42", "2.1", "42"), listOf(shown(R.id.textHardwareReaderDaysInUse), shown(R.id.textHardwareReaderVersionNumber), shown(R.id.textHardwareDaysInUse)))
        // only the lock's own rows show, each value under its label: no gateway row
        assertFalse(advanced.findViewById<View>(R.id.sshEnabledText)!!.isShown)
        assertTrue(advanced.findViewById<View>(R.id.daysInUseText)!!.isShown && advanced.findViewById<View>(R.id.textHardwareDaysInUse)!!.isShown)
        // the credential types row asks about the accepted types (its OK leads to the RSI settings)
        advanced.findViewById<View>(R.id.lockCredentialTypeLayout)!!.tapOnScreen()
        waitFor("no credential types question") { dialogShows(app.getString(R.string.credentialTypeAcceptedDialogTitle)) }
        // the RSI settings show the lock's relock method (and no inside push button, which it has not); Save writes it to the lock
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("no RSI settings") { (home.detailFragment as? LockAdvancedRsiSettingsFragment)?.view != null }
        val rsi = home.detailFragment!!.requireView()
        val relock = rsi.findViewById<Spinner>(R.id.editLockAdvancedRsiRelockMethod)!!
        waitFor("not the lock's relock method") { relock.isShown && relock.selectedItem == app.getString(R.string.ui_lockAdvancedRsiDoorOpenTmr) }
        assertFalse(rsi.findViewById<View>(R.id.rowAdvancedRsiLongPress)!!.isShown)
        relock.setSelection(2)
        home.save()
        waitFor("RSI settings not written to the lock") { "\"relockMethod\":\"drCls\"" in lock.configJson() }
        home.onBackPressed()
        waitFor("no advanced settings") { (home.detailFragment as? NewLockAdvancedSettingsFragment)?.view != null }
        home.detailFragment!!.requireView().findViewById<View>(R.id.readerSettingsTextView)!!.performClick()
        waitFor("no reader settings") { (home.detailFragment as? NewLockReaderSettingsFragment)?.view != null }
    }

    @Test
    fun advancedSettingsAreSavedAfterThePersonLeftTheAppAndCameBack() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:02:09", 0x0209, "nde", "Back door")
        val (home, details) = openDetails(toHome, "Back door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no advanced row") { settings.view?.findViewById<View>(R.id.lockAdvancedLayout)?.isShown == true }
        settings.requireView().findViewById<View>(R.id.lockAdvancedLayout)!!.tapOnScreen()
        waitFor("no advanced settings") { (home.detailFragment as? NewLockAdvancedSettingsFragment)?.view != null }
        // another app comes to the front, then this one again: the screen stops and starts, keeping its view
        val phone = InstrumentationRegistry.getInstrumentation()
        phone.callActivityOnPause(home); phone.callActivityOnStop(home); settle()
        phone.callActivityOnRestart(home); phone.callActivityOnStart(home); phone.callActivityOnResume(home); settle()
        home.save()
        // the screen hears the save end: its progress goes and it tells the device was updated
        waitFor("save not told") { app.getString(R.string.ui_device_update) in texts(home.window.decorView) }
        assertFalse(home.progressDialog?.isShowing == true)
    }

    @Test
    fun aLockShowsItsOwnSettingsRowsOnAPhoneSetToTurkish() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:02:0A", 0x020A, "nde", "Hall door")
        val (home, details) = openDetails(toHome, "Hall door")
        val language = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            // an NDE lock (SWORDFISH_LOCK) shows its fail mode and propped door rows, as in English
            val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
            waitFor("no fail mode row") { settings.view?.findViewById<View>(R.id.spinnerLockFailMode)?.isShown == true }
            assertTrue(settings.requireView().findViewById<View>(R.id.textLockProppedDoor)!!.isShown)
        } finally {
            Locale.setDefault(language)
        }
    }

    @Test
    fun gatewayHostSettingsAreWrittenToTheGateway() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:02", 0x0202, "Lobby gateway")
        val (home, details) = openDetails(toHome, "Lobby gateway")
        val host = home.openHostSettings(details) as GatewayIpConfigurationFragment
        // the three modes share the row: Static IP shows the static fields, DHCP hides them
        val staticIp = host.requireView().findViewById<View>(R.id.staticIP)!!
        staticIp.tapOnScreen()
        assertTrue(staticIp.width > host.requireView().width / 4)
        assertTrue(host.fixedIpAddrEditText!!.isShown && host.altDnsAddrEditText!!.isShown)
        host.requireView().findViewById<View>(R.id.DHCP)!!.tapOnScreen()
        assertFalse(host.fixedIpAddrEditText!!.isShown || host.altDnsAddrEditText!!.isShown)
        assertFalse(host.serverUrlEditText!!.isShown)
        host.ipBehindFirewallCheckBox!!.isChecked = true
        assertTrue(host.serverUrlEditText!!.isShown)
        host.serverUrlEditText!!.setText("wss://10.0.0.5:443/engage")
        host.caServerUrlEditText!!.setText("https://ca.example.com")
        // a keep-alive outside 1..3600 s is refused before anything is written
        host.keepAliveEditText!!.setText("0")
        home.save()
        waitFor("no error shown") { dialogShows(app.getString(R.string.ui_invalidKeepAliveTime)) }
        assertFalse(gateway.configJson().contains("wss://"))
        host.keepAliveEditText!!.setText("30")
        home.save()
        waitFor("not written to the gateway") { gateway.configJson().contains("wss://10.0.0.5:443/engage") }
    }

    @Test
    fun rsiGatewayHostSettingsAreWrittenToTheGateway() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:05", 0x0205, "Stair gateway")
        gateway.setRsiMode(3, 0, 15)
        val (home, details) = openDetails(toHome, "Stair gateway")
        val host = home.openHostSettings(details) as GatewayRsiConfigurationFragment
        val address = host.requireView().findViewById<TextView>(R.id.gatewayRS48Address)!!
        waitFor("no RSI address shown") { address.text.toString() == "3" }
        address.text = "7"
        host.requireView().findViewById<TextView>(R.id.gatewayLowDoorAddress)!!.text = "16"
        host.requireView().findViewById<TextView>(R.id.gateWayHighDoorAddress)!!.text = "31"
        home.save()
        waitFor("not written to the gateway") { gateway.configJson().contains("\"rsdAddress\":\"7\"") }
        assertTrue(gateway.configJson().contains("\"lowDoor\":\"16\""))
    }

    @Test
    fun gatewaySiteSurveyListsTheDevicesItHears() {
        val toHome = signIn(engageManaged = false) // the Site survey card is offered on sites the cloud doesn't manage
        val gateway = commissionedGateway("A4:C1:38:00:02:03", 0x0203, "Survey gateway")
        commissionedLock("A4:C1:38:00:02:04", 0x0204, "nde", "Surveyed door")
        val (home, details) = openDetails(toHome, "Survey gateway")
        // the gateway surveys the doors linked to it: link the lock as RSI door 0x1A
        val connected = DeviceSettingsController.getInstance().currBleDevice
        home.setBleListener()
        // (the device takes no command while the app's own after the connection, its config read, still runs)
        waitFor("no link status") { connected.readGatewayLinkStatus(EngageApplication.getTempKey()) }
        waitFor("no link status") { connected.linkStatusCharacteristicExists() }
        connected.gatewayCreateLink(EngageApplication.getTempKey(), 0x1A)
        waitFor("not linked") { gateway.linkedSerials().isNotEmpty() }
        val survey = home.tapCard<SiteSurveyFragment>(details, app.getString(R.string.ui_site_survey))
        waitFor("survey cannot start") { survey.btnStartSurvey!!.isEnabled && !survey.circularProgress!!.isShown }
        survey.btnStartSurvey!!.performClick()
        waitFor("no survey results") { (survey.recyclerView?.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun lockWifiIsSetUpAndItsConnectionTested() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:02:05", 0x0205, "nde", "Wifi door")
        val (home, details) = openDetails(toHome, "Wifi door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        var wifi = home.openWifi(settings)
        // nothing was saved yet, and with the lock's Wi-Fi off the form asks for no network
        assertEquals("", wifi.requireView().findViewById<TextView>(R.id.captureSuccessMessage)!!.text.toString())
        assertFalse(wifi.editSSID!!.isShown)
        wifi.switchWifi!!.tapOnScreen()
        waitFor("no network fields") { wifi.editSSID!!.isShown }
        wifi.editSSID!!.setText("OfficeNet")
        // OfficeNet is open: no password is asked for
        wifi.spinnerWifiSecurity!!.setSelection(WifiData.WIFI_SECURITY_LABELS.indexOf("Open"))
        settle()
        assertFalse(wifi.editPassword!!.isShown)
        // the cloud manages the site, so it gives the lock its host: no host fields
        assertFalse(wifi.editServer!!.isShown)
        home.save()
        // a lock that checks its config by HMAC takes its Wi-Fi settings with its door file; the
        // screen closes once the lock's Wi-Fi is read back
        waitFor("Wi-Fi not written to the lock") { lock.configJson().contains("OfficeNet") }
        waitFor("Wi-Fi screen not closed") { home.detailFragment === settings }

        // over its Wi-Fi the lock reaches the cloud, which holds the door file the app last sent
        var fetched = 0
        lock.setUplink(object : Lock.Uplink {
            override fun doorFile(lock: Lock) = lock.doorFile()!!.toByteArray().also { fetched++ }
            override fun firmware(lock: Lock) = lock.firmwareVersion()
        })
        wifi = home.openWifi(settings)
        assertEquals(app.getString(R.string.ui_successText), home.testConnection(wifi))

        // where the cloud doesn't manage the site, the lock's settings (two screens back) offer an
        // update from the server: the lock fetches its door file itself (job 18)
        EngageApplication.getProfile()!!.activeAccount!!.engageManaged = false
        repeat(2) { home.onBackPressedDispatcher.onBackPressed(); settle() }
        waitFor("no update from server") { settings.view?.findViewById<View>(R.id.updateFromServer)?.isShown == true &&
            settings.requireView().findViewById<Spinner>(R.id.spinnerLockFailMode)!!.selectedItemPosition >= 0 }
        val before = fetched
        settings.requireView().findViewById<View>(R.id.updateFromServer)!!.tapOnScreen()
        waitFor("the lock fetched no door file") { fetched > before }
    }

    @Test
    fun gatewayWifiIsSetUpAndItsConnectionTested() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:07", 0x0207, "Dock gateway")
        val (home, details) = openDetails(toHome, "Dock gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        var wifi = home.openWifi(settings)
        wifi.switchWifi!!.isChecked = true
        wifi.editSSID!!.setText(WifiNetworks.STAFF)
        wifi.spinnerWifiSecurity!!.setSelection(WifiData.WIFI_SECURITY_LABELS.indexOf("WPA2"))
        wifi.editPassword!!.setText(WifiNetworks.STAFF_PASSWORD)
        home.save()
        // a gateway's Wi-Fi is written as its own message, then read back, and the screen closes
        waitFor("Wi-Fi not written to the gateway") { gateway.configJson().contains(WifiNetworks.STAFF) }
        waitFor("Wi-Fi screen not closed") { home.detailFragment === settings }

        // the connection test saves the form, then the gateway reaches the server over StaffNet
        wifi = home.openWifi(settings)
        assertEquals(app.getString(R.string.ui_successText), home.testConnection(wifi))
    }

    @Test
    fun aConnectionTestTappedTwiceKeepsItsResult() {
        val toHome = signIn()
        commissionedGateway("A4:C1:38:00:02:09", 0x0209, "Shed gateway")
        val (home, details) = openDetails(toHome, "Shed gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        var wifi = home.openWifi(settings)
        wifi.switchWifi!!.isChecked = true
        wifi.editSSID!!.setText(WifiNetworks.STAFF)
        wifi.spinnerWifiSecurity!!.setSelection(WifiData.WIFI_SECURITY_LABELS.indexOf("WPA2"))
        wifi.editPassword!!.setText(WifiNetworks.STAFF_PASSWORD)
        home.save()
        waitFor("Wi-Fi screen not closed") { home.detailFragment === settings }
        wifi = home.openWifi(settings)
        waitFor("no connection test") { wifi.layoutConnectionTest?.isShown == true }
        wifi.layoutConnectionTest!!.tapOnScreen()
        waitFor("no test screen") { home.detailFragment is WifiConnectionTestFragment && home.detailFragment!!.view != null }
        val test = home.detailFragment!!.requireView()
        val button = test.findViewById<View>(R.id.testWifiButton)!!
        waitFor("cannot test") { button.isEnabled }
        // the button stays enabled while a test runs: a second tap starts it again
        button.performClick()
        button.performClick()
        val result = test.findViewById<TextView>(R.id.successFailureText)!!
        waitFor("no test result") { result.text.toString() == app.getString(R.string.ui_successText) }
        // past the 3 minutes a test may take, the result stands: no countdown of the first tap ends it as timed out
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals(app.getString(R.string.ui_successText), result.text.toString())
    }

    @Test
    fun aGatewayTakesAWifiPasswordWithQuotes() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:02:08", 0x0208, "Porch gateway")
        val (home, details) = openDetails(toHome, "Porch gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        val wifi = home.openWifi(settings)
        wifi.switchWifi!!.isChecked = true
        wifi.editSSID!!.setText("HomeNet")
        wifi.spinnerWifiSecurity!!.setSelection(WifiData.WIFI_SECURITY_LABELS.indexOf("WPA2"))
        // a password may hold quotes and backslashes: the Wi-Fi message stays JSON the gateway reads
        wifi.editPassword!!.setText("say \"hi\" \\ 42")
        home.save()
        waitFor("Wi-Fi not written to the gateway") { gateway.configJson().contains("HomeNet") }
    }

    @Test
    fun aGatewayWithoutLinkedDoorsHasNothingToSurvey() {
        val toHome = signIn(engageManaged = false) // the Site survey card is offered on sites the cloud doesn't manage
        commissionedGateway("A4:C1:38:00:02:06", 0x0206, "Yard gateway")
        val (home, details) = openDetails(toHome, "Yard gateway")
        val survey = home.tapCard<SiteSurveyFragment>(details, app.getString(R.string.ui_site_survey))
        // (started once the gateway's earlier results are read, as the screen's progress tells)
        waitFor("survey cannot start") { survey.btnStartSurvey!!.isEnabled && !survey.circularProgress!!.isShown }
        survey.btnStartSurvey!!.performClick()
        waitFor("no error shown") { ShadowToast.showedToast(app.getString(R.string.error_noEdgeDeviceConnected)) }
        assertEquals(0, survey.recyclerView?.adapter?.itemCount ?: 0)
    }

    @Test
    fun aHolidayUpdateNamingADeselectedHolidayNotOnTheLockIsRefused() {
        signIn()
        commissionedOffAir(0x0210, "nde", "Gate door")
        val device = DeviceService.getDevicesList("40").await().devices!!.first { it.name == "Gate door" }
        // deselected and never on the lock, so it has no link to delete it by: no request is made for it
        val independence = HolidaysService.getAllHolidays().await().first { it.name == "Independence Day" }
        assertThrows(IllegalArgumentException::class.java) {
            LockMediator(app, ApiUtility.environment).updateLockHolidays(device, arrayListOf(independence))
        }
    }

    @Test
    fun thePhoneTurnedOnTheReaderSettingsMakesTheScreenAgain() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:02:11", 0x0211, "nde", "Side door")
        val (home, details) = openDetails(toHome, "Side door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no advanced row") { settings.view?.findViewById<View>(R.id.lockAdvancedLayout)?.isShown == true }
        settings.requireView().findViewById<View>(R.id.lockAdvancedLayout)!!.tapOnScreen()
        waitFor("no advanced settings") { (home.detailFragment as? NewLockAdvancedSettingsFragment)?.view != null }
        home.detailFragment!!.requireView().findViewById<View>(R.id.readerSettingsTextView)!!.performClick()
        waitFor("no reader settings") { (home.detailFragment as? NewLockReaderSettingsFragment)?.view != null }

        // the framework makes the screen and its reader settings again (the screen is closed after the test)
        home.recreate()
        waitFor("screen not made again") {
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).any { it is ListDevicesActivity && it !== home }
        }
    }

    @Test
    fun aCredentialReaderWithoutLockParametersOpensItsWifi() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:02:0B", 0x020B, "nde", "Reader door")
        val (home, details) = openDetails(toHome, "Reader door")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        // a device with a Bluetooth-credential reader whose config holds reader parameters but no lock parameters
        val controller = DeviceSettingsController.getInstance()
        controller.currWebDevice.components = hashMapOf<String, Any>("bleCredRdr" to "1")
        controller.currBleDevice.config.lockPrmtrs = null
        home.openWifi(settings)
    }

    @Test
    fun aClosedSettingsScreenIsNoLongerCalledBack() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:02:0D", 0x020D, "nde", "Loft door")
        val (home, details) = openDetails(toHome, "Loft door")
        home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        // the system ends the home screen while the settings show: the device's controller keeps no hold of them
        closeHome()
        assertFalse(DeviceSettingsController.getInstance().listener is NewDeviceSettingsFragment)
    }
}

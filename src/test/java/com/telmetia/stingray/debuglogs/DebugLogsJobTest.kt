/*
 * Drives the app through a gateway's settings screen under Robolectric to fetch the gateway's
 * debug logs and send them to a stub cloud. Each test taps the logs button and then plays the
 * system's part. Once the app has asked for a network and the stub gateway has an access point,
 * joinAccessPointOf sets the Wi-Fi info to that SSID and reports the new network as available. The
 * first test reads the upload back from the cloud, unzips it and compares it with the gateway's
 * own log. The second recreates the activity while the dialog shows and waits for a new instance
 * to resume.
 */
package com.telmetia.stingray.debuglogs

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.telmetia.stingray.R
import com.telmetia.stingray.tapOnScreen
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.DeviceScreens
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.stubs.devices.Gateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.util.zip.ZipInputStream

/** Job 20: a gateway's debug logs fetched over its access point and uploaded to the cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceScreens.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class DebugLogsJobTest : DeviceScreens() {

    /**
     * Looked up again on each use rather than stored.
     */
    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The phone joins the gateway's access point when the system grants the app's new request for a network. */
    private fun joinAccessPointOf(gateway: Gateway, requestsBefore: Set<ConnectivityManager.NetworkCallback>) {
        // A callback counts as the app's request only if it was not in the set taken before the
        // tap, so callbacks registered earlier are ignored.
        waitFor("no access point asked for") { gateway.accessPoint() != null && (shadowOf(connectivity).networkCallbacks - requestsBefore).isNotEmpty() }
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // on the gateway's network the phone's address is this machine's
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID(gateway.accessPoint())
            shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress())
        })
        (shadowOf(connectivity).networkCallbacks - requestsBefore).forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
    }

    /**
     * Reads every entry into a map from entry name to its text decoded as UTF-8; if a name is
     * repeated in the archive, only its last contents are kept.
     */
    private fun unzip(zip: ByteArray): Map<String, String> {
        val files = mutableMapOf<String, String>()
        ZipInputStream(zip.inputStream()).use { z ->
            while (true) files[(z.nextEntry ?: break).name] = z.readBytes().toString(Charsets.UTF_8)
        }
        return files
    }

    @Test
    fun theGatewaysLogIsFetchedOverItsAccessPointAndUploaded() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:20:01", 0x2001, "Server room gateway")
        val (home, details) = openDetails(toHome, "Server room gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no debug logs") { settings.view?.findViewById<View>(R.id.gatewaySendDeviceLogs)?.isShown == true }
        // Taken before the tap so that joinAccessPointOf can tell the network request the tap
        // causes from earlier ones.
        val requests = shadowOf(connectivity).networkCallbacks.toSet()
        settings.requireView().findViewById<View>(R.id.gatewaySendDeviceLogs)!!.tapOnScreen()

        joinAccessPointOf(gateway, requests)
        waitFor("no debug logs dialog") { settings.childFragmentManager.findFragmentByTag("dialog")?.view != null }
        val dialog = settings.childFragmentManager.findFragmentByTag("dialog") as DebugLogsDialogFragment
        val title = dialog.requireView().findViewById<TextView>(R.id.title_text)!!
        waitFor("logs not sent") { title.text == app.getString(R.string.sending_successful_title) }

        // Uploads are looked up by the seed account's active site and the device's id string, and
        // exactly one is expected.
        val uploads = cloud.debugLogUploads(cloud.activeSite(CloudServer.SEED_EMAIL)!!, "00000000000000004C4B000000002001")
        assertEquals(1, uploads.size)
        // single() requires the archive to hold exactly one file; that file's text is trimmed and
        // split into lines.
        val log = unzip(uploads[0]).values.single().trim().lines()
        assertTrue(log.any { it.endsWith("access point Server room gateway on") })
        // Every uploaded line must appear in the gateway's own log, so the upload carries nothing
        // the gateway did not write.
        assertTrue(gateway.log().containsAll(log))

        // OK closes the dialog and the settings stay, not asking for the logs again
        dialog.requireView().findViewById<View>(R.id.cancel_button)!!.performClick()
        waitFor("dialog not closed") { settings.childFragmentManager.findFragmentByTag("dialog") == null }
        // Waits a further 1.5 seconds so that a second fetch, had one started, would have turned
        // the access point on again before the count is checked.
        val end = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > end }
        assertEquals(1, gateway.log().count { it.endsWith("access point Server room gateway on") })
    }

    @Test
    fun thePhoneTurnedWhileTheDialogShowsMakesTheScreenAgain() {
        val toHome = signIn()
        val gateway = commissionedGateway("A4:C1:38:00:20:01", 0x2001, "Server room gateway")
        val (home, details) = openDetails(toHome, "Server room gateway")
        val settings = home.tapCard<NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        waitFor("no debug logs") { settings.view?.findViewById<View>(R.id.gatewaySendDeviceLogs)?.isShown == true }
        // Same snapshot and tap as the first test, up to the point where the dialog shows.
        val requests = shadowOf(connectivity).networkCallbacks.toSet()
        settings.requireView().findViewById<View>(R.id.gatewaySendDeviceLogs)!!.tapOnScreen()
        joinAccessPointOf(gateway, requests)
        waitFor("no debug logs dialog") { settings.childFragmentManager.findFragmentByTag("dialog")?.view != null }

        // the framework makes the screen and its dialog again (the screen is closed after the test)
        home.recreate()
        // The test passes once a ListDevicesActivity other than the old instance reaches RESUMED.
        waitFor("screen not made again") {
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).any { it is ListDevicesActivity && it !== home }
        }
    }
}

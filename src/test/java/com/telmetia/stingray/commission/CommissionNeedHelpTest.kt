package com.telmetia.stingray.commission

import android.view.View
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2
import com.telmetia.stingray.commission.ui.needhelp.WebViewFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.WifiNetworks
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 31 to 33: a reader given a Wi-Fi network whose light says it did not reach the network ends
 * on the failure screen; its help page opens the reader's guide.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionNeedHelpTest : PhoneWalk() {
    @Test
    fun aReaderOffTheNetworkFailsAndItsHelpOpensTheGuide() {
        // the reader is told the staff network and its password, then its light says it is off the network
        WifiNetworks.startForApp(app)
        val reader = Lock("A4:C1:38:00:50:01", byteArrayOf(0x4D, 0x54, 0x32, 0, 0, 0, 5, 1), "krill", 0x83, "Lobby reader")
        chooseType(R.string.ui_device_types_mt20w)
        Airwaves.add(app, reader)

        val failed = walk(reader, lightOff = true)
        assertTrue(failed is CommissionFailureFragment2)

        failed.requireView().findViewById<View>(R.id.needHelpText)!!.performClick()
        waitFor("the help page") { page is CommissionNeedHelpFragment2 && page.view != null }
        page.requireView().findViewById<View>(R.id.moreButton)!!.performClick()
        waitFor("the reader's guide") { commission.get().mainFragment is WebViewFragment2 }
        val web = commission.get().mainFragment!!.requireView().findViewById<WebView>(R.id.webview_component)!!
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("https://docs.invalid/mt-20w.pdf"))
    }
}

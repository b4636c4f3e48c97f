package com.telmetia.stingray.commission

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.telmetia.stingray.common.ui.WizardContainerFragment
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionNeedHelpFragment
import com.telmetia.stingray.commission.ui.WebViewFragment
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationFragment2
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2
import com.telmetia.stingray.commission.ui.needhelp.WebViewFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.WifiNetworks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 31 to 33: a reader given a wrong Wi-Fi password fails its Wi-Fi test and ends on the failure
 * screen with the test's text; its help page opens the reader's guide, whose load error returns to
 * the help page. A reader with a USB port is put in USB mode and ends on the USB instructions, whose
 * Send link mails the desktop app's link.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionNeedHelpTest : PhoneWalk() {
    @Test
    fun aReaderWithAWrongWifiPasswordFailsWithItsTextAndTheGuidesErrorReturnsToHelp() {
        // the reader is told the staff network with a wrong password: its Wi-Fi test fails
        WifiNetworks.startForApp(app)
        val reader = Lock("A4:C1:38:00:50:01", byteArrayOf(0x4D, 0x54, 0x32, 0, 0, 0, 5, 1), "krill", 0x83, "Lobby reader")
        chooseType(R.string.ui_device_types_mt20w)
        Airwaves.add(app, reader)

        val failed = walk(reader, wifiPassword = "not-the-password")
        assertTrue(failed is CommissionFailureFragment2)
        assertEquals(app.getString(R.string.error_code_1), failed.find<TextView>(R.id.detailedFailureMessage).text.toString())
        assertTrue("Re-enter Wi-Fi details offered", failed.find<View>(R.id.btn_reenter_wifi).isShown)

        failed.requireView().findViewById<View>(R.id.needHelpText)!!.performClick()
        waitFor("the help page") { page is CommissionNeedHelpFragment2 && page.view != null }
        page.requireView().findViewById<View>(R.id.moreButton)!!.performClick()
        waitFor("the reader's guide") { commission.get().mainFragment is WebViewFragment2 }
        val web = commission.get().mainFragment!!.requireView().findViewById<WebView>(R.id.webview_component)!!
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("https://docs.invalid/mt-20w.pdf"))

        // the guide does not load in 30 s: its error's OK returns to the help page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.error_failedToLoadPdfGuide), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor("the help page again") { commission.get().mainFragment is WizardContainerFragment && page is CommissionNeedHelpFragment2 && page.view?.isShown == true }
    }

    @Test
    fun aReaderInUsbModeEndsOnTheUsbInstructionsWhoseSendLinkMailsTheDesktopApp() {
        val reader = Lock("A4:C1:38:00:50:02", byteArrayOf(0x4D, 0x54, 0x32, 0, 0, 0, 5, 2), "krill", 0x83, "Desk reader")
        reader.setUsbPort(true)
        chooseType(R.string.ui_device_types_mt20w)
        Airwaves.add(app, reader)

        // the site is Engage-managed: its one mode is USB (Next), and no Wi-Fi pages follow
        assertTrue(walk(reader) is CommissionSuccessFragment2)
        nextButton.performClick()
        waitFor("the USB instructions") { page is CommissionUsbInstructionFragment2 && page.view != null }
        page.requireView().findViewById<View>(R.id.buttonSendLink)!!.performClick()
        val sent = app.getString(R.string.ui_desktop_app_link_mail_success, EngageApplication.getActiveFacility()?.companyName)
        waitFor("the link sent") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == sent }
        assertTrue("its Please wait is gone", ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun theOlderHelpPagesMoreOpensTheGuidePageWhenNoGuidesWereLoaded() {
        // no reader is being commissioned, so the page loads no guides
        home = signIn()
        home.get().findViewById<View>(R.id.fab)!!.performClick()
        waitFor("commissioning") { shadowOf(home.get()).peekNextStartedActivity() != null }
        commission = start(shadowOf(home.get()).nextStartedActivity, CommissionActivity::class.java)
        CommissionController.getInstance().currentAlBleDevice = null
        val help = CommissionNeedHelpFragment.newInstance(R.layout.commission_mt20w_failure_information)
        commission.get().addMainFragment(help, "help", true)
        idle()

        help.requireView().findViewById<View>(R.id.moreButton)!!.performClick()
        idle()
        assertTrue(commission.get().mainFragment is WebViewFragment)
    }

    @Test
    fun anRsiAddressPickedStaysInItsFieldWhenThePhoneIsTurned() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content,
            CommissionGatewayRsiConfigurationFragment2.newInstance(R.layout.commission_gateway_rsi_configuration_fragment)).commitNow()
        // a picked address, sent under the key the page listens on
        screen.get().supportFragmentManager.setFragmentResult(CommissionGatewayRsiConfigurationFragment2.NUMBER_DIALOG_RS485_KEY, bundleOf("value" to 42))
        idle()

        // the phone is turned: the screen and its page are made anew
        screen.recreate()
        idle()
        val page = screen.get().supportFragmentManager.fragments.single()
        assertEquals("42", page.find<TextView>(R.id.gatewayRS485Address).text.toString())
        screen.pause().stop().destroy()
    }
}

package com.telmetia.stingray.commission

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment2
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.progress.CommissionProgressFragment2
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.ui.WizardCteComponentsFragment
import com.telmetia.stingray.commission.ui.gateway_device.communication_mode.CommissionGatewayCommunicationModeFragment2
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpBehindFirewallFragment
import com.telmetia.stingray.commission.ui.mt20_device.CommissionVerifyWifiFragment2
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpConfigurationFragment
import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationFragment2
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment2
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkWizardCompletionFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkingProgressFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayIpScannedListFragment
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.StandInDevice
import com.telmetia.stubs.devices.WifiNetworks
import com.telmetia.stingray.commission.ui.CommissionWifiSecurityFragment
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListFragment2
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * A phone with Bluetooth, location and the app's sign-in, and a person's steps through the app's
 * screens: sign in, open the device list, add a device of a type and go through its wizard.
 */
abstract class PhoneWalk : Phone() {
    /** Screens left open would keep their receivers and controllers' callbacks into the next test. */
    @After
    fun closeScreens() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        idle()
        // the site's door names that the devices took go back to the site (later tests offer them)
        if (ApiUtility.bearerToken != null) {
            val list = DeviceService.getDevicesList("40").test()
            waitFor("the site's devices") { list.valueCount() + list.errorCount() > 0 }
            val added = list.values().firstOrNull()?.devices.orEmpty().filter { it.hexSerialNumber !in before }
            val gone = DeviceService.deleteDevice(added).test()
            waitFor("the test's devices deleted") { gone.isTerminated }
        }
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** The serials of the site's devices when the test signed in. */
    private var before = emptySet<String>()

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    protected fun waitFor(what: String, millis: Long = 20_000, done: () -> Boolean) = try { until(what, millis, done = done) }
        catch (e: AssertionError) { throw AssertionError(e.message + "; screen: " + dump(screen.window.decorView)) }

    protected lateinit var screen: Activity

    protected fun <T : Activity> start(intent: Intent, type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().visible().also { screen = it.get(); idle() }

    /** The device list, which opened commissioning. */
    protected lateinit var home: ActivityController<ListDevicesActivity>

    /** Commissioning has finished: the device list gets its result, as on a phone. */
    protected fun backHome(): ListDevicesActivity {
        waitFor("commissioning closed") { commission.get().isFinishing }
        val done = shadowOf(commission.get())
        commission.pause().stop().destroy()
        shadowOf(home.get()).receiveResult(commission.intent, done.resultCode, done.resultIntent)
        home.restart().start().resume()
        screen = home.get()
        idle()
        return home.get()
    }

    /** The device's More on the device list (its serial ends so); its details once connected and [ready]. */
    protected fun ListDevicesActivity.openDetails(serialEnd: String, ready: () -> Boolean = { true }) {
        val all = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AllDevicesFragment>().first()
        fun row() = all.listDevicesViewModel.displayData.value.orEmpty().firstOrNull { it.alWebDevice.hexSerialNumber.endsWith(serialEnd) }
        waitFor("$serialEnd in range") { row()?.isDeviceInRange == true }
        all.listDevicesViewModel.onMoreClicked(row()!!.alWebDevice, null)
        waitFor("$serialEnd's details, connected") { detailFragment is DeviceDetailFragment && DeviceSettingsController.getInstance().isConnected && ready() }
    }

    /** Taps the details' option card of that label once it is enabled; its screen opens 150 ms later. */
    protected fun ListDevicesActivity.tapCard(label: String) {
        val cards = detailFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        val card = { cards.children.first { it.findViewById<TextView>(R.id.itemName)?.text == label }.findViewById<View>(R.id.cardView)!! }
        waitFor("the $label card enabled") { card().isEnabled }
        card().performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** Signs in with the seeded account, then opens the device list the sign-in leads to. */
    protected fun signIn(engageManaged: Boolean = true): ActivityController<ListDevicesActivity> {
        val main = typeSignIn(start(Intent(app, MainActivity::class.java), MainActivity::class.java).get())
        waitFor("sign-in") { shadowOf(main).peekNextStartedActivity() != null }
        val list = DeviceService.getDevicesList("40").test()
        waitFor("the site's devices") { list.valueCount() > 0 }
        before = list.values()[0].devices.orEmpty().map { it.hexSerialNumber }.toSet()
        if (!engageManaged) EngageApplication.getProfile()!!.activeAccount!!.engageManaged = false
        return start(shadowOf(main).nextStartedActivity, ListDevicesActivity::class.java)
    }

    protected fun dump(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> "[" + v.text + "]"
        v is ViewGroup -> (0 until v.childCount).map { dump(v.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" ")
        else -> ""
    }

    /** Taps the view showing this text (or the clickable row holding it), scrolling the screen's list to it. */
    protected fun tap(text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val content = screen.findViewById<ViewGroup>(R.id.mainFragment)!!
        var v = find(content)
        val lists = generateSequence(listOf<View>(content)) { vs -> vs.flatMap { g -> (g as? ViewGroup)?.let { (0 until it.childCount).map(it::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().filter { it.isShown }.toList()
        for (list in lists) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            if (v != null) break
            list.scrollToPosition(i)
            idle()
            v = find(content)
        }
        var target: View = v ?: throw AssertionError("no \"$text\" on screen: " + dump(content))
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        idle()
    }

    protected fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    protected lateinit var commission: ActivityController<CommissionActivity>
    protected val wizard get() = commission.get().mainFragment as WizardContainerFragment
    protected val page: Fragment
        get() = wizard.getFragmentArrayList()[wizard.find<ViewPager>(R.id.pager).currentItem]
    protected val nextButton get() = wizard.find<Button>(R.id.rightButton)

    /** Signs in; on the device list, a device of that type is added. */
    protected fun chooseType(typeName: Int, engageManaged: Boolean = true) {
        home = signIn(engageManaged)
        addDevice(typeName)
    }

    /** The device list's add button opens commissioning; the type is tapped, with the site's defaults. */
    protected fun addDevice(typeName: Int) {
        home.get().findViewById<View>(R.id.fab)!!.performClick()
        waitFor("commissioning") { shadowOf(home.get()).peekNextStartedActivity() != null }
        val opened = shadowOf(home.get()).nextStartedActivity
        home.pause().stop()
        commission = start(opened, CommissionActivity::class.java)
        tap(app.getString(typeName))
        waitFor("the site-defaults prompt or the wizard") { commission.get().mainFragment !is SelectDeviceTypesFragment2 }
        if (commission.get().mainFragment is CommissionSiteSettingsPromptFragment2)
            commission.get().findViewById<View>(R.id.buttonUseDefaultSettings)!!.performClick()
        waitFor("the wizard") { (commission.get().mainFragment as? WizardContainerFragment)?.view != null }
    }

    protected var named: String? = null

    /** Goes through the wizard's pages as a person does, to its last page; with lostOnTheWay the device is switched off once captured. */
    protected fun walk(device: StandInDevice, lostOnTheWay: Boolean = false, lightOff: Boolean = false, ipMode: Boolean = false,
                       wifiPassword: String = WifiNetworks.STAFF_PASSWORD): Fragment {
        val seen = mutableListOf<String>()
        while (true) {
            val p = page
            waitFor("${p.javaClass.simpleName} shown") { p.view != null }
            seen.add(p.javaClass.simpleName)
            when (p) {
                is CommissionCompleteFragment2, is CommissionFailureFragment2, is CommissionSuccessFragment2,
                is GatewayLinkWizardCompletionFragment -> return p
                // a firmware update the lock needs, done within commissioning, goes on to its completion
                is FirmwareUpdateFragment2 -> check(!p.find<View>(R.id.captureSuccessMessage).isShown) { "the firmware page says updated before the update" }
                // the lock to link to the gateway: its type, then the door number the picker offers
                is SelectDeviceTypesFragment2 -> tap(app.getString(R.string.ui_device_types_nde))
                is CommissionProgressFragment2, is GatewayLinkingProgressFragment -> {}
                is LockCommissionListFragment2 -> {
                    val list = p.find<RecyclerView>(android.R.id.list)
                    // a device slow to show: the person pulls the list down (a new scan)
                    if (runCatching { waitFor("", 8_000) { (list.adapter?.itemCount ?: 0) > 0 } }.isFailure) p.viewModel.onRefreshList()
                    waitFor("${device.name()} in the list") { (list.adapter?.itemCount ?: 0) > 0 }
                    tap(device.name())
                }
                is CommissionConfirmDeviceFragment2 -> {
                    waitFor("connected") { nextButton.text == app.getString(R.string.ui_wizardYes) }
                    nextButton.performClick()
                }
                is CommissionDeviceNameFragment2 -> {
                    // the site's door names are offered for a lock; a reader is named in a field
                    val names = p.find<Spinner>(R.id.deviceNameSpinner)
                    waitFor("a name to give") { names.visibility == View.VISIBLE || p.find<EditText>(R.id.commissionWizard_editDeviceName).visibility == View.VISIBLE }
                    if (names.visibility == View.VISIBLE) names.setSelection(names.count - 1)
                    else p.find<EditText>(R.id.commissionWizard_editDeviceName).setText(device.name())
                    named = if (names.visibility == View.VISIBLE) (names.selectedItem as DeviceNames).deviceName else device.name()
                    if (lostOnTheWay) Airwaves.remove(device)
                    nextButton.performClick()
                }
                is WizardCteComponentsFragment -> {
                    // the last strike, aux or horn offered
                    val options = p.find<RecyclerView>(R.id.list_component_types)
                    waitFor("the components") { (options.adapter?.itemCount ?: 0) > 0 }
                    val last = options.adapter!!.itemCount - 1
                    options.scrollToPosition(last)
                    idle()
                    options.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
                }
                is CommissionIpBehindFirewallFragment -> {
                    p.find<EditText>(R.id.serverUrlEditText).setText("wss://controller.example:443")
                    p.find<EditText>(R.id.caServerUrlEditText).setText("https://ca.example")
                    nextButton.performClick()
                }
                // where the phone has the networks around it (WifiNetworks), the staff network and its password
                is CommissionWifiListFragment2 -> {
                    val list = p.find<RecyclerView>(R.id.wifiList)
                    if ((app.getSystemService(Context.WIFI_SERVICE) as WifiManager).scanResults.isNullOrEmpty()) nextButton.performClick()
                    else {
                        waitFor("the networks listed") { (list.adapter?.itemCount ?: 0) > 0 }
                        tap(WifiNetworks.STAFF)
                    }
                }
                is CommissionWifiSecurityFragment -> {
                    p.find<EditText>(R.id.passwordID).setText(wifiPassword)
                    nextButton.performClick()
                }
                // the reader's light shows it reached the network
                is CommissionVerifyWifiFragment2 -> p.find<View>(if (lightOff) R.id.disconnnectBtn else R.id.connectedBtn).performClick()
                is CommissionGatewayCommunicationModeFragment2 -> p.find<View>(if (ipMode) R.id.buttonIpMode else R.id.buttonRsiMode).performClick()
                // the lock to link, as the gateway lists those it hears (its first scan 40 s after the page opens)
                is GatewayIpScannedListFragment -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
                    val row = Regex("\\[(${Regex.escape(device.name())} \\(\\w+\\))]")
                    waitFor("${device.name()} in the gateway's scan list") { row.containsMatchIn(dump(p.requireView())) }
                    tap(row.find(dump(p.requireView()))!!.groupValues[1])
                }
                is CommissionIpConfigurationFragment, is CommissionGatewayIpConfigurationFragment2 -> {
                    // the controller takes its address from the network's DHCP server
                    val modes = p.find<Spinner>(R.id.ipSettingsSpinner)
                    waitFor("the address modes") { modes.count > 0 }
                    modes.setSelection((0 until modes.count).first { modes.getItemAtPosition(it) == app.getString(R.string.ui_dhcp) })
                    idle()
                    nextButton.performClick()
                }
                else -> nextButton.performClick()
            }
            waitFor("a page after ${seen.joinToString(" > ")}") { page !== p }
        }
    }

}

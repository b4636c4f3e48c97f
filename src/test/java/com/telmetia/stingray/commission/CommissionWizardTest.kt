package com.telmetia.stingray.commission

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.LoginFragment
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
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.StandInDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Jobs 31 and 32: from the device list's add button, the wizard of each device type finds a
 * factory-new device of that type, walks its pages and commissions it; the device is then in the
 * cloud's device list.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(application = CommissionWizardTest.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class CommissionWizardTest(private val typeName: Int, private val advertised: String, private val engageManaged: Boolean,
                           private val lostOnTheWay: Boolean) {
    class App : EngageApplication() {
        override fun onCreate() {
            CloudServer.startForApp()
            super.onCreate()
        }
    }

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{1}, lost on the way: {3}")
        fun types() = listOf(
            arrayOf(R.string.ui_device_types_control_lock, "jaguar", true, false),
            arrayOf(R.string.ui_device_types_nde, "nde", true, false),
            arrayOf(R.string.ui_device_types_cte, "cte", true, false),
            arrayOf(R.string.ui_device_types_le, "le", true, false),
            arrayOf(R.string.ui_device_type_xe360, "xe360", true, false),
            arrayOf(R.string.ui_device_types_argos, "argos", true, false),
            arrayOf(R.string.ui_device_types_mt20w, "krill", true, false),
            arrayOf(R.string.ui_device_types_gateway, "gateway", true, false),
            // offered to sites whose devices are not managed by the cloud
            arrayOf(R.string.ui_device_types_topaz, "topaz", false, false),
            arrayOf(R.string.ui_device_types_rc05, "rc05", false, false),
            // a lock that loses power once captured ends on the failure screen
            arrayOf(R.string.ui_device_types_nde, "nde", true, true),
        )
    }

    private val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun likeAPhone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c2d9b7f4e31")
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    @After
    fun leaveNoSession() {
        ApiUtility.authenticator = null
        ApiUtility.bearerToken = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("timed out: $what; screen: " + dump(screen.window.decorView), done())
    }

    private lateinit var screen: Activity

    private fun <T : Activity> start(intent: Intent, type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().visible().also { screen = it.get(); idle() }

    /** Signs in with the seeded account, then opens the device list the sign-in leads to. */
    private fun signIn(): ActivityController<ListDevicesActivity> {
        val main = start(Intent(app, MainActivity::class.java), MainActivity::class.java).get()
        val login = main.mainFragment as LoginFragment
        login.binding.includeLoginLayout.editLoginUser.setText(CloudServer.SEED_EMAIL)
        login.binding.includeLoginLayout.editLoginPassword.setText(CloudServer.SEED_PASSWORD)
        login.binding.includeLoginLayout.conatinerloginInButton.performClick()
        waitFor("sign-in") { shadowOf(main).peekNextStartedActivity() != null }
        if (!engageManaged) EngageApplication.getProfile()!!.activeAccount!!.engageManaged = false
        return start(shadowOf(main).nextStartedActivity, ListDevicesActivity::class.java)
    }

    private fun dump(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> "[" + v.text + "]"
        v is ViewGroup -> (0 until v.childCount).map { dump(v.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" ")
        else -> ""
    }

    /** Taps the view showing this text (or the clickable row holding it), scrolling the screen's list to it. */
    private fun tap(text: String) {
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

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    private lateinit var commission: ActivityController<CommissionActivity>
    private val wizard get() = commission.get().mainFragment as WizardContainerFragment
    private val page: Fragment
        get() = wizard.getFragmentArrayList()[wizard.find<ViewPager>(R.id.pager).currentItem]
    private val nextButton get() = wizard.find<Button>(R.id.rightButton)

    /** The device list's add button opens commissioning; the type is tapped, with the site's defaults. */
    private fun chooseType() {
        val list = signIn()
        list.get().findViewById<View>(R.id.fab)!!.performClick()
        waitFor("commissioning") { shadowOf(list.get()).peekNextStartedActivity() != null }
        commission = start(shadowOf(list.get()).nextStartedActivity, CommissionActivity::class.java)
        tap(app.getString(typeName))
        waitFor("the site-defaults prompt or the wizard") { commission.get().mainFragment !is SelectDeviceTypesFragment2 }
        if (commission.get().mainFragment is CommissionSiteSettingsPromptFragment2)
            commission.get().findViewById<View>(R.id.buttonUseDefaultSettings)!!.performClick()
        waitFor("the wizard") { (commission.get().mainFragment as? WizardContainerFragment)?.view != null }
    }

    private var named: String? = null

    /** Goes through the wizard's pages as a person does, to its last page. */
    private fun walk(device: StandInDevice): Fragment {
        val seen = mutableListOf<String>()
        while (true) {
            val p = page
            waitFor("${p.javaClass.simpleName} shown") { p.view != null }
            seen.add(p.javaClass.simpleName)
            when (p) {
                is CommissionCompleteFragment2, is CommissionFailureFragment2, is CommissionSuccessFragment2 -> return p
                is LockCommissionListFragment2 -> {
                    val list = p.find<RecyclerView>(android.R.id.list)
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
                    else p.find<EditText>(R.id.commissionWizard_editDeviceName).setText("Back door")
                    named = if (names.visibility == View.VISIBLE) (names.selectedItem as DeviceNames).deviceName else "Back door"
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
                // the reader's light shows it reached the network
                is CommissionVerifyWifiFragment2 -> p.find<View>(R.id.connectedBtn).performClick()
                is CommissionGatewayCommunicationModeFragment2 -> p.find<View>(R.id.buttonRsiMode).performClick()
                is CommissionIpConfigurationFragment -> {
                    // the controller takes its address from the network's DHCP server
                    val modes = p.find<Spinner>(R.id.ipSettingsSpinner)
                    modes.setSelection((0 until modes.count).first { modes.getItemAtPosition(it) == app.getString(R.string.ui_dhcp) })
                    idle()
                    nextButton.performClick()
                }
                is CommissionProgressFragment2 -> {}
                else -> nextButton.performClick()
            }
            waitFor("a page after ${seen.joinToString(" > ")}") { page !== p }
        }
    }

    @Test
    fun aFactoryNewDeviceIsFoundCommissionedAndListed() {
        val serial = byteArrayOf(0x54, 0x53, 0x54, 0, 0, 0, 2, types().indexOfFirst { it[1] == advertised && it[3] == lostOnTheWay }.toByte())
        val device = if (advertised == "gateway") Gateway("A4:C1:38:00:20:01", serial, 0x83, "Hall gateway")
        // the wizard reads an XE360's security version as it is sent, the others as hex digits
        else Lock("A4:C1:38:00:20:01", serial, advertised, if (advertised == "xe360") 0x03 else 0x83, "New $advertised")
        chooseType()
        Airwaves.add(app, device)

        val last = walk(device)

        if (lostOnTheWay) {
            assertTrue(dump(last.requireView()), last is CommissionFailureFragment2)
            return
        }
        assertTrue(dump(last.requireView()), last is CommissionCompleteFragment2 || last is CommissionSuccessFragment2)
        assertTrue(device.isCommissioned)
        val devices = DeviceService.getDevicesList("40").test().apply { waitFor("device list") { valueCount() + errorCount() > 0 } }.values()[0].devices!!
        val listed = devices.single { it.hexSerialNumber.endsWith("54535400000002%02X".format(serial[7])) }
        // a reader is not named in its wizard: it gets the readers' default name
        assertEquals(named ?: app.getString(R.string.mt20w_commissionName), listed.name)
    }
}

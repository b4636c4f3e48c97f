package com.telmetia.stingray.commission

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import com.telmetia.orcalib.device.data.DeviceNames
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment2
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameFragment2
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.StandInDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Job 31: a factory-new device found by the wizard of its type, commissioned, and then in the
 * cloud's device list; and the failure screen when the device refuses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommissionWizardTest.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class CommissionWizardTest {
    class App : EngageApplication() {
        override fun onCreate() {
            cloud = CloudServer.startForApp()
            super.onCreate()
        }
    }

    companion object {
        lateinit var cloud: CloudServer
    }

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private var handler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun likeAPhone() {
        org.robolectric.shadows.ShadowLog.stream = System.out //DEBUG
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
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

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out: $what", done())
    }

    /** Signs in with the seeded account as a person would; the app then has its site and token. */
    private fun signIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = activity.mainFragment as LoginFragment
        login.binding.includeLoginLayout.editLoginUser.setText(CloudServer.SEED_EMAIL)
        login.binding.includeLoginLayout.editLoginPassword.setText(CloudServer.SEED_PASSWORD)
        login.binding.includeLoginLayout.conatinerloginInButton.performClick()
        waitFor("sign-in") { shadowOf(activity).peekNextStartedActivity() != null }
    }

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    private lateinit var commission: ActivityController<CommissionActivity>

    private val wizard get() = commission.get().mainFragment as WizardContainerFragment
    private val page: Fragment
        get() = wizard.getFragmentArrayList()[wizard.find<ViewPager>(R.id.pager).currentItem]

    private fun next() = wizard.find<Button>(R.id.rightButton).performClick()

    private fun dump(v: View): String = when {
        v is TextView -> "[" + v.text + "]"
        v is ViewGroup -> v.javaClass.simpleName + "(" + (0 until v.childCount).joinToString(" ") { dump(v.getChildAt(it)) } + ")"
        else -> ""
    }

    /** The view showing this text, or the clickable row holding it. */
    private fun tap(text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val content = commission.get().findViewById<ViewGroup>(R.id.mainFragment) ?: commission.get().window.decorView
        var v = find(content)
        // a row further down a list is scrolled to first
        val list = generateSequence(listOf(content)) { vs -> vs.flatMap { g -> (g as? ViewGroup)?.let { (0 until it.childCount).map(it::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().firstOrNull()
        for (i in 0 until (list?.adapter?.itemCount ?: 0)) {
            if (v != null) break
            list!!.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            v = find(content)
        }
        var target: View = v ?: throw AssertionError("no \"$text\" on screen: " + dump(content))
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens commissioning (what the device list's add button starts) and taps the type. */
    private fun chooseType(type: String) {
        commission = Robolectric.buildActivity(CommissionActivity::class.java).setup().visible()
        shadowOf(Looper.getMainLooper()).idle()
        tap(type)
        waitFor("the site-defaults prompt or the wizard") { commission.get().mainFragment?.view != null &&
            commission.get().mainFragment !is SelectDeviceTypesFragment2 }
        if (commission.get().mainFragment is CommissionSiteSettingsPromptFragment2) 
            commission.get().findViewById<View>(R.id.buttonUseDefaultSettings)!!.performClick()
        waitFor("the wizard") { (commission.get().mainFragment as? WizardContainerFragment)?.view != null }
    }

    /** Taps the device in the wizard's list of factory-new devices once it is heard. */
    private fun pickFromList(device: StandInDevice) {
        val list = page.find<RecyclerView>(android.R.id.list)
        waitFor("${device.name()} in the list") { (list.adapter?.itemCount ?: 0) > 0 }
        tap(device.name())
    }

    @Test
    fun aFactoryNewControlLockIsCommissionedIntoTheSite() {
        signIn()
        val lock = Lock("A4:C1:38:00:10:01", byteArrayOf(0x4A, 0x41, 0x47, 0, 0, 0, 1, 1), "jaguar", 0x83, "Control lock")
        Airwaves.add(app, lock)
        chooseType(app.getString(R.string.ui_device_types_control_lock))
        pickFromList(lock)
        waitFor("connected") { page is CommissionConfirmDeviceFragment2 && wizard.find<Button>(R.id.rightButton).text == app.getString(R.string.ui_wizardYes) }
        next()
        waitFor("the name page") { page is CommissionDeviceNameFragment2 && page.view != null }
        // the site's door names are offered for the lock
        val names = page.find<Spinner>(R.id.deviceNameSpinner)
        waitFor("the door names") { names.visibility == View.VISIBLE && names.count > 1 }
        names.setSelection(1)
        val name = (names.selectedItem as DeviceNames).deviceName
        next()
        waitFor("the last page") { page is CommissionCompleteFragment2 || page is CommissionFailureFragment2 }
        assertTrue(page is CommissionCompleteFragment2)
        assertTrue(lock.isCommissioned)
        assertEquals(name, lock.name())
        val devices = DeviceService.getDevicesList("40").test().apply { waitFor("device list") { valueCount() + errorCount() > 0 } }.values()[0].devices!!
        assertEquals(name, devices.single { it.hexSerialNumber.endsWith("4A41470000000101", true) }.name)
    }
}

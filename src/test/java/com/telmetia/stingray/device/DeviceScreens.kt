package com.telmetia.stingray.device

import com.telmetia.stingray.Phone
import com.telmetia.stingray.until
import com.telmetia.stingray.tapOnScreen
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.telmetia.orcalib.commission.domain.CommissionService
import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.audit.data.AuditRequest
import com.telmetia.orcalib.audit.domain.AuditsService
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.core.operations.BlePeripheral
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.R
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.device.ui.ListDevicesFragment2
import com.telmetia.stubs.cloud.CloudServer
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.StandInDevice
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * What the device tests share: a phone (Bluetooth and location on) with the app started against the
 * cloud stand-in, signed in as the seeded site manager, and the home screen (ListDevicesActivity)
 * opened from the sign-in as the app opens it.
 */
abstract class DeviceScreens : Phone() {
    /** The application the device tests name in their @Config. */
    class App : Phone.App()

    private var home: ActivityController<ListDevicesActivity>? = null
    private val made = mutableListOf<String>()
    private val onAir = mutableListOf<StandInDevice>()

    /** The app's crash handler ends the process (EngageUncaughtExceptionHandler), which is the test run's. */
    @Before
    fun noCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(null)

    @After
    fun leaveTheSiteAsFound() {
        closeHome()
        // the cloud stand-in serves the whole test run: the devices of this test leave the site
        if (made.isNotEmpty() && ApiUtility.bearerToken != null) {
            val list = DeviceService.getDevicesList(made.size.toString()).test()
            waitFor("no device list") { list.valueCount() == 1 || list.errorCount() == 1 }
            val mine = list.values().firstOrNull()?.devices.orEmpty().filter { it.hexSerialNumber in made }
            val gone = DeviceService.deleteDevice(mine).test()
            waitFor("devices not deleted") { gone.isTerminated }
        }
        onAir.forEach { Airwaves.remove(it) }
        // the app hears of its ended connections on its BLE thread while this test's application
        // still stands (afterwards the thread dies of it, and every later connection in the JVM fails)
        repeat(3) {
            shadowOf(BlePeripheral.getPeripheralHandler().looper).idle()
            settle()
        }
        // as a sign-out leaves the process: no session, no device list
        EngageApplication.clearData()
    }

    protected fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Runs the main looper (and its clock) until [done] or 20 s have passed. */
    protected fun waitFor(what: String = "timed out", done: () -> Boolean) = until(what, step = { settle() }, done = done)

    /** Signs in with the seeded account on the sign-in screen; the intent it opens the device list with. */
    protected fun signIn(engageManaged: Boolean = true): Intent {
        val main = typeSignIn(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        waitFor("no device list after sign-in") { shadowOf(main).peekNextStartedActivity() != null }
        if (!engageManaged) EngageApplication.getProfile()!!.activeAccount!!.engageManaged = false
        return shadowOf(main).nextStartedActivity
    }

    /**
     * A lock commissioned into the signed-in site, on the air: the cloud holds its record (as the
     * commissioning capture leaves it) and the lock holds the site's key.
     */
    protected fun commissionedLock(address: String, serial: Int, type: String, name: String): Lock =
        commissioned(Lock(address, serial8(serial), type, 0x83, name), serial, type, name)

    protected fun commissionedGateway(address: String, serial: Int, name: String): Gateway =
        commissioned(Gateway(address, serial8(serial), 0x83, name), serial, "gwe", name)

    private fun serial8(serial: Int) = byteArrayOf(0x4C, 0x4B, 0, 0, 0, 0, (serial shr 8).toByte(), serial.toByte())

    private fun <T : StandInDevice> commissioned(device: T, serial: Int, type: String, name: String): T {
        commissionedOffAir(serial, type, name)
        device.setSiteKey(cloud.tempKey(cloud.activeSite(CloudServer.SEED_EMAIL)))
        Airwaves.add(app, device)
        onAir.add(device)
        return device
    }

    /** A device commissioned into the signed-in site (the cloud holds its record), not on the air. */
    protected fun commissionedOffAir(serial: Int, type: String, name: String) {
        val capture = ByteArray(8) + serial8(serial) + """{"deviceType":"$type","name":"$name"}""".toByteArray()
        val done = CommissionService.capture(ANDROID_ID, capture, "").test()
        waitFor("no capture") { done.valueCount() == 1 }
        made.add((ByteArray(8) + serial8(serial)).joinToString("") { "%02X".format(it) })
    }

    /** The names of the site's devices as the cloud lists them now. */
    protected fun cloudDeviceNames(): List<String> {
        val list = DeviceService.getDevicesList("40").test()
        waitFor("no device list") { list.valueCount() == 1 }
        return list.values()[0].devices.orEmpty().map { it.name }
    }

    /** The audits the cloud holds of the site's device of that name (activities and diagnostics). */
    protected fun cloudAudits(device: String): List<Audit> {
        val list = DeviceService.getDevicesList("40").test()
        waitFor("no device list") { list.valueCount() == 1 }
        val web = list.values()[0].devices!!.first { it.name == device }
        return AuditRequest.AuditType.values().flatMap { type ->
            val audits = AuditsService.searchAudits(web, type, 1).test()
            waitFor("no audits") { audits.valueCount() == 1 }
            audits.values()[0].responseBody.orEmpty()
        }
    }

    /** Opens the home screen as the sign-in does. */
    protected fun openHome(intent: Intent): ListDevicesActivity {
        home = Robolectric.buildActivity(ListDevicesActivity::class.java, intent).setup()
        return home!!.get()
    }

    protected inline fun <reified T : Fragment> ListDevicesActivity.tab(): T =
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    /** The device names a tab of the list shows. */
    protected fun ListDevicesFragment2.shown(): List<String> =
        listDevicesViewModel.displayData.value.orEmpty().filter { it.isVisible }.map { it.alWebDevice.name }

    protected fun ListDevicesActivity.allTab() = tab<AllDevicesFragment>()

    /** The device names a tab's rows show on screen. */
    protected fun ListDevicesFragment2.onScreen(): List<String> =
        recyclerView!!.children.map { it.findViewById<TextView>(R.id.itemName)!! }.filter { it.isShown }.map { it.text.toString() }.toList()

    /** Opens the home screen with the lock of that name in range, and its details as a person does: its row, then its More. */
    protected fun openDetails(toHome: Intent, name: String): Pair<ListDevicesActivity, DeviceDetailFragment> {
        val home = openHome(toHome)
        val all = home.allTab()
        waitFor("$name not in range") { all.listDevicesViewModel.displayData.value.orEmpty().any { it.alWebDevice.name == name && it.isDeviceInRange } }
        // as a person: the row, then the More it shows (where the cloud doesn't manage the site, the row opens the details itself)
        val rows = all.recyclerView!!
        fun more() = rows.children.firstOrNull { name in texts(it) }?.findViewById<View>(R.id.more)?.takeIf { it.isShown }
        rows.tapRow(name)
        waitFor("$name shows no More") { home.detailFragment is DeviceDetailFragment || more() != null }
        if (home.detailFragment !is DeviceDetailFragment) more()!!.tapOnScreen()
        waitFor("no details") { home.detailFragment is DeviceDetailFragment }
        waitFor("not connected") { DeviceSettingsController.getInstance().isConnected }
        return home to home.detailFragment as DeviceDetailFragment
    }

    /** Taps the option card of that label on the device details; the screen it opens. */
    protected inline fun <reified T : Fragment> ListDevicesActivity.tapCard(details: DeviceDetailFragment, label: String): T {
        val list = details.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor("no card $label") { list.children.any { it.findViewById<TextView>(R.id.itemName)?.text == label } }
        val card = { list.children.first { it.findViewById<TextView>(R.id.itemName)?.text == label }.findViewById<View>(R.id.cardView)!! }
        waitFor("card $label disabled") { card().isEnabled }
        card().performClick()
        waitFor("$label opens no ${T::class.simpleName}") { detailFragment is T && detailFragment!!.view != null }
        return detailFragment as T
    }

    /** Taps the list's row that shows [text], once it is there and enabled. */
    protected fun RecyclerView.tapRow(text: String) {
        waitFor("no row $text") { children.any { text in texts(it) && it.isEnabled } }
        children.first { text in texts(it) }.performClick()
    }

    /** The texts a view shows, its children's included. */
    protected fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks Save in the screen's menu, as a tap on it does. */
    protected fun ListDevicesActivity.save() {
        waitFor("no Save") { shadowOf(this).optionsMenu?.findItem(R.id.menuItemSave)?.isEnabled == true }
        onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(this).optionsMenu.findItem(R.id.menuItemSave))
    }

    /** Ends the home screen as the system does (paused, stopped, destroyed). */
    protected fun closeHome() {
        home?.pause()?.stop()?.destroy()
        home = null
        settle()
    }
}

package com.telmetia.stingray

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stubs.cloud.CloudServer
import io.reactivex.Single
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What the tests that start the app share: the application pointed at the cloud stand-in (one per
 * test JVM), a phone around it (permissions, an Android id, a battery, Bluetooth on, a location fix)
 * and the sign-in screen's steps. After each test the process keeps no session and no crash
 * handler (it ends the process, which is the test run's).
 */
@Config(application = Phone.App::class, qualifiers = "w360dp-h640dp-xhdpi")
abstract class Phone {
    /** The application as the launcher starts it, with its environment pointed at the stand-in. */
    open class App : EngageApplication() {
        override fun onCreate() {
            CloudServer.startForApp()
            super.onCreate()
        }
    }

    protected val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun likeAPhone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Every phone has an Android id; the sign-in sends it as the device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        // ... and a battery, whose level the analytics read.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.88; longitude = -87.63; time = System.currentTimeMillis() })
    }

    /** The application's start sets these for the whole process. */
    @After
    fun leaveNoSession() {
        ApiUtility.authenticator = null
        ApiUtility.bearerToken = null
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    /** Types the account into the sign-in screen [main] opened on and taps Login. */
    protected fun typeSignIn(main: MainActivity, email: String = CloudServer.SEED_EMAIL, password: String = CloudServer.SEED_PASSWORD): MainActivity {
        val form = (main.mainFragment as LoginFragment).binding.includeLoginLayout
        form.editLoginUser.setText(email)
        form.editLoginPassword.setText(password)
        form.conatinerloginInButton.performClick()
        return main
    }

    companion object {
        const val ANDROID_ID = "5a1e0c2d9b7f4e31"

        /** The cloud stand-in the app runs against. */
        val cloud: CloudServer get() = CloudServer.startForApp()
    }
}

/** Runs the main looper ([step] a round) until [done] or [millis] have passed; fails the test if it never is. */
fun until(what: String, millis: Long = 20_000, step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
        step()
        Thread.sleep(10)
    }
}

/**
 * Taps the view as a finger does, once it is on screen with a size and enabled; refused, as the
 * start refuses it, when it never is (a row without height fails its job's test).
 */
fun View.tapOnScreen() {
    until("${resources.getResourceEntryName(id)} on screen") { isShown && width > 0 && height > 0 && isEnabled }
    performClick()
}

fun <T> Single<T>.await(): T {
    val o = test()
    until("reply") { o.valueCount() > 0 || o.errorCount() > 0 }
    o.assertNoErrors()
    return o.values()[0]
}

/** Records every value a LiveData gives. */
fun <T> LiveData<T>.record(): MutableList<T> = ArrayList<T>().also { list -> observeForever { list.add(it) } }

package com.telmetia.stingray.auth

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stubs.cloud.CloudServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sign-up (job 4) from the login screen's sign-up link through the account wizard of a phone
 * without fingerprint hardware, against the cloud stand-in: the account is created and signed in.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun cloud() {
            CloudServer.startForApp()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun signingUpCreatesTheAccountAndSignsIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a3c9e1f7b2d4680")
        // A phone always has the sticky battery broadcast, which the wizard's analytics read.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.registerTextView)!!.performClick()
        idle()
        activity.findViewById<EditText>(R.id.registerEmailId)!!.setText("new.user@example.com")
        activity.findViewById<EditText>(R.id.registerFirstNameId)!!.setText("Ann")
        activity.findViewById<EditText>(R.id.registerLastNameId)!!.setText("Lee")
        activity.findViewById<EditText>(R.id.registerPasswordId)!!.setText("Secret1234A")
        activity.findViewById<EditText>(R.id.registerVerifyPasswordId)!!.setText("Secret1234A")
        activity.findViewById<CheckBox>(R.id.tc_checkBox)!!.isChecked = true
        activity.findViewById<View>(R.id.rightButton)!!.performClick()

        // The new account's profile is what the app loads once sign-up has signed it in.
        val end = System.currentTimeMillis() + 20_000
        while (EngageApplication.getProfile() == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        assertEquals("new.user@example.com", EngageApplication.getProfile()?.userName)
    }
}

/*
 * Routes one RxJava callback to a receiver chosen by the caseId fixed at construction, casting the
 * receiver and the emitted value to each case's types. Several cases ignore the value and use the
 * emission only as a trigger. Any caseId outside 0 to 6 treats the receiver as a
 * UserDetailFragment.
 */
package com.telmetia.stingray

import android.widget.TextView

import androidx.fragment.app.Fragment

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.ui.CommissionNeedHelpFragment
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.user.ui.UserDetailFragment

import io.reactivex.functions.Consumer

// Shared consumer; caseId selects which receiver type and body is used.
class MainActivityConsumer23(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(obj: Any) {
        when (caseId) {
            0 -> {
                val activity = receiver as MainActivity
                // The value is ignored: the emission only shows the logging-in progress label.
                activity.setProgress(activity.getString(R.string.ui_logginInLabel))
            }
            1 -> (receiver as CommissionNeedHelpFragment).mDevicePdfUrlsList = obj as List<String>?
            2 -> {
                val fragment = receiver as BaseMvvmFragment
                // The emitted value must be a Fragment. It is pushed through the fragment's
                // handler with the appear transition.
                fragment.fragmentHandler.push(fragment.requireActivity(), obj as Fragment, FragmentTransition.appear())
            }
            // The emitted value is ignored; any emission triggers a database refresh from the
            // server.
            3 -> (receiver as AlBleDevice).updateDatabaseFromServer()
            4 -> (receiver as DeviceSettingsNdeViewModel).lockTypeValues = obj as List<String>?
            5 -> DeviceSettingsFragment.showErrorDialog(receiver as DeviceSettingsFragment, obj as Throwable)
            6 -> {
                val fragment = receiver as LockBleConfigDetailFragment
                val error = obj as Throwable
                AlLog.e(error)
                fragment.showError(error)
            }
            else -> {
                // The last-name field is flagged as required by switching its hint to orange and
                // to the required-value text.
                val fragment = receiver as UserDetailFragment
                val textView: TextView = fragment.editLastName
                textView.setHintTextColor(fragment.getResources().getColor(R.color.orangeTextColor))
                textView.hint = fragment.getString(R.string.ui_myTeamRequiredValue)
            }
        }
    }
}

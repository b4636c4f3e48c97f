/*
 * A LiveData observer whose classId picks one of two jobs for the fragment. With 0 it takes a
 * title and message pair and shows an information dialog. With any other value it takes a
 * WifiData.Builder, fills in host settings when they validate, and hands the builder to the view
 * model. Both branches act only while the fragment is resumed, so values that arrive at other
 * times are dropped rather than queued.
 */
package com.telmetia.stingray.device.wifi

import android.view.View
import androidx.lifecycle.Observer
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.BaseDrawerActivityLambda0
import com.telmetia.stingray.common.utility.DialogUtility

internal class WifiConfigurationFragmentLambda4(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                // The value must be a Pair; its first element becomes the dialog title and its
                // second the message.
                val titleAndMessage = value as Pair<String, String>
                // The dialog is shown only in the resumed state, which avoids opening a dialog
                // over a fragment that is not in the foreground.
                if (fragment.isCurrentStateResumed()) {
                    DialogUtility.showInformationDialog(
                        fragment.context, titleAndMessage.first, titleAndMessage.second,
                        BaseDrawerActivityLambda0(fragment, 5))
                }
            }
            else -> {
                // Any classId other than 0 lands here, so the emitted value must be a
                // WifiData.Builder or the cast throws.
                val builder = value as WifiData.Builder
                if (fragment.isCurrentStateResumed()) {
                    // The host settings are copied into the builder only when they validate
                    if (fragment.viewModel.validateHostSettings(
                        fragment.radioHost!!.checkedRadioButtonId,
                        fragment.radioSecurityEnabled!!.checkedRadioButtonId,
                        fragment.editServer!!.text.toString(), fragment.editServer!!.text.toString().trim { it <= ' ' },
                        fragment.hostConfigGroup!!.visibility == View.VISIBLE
                    )) {
                        // The radio-button IP choice, the trimmed server and the secured switch
                        // are written into the same builder instance that is forwarded below.
                        fragment.viewModel.updateWifiBuilder(
                            builder,
                            fragment.radioBtnIp!!.isChecked,
                            fragment.editServer!!.text.toString().trim { it <= ' ' },
                            fragment.secured!!.isChecked
                        )
                    }
                    // This runs whether or not validation passed, so a builder that failed
                    // validation still goes on, just without the host fields.
                    fragment.viewModel.wifiBuilder(builder)
                }
            }
        }
    }
}

/*
 * Handles values for WifiConfigurationFragment, and only while the fragment reports it is resumed.
 * With classId 0 it shows a string resource as progress text. With any other classId it reads the
 * Wi-Fi form into a WifiData.Builder through viewModel.builderWifi and hands that builder to
 * viewModel.wifiDataBuilder. Views are read with !!, so a null view throws.
 */
package com.telmetia.stingray.device.wifi

import android.view.View

import androidx.lifecycle.Observer

import com.telmetia.blecore.data.WifiData

class WifiConfigurationObserver(private val fragment: WifiConfigurationFragment, private val classId: Int) : Observer<Any?> {
    override fun onChanged(res: Any?) {
        when (classId) {
            0 -> {
                // getString takes this value as a string resource id, so with classId 0 the
                // observed value must be an Int, or the cast throws.
                res as Int
                fragment.apply {
                    if (this.isCurrentStateResumed()) {
                        setProgress(getString(res))
                    }
                }
            }

            else -> {
                // The cast only checks that the value is a Boolean. Every input below comes from
                // the fragment's views, not from res.
                res as Boolean
                fragment.apply {
                    if (this.isCurrentStateResumed()) {
                        var wifiBuilderData : WifiData.Builder
                        // When the switch is on, switchWifiValidate's result becomes builderWifi's
                        // first argument. When it is off, true is passed in its place and no
                        // validation runs.
                        if(switchWifi!!.isChecked) {
                            // The optional fields use ?. before toString, so a null view gives the
                            // text "null", not an empty string.
                            var check = viewModel.switchWifiValidate(spinnerWifiSecurity!!.selectedItemPosition,editSSID?.text.toString().trim { it <= ' ' },editPassword?.text.toString().trim { it <= ' ' },editUser?.text.toString().trim { it <= ' ' })
                                // A key index that is not a number is taken as 1, as
                                // WifiConfigurationFragment takes it. editServer is passed
                                // twice, trimmed and raw. The trim predicate also strips
                                // control characters below a space.
                                wifiBuilderData = viewModel.builderWifi(check,spinnerWifiSecurity!!.selectedItemPosition,switchWifi!!.isChecked,layoutSSID!!.visibility, editSSID?.text.toString().trim { it <= ' ' },editPassword?.text.toString().trim { it <= ' ' }, editUser?.text.toString().trim { it <= ' ' },
                                    wifiKeyIndex!!.text.toString().toIntOrNull() ?: 1,radioBtnIp!!.isChecked, editServer?.text.toString().trim { it <= ' ' },secured!!.isChecked,spinnerWifiNetwork!!.selectedItem.toString(),editServer?.text.toString(),radioHost!!.checkedRadioButtonId,
                                    radioSecurityEnabled!!.checkedRadioButtonId, hostConfigGroup!!.visibility == View.VISIBLE)
                        }else{
                            // Apart from the first argument, this call passes the same values as
                            // the call above, and switchWifi.isChecked is false here.
                            wifiBuilderData = viewModel.builderWifi(true,
                                spinnerWifiSecurity!!.selectedItemPosition,
                                switchWifi!!.isChecked,
                                layoutSSID!!.visibility,
                                editSSID?.text.toString().trim { it <= ' ' },
                                editPassword?.text.toString().trim { it <= ' ' },
                                editUser?.text.toString().trim { it <= ' ' },
                                wifiKeyIndex!!.text.toString().toIntOrNull() ?: 1,
                                radioBtnIp!!.isChecked,
                                editServer?.text.toString().trim { it <= ' ' },
                                secured!!.isChecked,
                                spinnerWifiNetwork!!.selectedItem.toString(),
                                editServer?.text.toString(),
                                radioHost!!.checkedRadioButtonId,
                                radioSecurityEnabled!!.checkedRadioButtonId,
                                hostConfigGroup!!.visibility == View.VISIBLE)
                        }
                        // Both branches end here, so each Boolean received while the fragment is
                        // resumed sends one builder from builderWifi to the view model.
                        viewModel.wifiDataBuilder(wifiBuilderData)

                    }
                }
            }
        }
    }
}

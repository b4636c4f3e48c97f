/*
 * Tells whether a fragment is one of eight configuration screens from the device, wifi and user UI
 * packages by testing its runtime type with is checks, without looking at its state.
 */
package com.telmetia.stingray.commission.utility

import androidx.fragment.app.Fragment

import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.ui.GatewayHostConfigurationFragment
import com.telmetia.stingray.device.ui.GatewayIpConfigurationFragment
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.user.ui.CredentialDetailFragment

class FragmentValidator : Validator<Fragment?> {
    override fun isValid(value: Fragment?): Boolean {
        // Because is tests the runtime type, subclasses of any listed fragment also pass, while a
        // null value fails every check and yields false.
        return value is WifiConfigurationFragment ||
                value is LockBleReaderConfigFragment ||
                value is LockBleAdvancedConfigFragment ||
                value is CredentialDetailFragment ||
                value is GatewayHostConfigurationFragment ||
                value is GatewayIpConfigurationFragment ||
                value is LockAdvancedRsiSettingsFragment ||
                value is LockBleAdvancedRsiSettingsFragment
    }
}

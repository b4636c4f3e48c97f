/*
 * Runs one of three click actions chosen by id, casting owner to the type that id expects, so a
 * mismatched pair throws ClassCastException on click: id 0 sends the rowCredentialReaderProxHID
 * row's view id to onCheckChanged, id 1 starts a Bluetooth scan for LockCommissionListFragment,
 * and any other id calls owner as a no-argument function.
 */
package com.telmetia.stingray.site.ui

import android.view.View
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.device.ui.LockCommissionListFragment

/**
 * Click listener shared by several screens; [id] selects which action runs on [owner].
 */
class SiteReaderSettingsFragment2ClickListener0(val owner: Any, val id: Int): View.OnClickListener {
  override fun onClick(view: View) {
    when (id) {
      0 -> {
      		val fragment = owner as SiteReaderSettingsFragment2
      		fragment.viewModel.onCheckChanged(fragment.binding.lockCredentialLayout.rowCredentialReaderProxHID.id)
      	}
      1 -> {
      		val fragment = owner as LockCommissionListFragment
      		val commissionLockManager = CommissionController.getInstance()
      		try {
      			// A BleException from starting the scan goes to the fragment's onStartScan instead
      			// of escaping the click handler.
      			commissionLockManager.turnBluetoothOnAndScan(30, fragment.mBleScanner, fragment.context)
      		} catch (e: BleException) {
      			fragment.onStartScan(e)
      		}
      	}
      else -> {
      		(owner as () -> Unit).invoke()
      	}
    }
  }
}

/*
 * Dispatches a click by id to one of four fragments, casting owner to the type each id expects, so
 * a mismatched pair throws ClassCastException on click. Id 0 reports the
 * rowCredentialReaderUid14443 row, id 1 moves the commission wizard on, id 2 forwards accepted
 * credential types, and any other id reports the GE4002 checkbox.
 */
package com.telmetia.stingray.site.ui

import android.os.Bundle
import android.view.View
import com.telmetia.stingray.commission.ui.CommissionVerifyWifiFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment

/**
 * Click listener shared by several screens; [id] selects which action runs on [owner].
 */
class SiteReaderSettingsFragment2ClickListener1(val owner: BaseFragment, val id: Int): View.OnClickListener {
  override fun onClick(view: View) {
    when (id) {
      0 -> {
      		val fragment = owner as SiteReaderSettingsFragment2
      		fragment.viewModel.onCheckChanged(fragment.binding.lockCredentialLayout.rowCredentialReaderUid14443.id)
      	}
      1 -> {
      		val fragment = owner as CommissionVerifyWifiFragment
      		// With no wizardRefreshHandler the click does nothing; otherwise the next step gets
      		// wifiConnectionSuccessful set to true.
      		if (fragment.wizardRefreshHandler != null) {
      			val bundle = Bundle()
      			bundle.putBoolean("wifiConnectionSuccessful", true)
      			fragment.wizardRefreshHandler.onWorkDoneGoNext(bundle)
      		}
      	}
      2 -> {
      		val fragment = owner as NewLockAdvancedSettingsFragment
      		fragment.advanceSettingsViewModel!!.onCredentialTypesAcceptedClicked(fragment.fragmentHandler, fragment.repository)
      	}
      else -> {
      		val fragment = owner as NewLockReaderSettingsFragment
      		// isShown is true only when the checkbox and all its ancestors are visible and
      		// attached, not whether it is checked.
      		fragment.readerSettingsViewModel!!.onProxGE4002Clicked(fragment.checkProxGE4002.isShown)
      	}
    }
  }
}

/*
 * Dispatches a click by id to one of four fragments, casting owner to the type each id expects, so
 * a mismatched id and owner throws ClassCastException when clicked. Id 0 reports the
 * rowCredentialReaderSmartCSN15693 row, id 1 starts a Bluetooth scan for the barcode commission
 * step, id 2 commits a number picker choice and publishes it as a fragment result, and any other
 * id reports the MiFare14443 checkbox.
 */
package com.telmetia.stingray.site.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionWizardBarcodeFragment
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment

/**
 * Click listener shared by several screens; [id] selects which action runs on [owner].
 */
class SiteReaderSettingsFragment2ClickListener3(val id: Int, val owner: Fragment): View.OnClickListener {
  override fun onClick(view: View) {
    when (id) {
      0 -> {
      		val fragment = owner as SiteReaderSettingsFragment2
      		// The row's view id, not a checked flag, tells the view model which row changed.
      		fragment.viewModel.onCheckChanged(fragment.binding.lockCredentialLayout.rowCredentialReaderSmartCSN15693.id)
      	}
      1 -> {
      		val fragment = owner as CommissionWizardBarcodeFragment
      		val commissionLockManager = CommissionController.getInstance()
      		try {
      			// A BleException from starting the scan goes to onStartScan rather than escaping
      			// the click handler.
      			commissionLockManager.turnBluetoothOnAndScan(30, fragment.mBleScanner, fragment.context)
      		} catch (e: BleException) {
      			fragment.onStartScan(e)
      		}
      	}
      2 -> {
      		val fragment = owner as NumberPickerDialogFragment
      		val nIndex = fragment.numberPicker.value
      		// displayedValues holds the labels and the picker value indexes them, so index 2 over
      		// labels 1, 2, 3 stores 3 after parsing.
      		fragment.value = FormatUtility.tryParseInt(fragment.numberPicker.displayedValues[nIndex])
      		fragment.dismiss()
      		// With no fieldFlag the number stays only in fragment.value and no result is sent.
      		if (fragment.fieldFlag != null) {
      			// Each listed flag is used verbatim as the request key, so a listener must
      			// register with that exact string; a flag not in the list sends nothing.
      			val bundle = Bundle()
      			// Receivers read the number with getInt under key value; picking label 15 sends
      			// 15.
      			bundle.putInt("value", fragment.value)
      			// The picked value is published under the same key that identifies the field
      			when (fragment.fieldFlag) {
      				"site.ui.piker.key.nde.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.nde.device", bundle)
      				"commission.gateway.device.low.door" -> fragment.parentFragmentManager.setFragmentResult("commission.gateway.device.low.door", bundle)
      				"site.ui.piker.propped.door.key.rmru.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.propped.door.key.rmru.device", bundle)
      				"site.ui.piker.ada.key.cte.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.ada.key.cte.device", bundle)
      				"site.ui.piker.key.control.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.control.device", bundle)
      				"site.ui.piker.key.xe360.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.xe360.device", bundle)
      				"site.ui.piker.propped.door.key.xe360.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.propped.door.key.xe360.device", bundle)
      				"commission.gateway.device.high.door" -> fragment.parentFragmentManager.setFragmentResult("commission.gateway.device.high.door", bundle)
      				"site.ui.piker.propped.door.key.le.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.propped.door.key.le.device", bundle)
      				"site.ui.piker.key.topaz.device.facility.code" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.topaz.device.facility.code", bundle)
      				"site.ui.piker.ada.key.nde.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.ada.key.nde.device", bundle)
      				"commission.gateway.device.rs485" -> fragment.parentFragmentManager.setFragmentResult("commission.gateway.device.rs485", bundle)
      				"site.ui.piker.key.le.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.le.device", bundle)
      				"site.ui.piker.propped.door.key.cte.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.propped.door.key.cte.device", bundle)
      				"site.ui.piker.ada.key.le.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.ada.key.le.device", bundle)
      				"site.ui.piker.ada.key.xe360.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.ada.key.xe360.device", bundle)
      				"site.ui.piker.key.cte.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.key.cte.device", bundle)
      				"site.ui.piker.propped.door.key.nde.device" -> fragment.parentFragmentManager.setFragmentResult("site.ui.piker.propped.door.key.nde.device", bundle)
      			}
      		}
      	}
      else -> {
      		val fragment = owner as NewLockReaderSettingsFragment
      		// The !! throws NullPointerException if readerSettingsViewModel is unset when clicked;
      		// isShown reports visibility of the checkbox and its ancestors, not its checked state.
      		fragment.readerSettingsViewModel!!.onMiFare14443Clicked(fragment.checkMiFare14443.isShown)
      	}
    }
  }
}

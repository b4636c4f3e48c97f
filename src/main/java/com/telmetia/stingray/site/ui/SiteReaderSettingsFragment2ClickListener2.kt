/*
 * Routes a click by id to one of five owners, casting owner to the type each id expects or
 * throwing ClassCastException. Id 0 reports the rowCredentialReaderNoc14443 row, id 1 prepares a
 * dial intent for support, id 2 commits a number picker choice, id 3 reports the Uid14443
 * checkbox, and any other id clears a text field.
 */
package com.telmetia.stingray.site.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment
import com.google.android.material.textfield.ClearTextEndIconDelegate

/**
 * Click listener shared by several screens; [id] selects which action runs on [owner].
 */
class SiteReaderSettingsFragment2ClickListener2(val owner: Any, val id: Int): View.OnClickListener {
  override fun onClick(view: View) {
    when (id) {
      0 -> {
      		val fragment = owner as SiteReaderSettingsFragment2
      		fragment.viewModel.onCheckChanged(fragment.binding.lockCredentialLayout.rowCredentialReaderNoc14443.id)
      	}
      1 -> {
      		val fragment = owner as CommissionNeedHelpFragment2
      		val callNumber = Uri.parse("tel: 1-800-555-0100")
      		fragment.intent = Intent(Intent.ACTION_DIAL, callNumber)
      		// The intent is kept on the fragment, and the view model learns only whether some
      		// installed activity resolves ACTION_DIAL.
      		fragment.viewModel.onCallSupportButtonClick(fragment.intent.resolveActivity(fragment.requireActivity().packageManager) != null)
      	}
      2 -> {
      		val fragment = owner as NewNumberPickerDialogFragment
      		val nIndex = fragment.numberPicker.value
      		// The picker's value is an index into displayedValues, so the stored number is the
      		// parsed label: labels 5, 10, 15 at index 1 give 10.
      		fragment.value = FormatUtility.tryParseInt(fragment.numberPicker.displayedValues[nIndex])
      		fragment.dismiss()
      	}
      3 -> {
      		val fragment = owner as NewLockReaderSettingsFragment
      		fragment.readerSettingsViewModel!!.onUid1443Clicked(fragment.checkUid14443.isShown)
      	}
      else -> {
      		val delegate = owner as ClearTextEndIconDelegate
      		val editText = delegate.editText
      		if (editText != null) {
      			editText.text?.clear()
      			// With no attached EditText nothing is cleared and the icon is left as it is.
      			delegate.refreshIconState()
      		}
      	}
    }
  }
}

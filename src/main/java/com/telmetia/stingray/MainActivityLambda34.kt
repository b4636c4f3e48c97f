/*
 * A dialog button listener whose onClick runs one of three actions on target, using the argument
 * captured at construction. It opens the site type picker, requests a list of permissions, or
 * saves a user through the fragment's view model. The dialog and the pressed button are ignored.
 */
package com.telmetia.stingray

import android.content.DialogInterface

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.user.ui.UserDetailFragment2

class MainActivityLambda34(
  val classId: Int,
  val target: Any,
  val arg:Any
) : DialogInterface.OnClickListener {
	// classId selects which of the merged lambda bodies runs
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (classId) {
			0 -> {
				val _target = target as MainActivity
				val it = arg as List<LookupModel>

				with(_target) { showSiteTypeSpinnerDialog(it) }
			}
			1 -> {
				val _target = target as BleBaseActivity
				val permissionsList = arg as List<String>

				// The list is turned into an array for the platform call, and 44 is the request
				// code that the result callback receives.
				with(_target) { requestPermissions(permissionsList.toTypedArray(), 44) }
			}
			else -> {
				val _target = target as UserDetailFragment2
				val it = arg as User

				with(_target) { viewModel.saveFunctionality(it) }
			}
		}
	}
}

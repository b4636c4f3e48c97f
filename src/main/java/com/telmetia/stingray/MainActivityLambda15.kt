/*
 * Routes a Consumer callback to one of five actions chosen by id, casting target and the emitted
 * value to the types each branch expects. Ids 0 to 3 each have their own branch, and any other id
 * goes to the MyTeamDetailFragment branch.
 */
package com.telmetia.stingray

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.data.SignupResult
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment

import io.reactivex.functions.Consumer

class MainActivityLambda15(val target: Any, val id: Int) : Consumer<Any> {

  override fun accept(t: Any) {
    when (id) {
      0 -> { // MainActivity
        (target as MainActivity).userId = (t as SignupResult).get_id()
      }
      1 -> { // DeviceSettingsRC05ViewModel
        (target as DeviceSettingsRC05ViewModel).bleCredentialRangeValues = t as List<LookupModel>
      }
      2 -> { // LockBleAdvancedConfigFragment
        val fragment = target as LockBleAdvancedConfigFragment
        val e = t as Throwable
        AlLog.e(e)
        fragment.showError(e)
      }
      3 -> { // AddEditInviteViewModel
        (target as AddEditInviteViewModel).progressSubject.onNext(true)
      }
      else -> { // MyTeamDetailFragment
        val fragment = target as MyTeamDetailFragment
        // castArg passes the setting on without a checked type, so its generic parameter is not
        // verified before updateEditText receives it.
        fragment.updateEditText(fragment.editFirstName, castArg(t as SettingViewModel<*>))
      }
    }
  }

  /**
   * The cast is erased at run time, so a mismatch shows up only where the value is used.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <T> castArg(value: Any): T = value as T
}

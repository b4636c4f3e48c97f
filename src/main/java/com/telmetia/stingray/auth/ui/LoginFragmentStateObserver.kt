package com.telmetia.stingray.auth.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.BaseDrawerActivityCallback
import com.telmetia.stingray.MainActivityCallback
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPWifiFragment

/**
 * One observer class serves several fragment types. classId picks both the branch and the cast, so
 * a target that does not match its classId throws ClassCastException on the first value.
 */
class LoginFragmentStateObserver (val target: BaseFragment, val classId:Int): Observer<Any> {

    override fun onChanged(t: Any?) {
        when(classId){
            0 -> with(target as LoginFragment){
                val state = t as String?
                if (!isCurrentStateResumed)return@with
                // A null state throws here.
                updateViews(state!!)}

            1 -> {
                val target = target as ScheduleListFragment
                val dirty = t as Boolean?
                DialogUtility.showPositiveNegativeDialog(target.context, target.getString(R.string.ui_unsavedChangeTitle), target.getString(R.string.ui_unsavedChangeMessage), target.getString(android.R.string.cancel), target.getString(R.string.ui_leave), R.drawable.ic_fail, BaseDrawerActivityCallback(target, 4), MainActivityCallback(target, 5))
            }

            2 ->{
                val target = target as SiteSurveyFragment
                val newProgress = t as Int?
                if (target.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    target.siteProgressPercentTextView!!.text =target.getString(R.string.ui_siteSurveyProgress, newProgress)
                }
            }

            3 ->{
                val target =  target as FirmwareUpdateFragment
                val friendlyName = t as String?
                with(target){
                    // This plain return leaves onChanged itself, because with is inline.
                    if (!isCurrentStateResumed)return
                    showSuccessUI(friendlyName)
                }
            }

            else ->{
                // Every classId other than 0 to 3 lands here and must come with this fragment
                // type.
                val target = target as FirmwareUpdateSoftAPWifiFragment
                val failed = t as Boolean?

                target.run {
                    if (isCurrentStateResumed) {
                        viewModel.resetData()
                        if (activity is ListDevicesActivity) {
                            (activity as ListDevicesActivity).popMore()
                        }
                    }
                }
            }
        }
    }
}

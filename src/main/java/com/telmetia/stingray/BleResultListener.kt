/*
 * Serves as the callback for several unrelated APIs, and each method casts the single target to
 * the type its caller is expected to pass. As an activity result callback it resumes a BLE scan
 * once the user enables Bluetooth. As a fragment result listener it tells CommissionActivity2 that
 * default settings were saved, and as a number picker listener it sends the picked value to a view
 * model. As a refresh listener it reloads a lock commission list, and as a corner-size operator it
 * makes a corner size relative to the given bounds. A target of another type throws
 * ClassCastException when that callback fires.
 */
package com.telmetia.stingray

import android.app.Activity
import android.graphics.RectF
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment
import com.telmetia.stingray.device.presentation.LockAdvancedRsiSettingsViewModel
import com.telmetia.stingray.device.ui.LockCommissionListFragment
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

class BleResultListener(private val target: Any) :
    ActivityResultCallback<ActivityResult>,
    FragmentResultListener,
    NewNumberPickerDialogFragment.NumberPickerListener,
    SwipeRefreshLayout.OnRefreshListener,
    ShapeAppearanceModel.CornerSizeUnaryOperator {
    override fun apply(size: CornerSize): CornerSize {
        val bounds = target as RectF

        return RelativeCornerSize.createFromCornerSize(
            bounds,
            size,
        )
    }

    override fun onActivityResult(result: ActivityResult) {
        val bleBaseActivity = target as BleBaseActivity
        // Any result other than RESULT_OK, including the user declining, sends a local
        // dismiss_pull_to_refresh broadcast instead of starting a scan.
        if (result.resultCode == Activity.RESULT_OK) {
            bleBaseActivity.mBleScanner!!.turnOnAndScan(
                BaseActivity.bleScanTime
            )
        } else {
            BleBaseActivityHelper.sendLocalBroadcastAction(
                "dismiss_pull_to_refresh",
                LocalBroadcastManager.getInstance(bleBaseActivity)
            )
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val commissionActivity2 = target as CommissionActivity2
        commissionActivity2.onSiteDefaultDeviceSettingsSaved()
    }

    override fun onNumberPicked(value: Int) {
        val lockAdvancedRsiSettingsViewModel =
            target as LockAdvancedRsiSettingsViewModel
        // The picked number is sent to subsequentDelaySubject as text, so 5 arrives as "5".
        lockAdvancedRsiSettingsViewModel.subsequentDelaySubject
            .onNext(SettingViewModel.with(value.toString()))
    }

    override fun onRefresh() {
        val lockCommissionListFragment = target as LockCommissionListFragment
        lockCommissionListFragment.refreshList()
    }
}

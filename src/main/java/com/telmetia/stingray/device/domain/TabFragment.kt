package com.telmetia.stingray.device.domain

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.ui.InRangeFragment

/**
 * Provides reference for fragments within device list tab layout as well as related data (title resource ID, analytics data).
 *
 * @property [titleId] [Int] ID of resource string that will serve as the tab title.
 * @property [analyticsTrackScreenNameId] [Int] ID of resource string that will be used for tab analytics tracking.
 */
sealed class TabFragment(
    @StringRes val titleId: Int,
    @StringRes val analyticsTrackScreenNameId: Int) {
    /**
     * Each fragment getter builds a new instance on every read, so read it once per tab and keep
     * it; two reads give two distinct fragments. titleId and analyticsTrackScreenNameId are
     * resource IDs and need a Context to resolve.
     */
    object AllDevices: TabFragment(R.string.all_devices, R.string.all_devices_analytics_screen_name) {
        override val fragment: Fragment
            get() = AllDevicesFragment()
    }
    object Updates: TabFragment(R.string.updates, R.string.updates_analytics_screen_name) {
        override val fragment: Fragment
            get() = AllPendingFragment()
    }
    object InRange: TabFragment(R.string.in_range, R.string.in_range_analytics_screen_name) {
        override val fragment: Fragment
            get() = InRangeFragment()
    }
    // a new fragment instance on every access
    abstract val fragment: Fragment
}

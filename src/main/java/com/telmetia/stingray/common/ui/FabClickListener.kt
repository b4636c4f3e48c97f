package com.telmetia.stingray.common.ui

import android.view.View
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2

/**
 * Click listener of the commissioning help screens; classId tells the button (2: "More").
 */
class FabClickListener(private val target: Any, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // classId 2, "More" on the MT20W failure screen: asks for the MT20W guide, which the
        // fragment opens in its web view once the view model posts the URL.
        (target as CommissionNeedHelpFragment2).viewModel.onMoreButtonClick(MT20W_GUIDE_KEY)
    }

    companion object {
        /** Key of the MT20W entry in the device PDF URL lookup. */
        private const val MT20W_GUIDE_KEY = "mt-20w"
    }
}

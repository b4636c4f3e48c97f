package com.telmetia.stingray

import androidx.fragment.app.DialogFragment
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.SpinnerDialogFragment

/**
 * Dialogs that a drawer screen opens over itself.
 */
object ScreenManager {

    /**
     * Asks for the type of the active site (a site without one cannot be used); the chosen type
     * goes to the activity's onSiteTypeSaveClicked.
     */
    @JvmStatic
    fun showSiteTypeSpinnerDialog(activity: BaseDrawerActivity, siteTypes: List<LookupModel>) {
        val dialog = SpinnerDialogFragment.newInstance(
            siteTypes, activity.getString(R.string.ui_selectSiteType),
            activity.getString(R.string.ui_selectSiteDescription, EngageApplication.getProfile()?.activeAccount?.name)
        )
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
        dialog.isCancelable = false
        dialog.setSpinnerDialogClickListener { model ->
            dialog.dismiss()
            activity.onSiteTypeSaveClicked(model)
        }
        dialog.show(activity.supportFragmentManager, "siteTypePicker")
    }
}

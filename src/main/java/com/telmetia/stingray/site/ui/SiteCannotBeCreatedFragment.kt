/*
 * Shows a wizard page saying a site cannot be created, naming the site software taken from the
 * wizard's update data, and allows only going back. The wizard passes a refresh handler through
 * onPageDisplayed, and onResume uses it to request a refresh. updateData writes into the message
 * view, so onCreateView must run before it.
 */
package com.telmetia.stingray.site.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentSiteCannotBeCreatedBinding

class SiteCannotBeCreatedFragment : BaseFragment(), IWizardPage {

    /**
     * Set in onCreateView; reading it earlier, for example from updateData, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvMessage: AppCompatTextView
    @JvmField
    var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Bundle key that updateData reads the software name from.
     */
    val SITE_SOFTWARE = "SiteSoftwareValue"

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // Going back needs no work first, so the page signals done at once with null.
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    override fun leftButtonTitle(): String {
        return getString(R.string.ui_wizardBack)
    }

    companion object {
        @JvmStatic
        fun newInstance(): SiteCannotBeCreatedFragment {
            return SiteCannotBeCreatedFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSiteCannotBeCreatedBinding.inflate(inflater, container, false)
        tvMessage = binding.tvMessage
        return binding.root
    }

    override fun onPageDisplayed(caller: WizardRefreshHandler?) {
        // A null caller keeps any handler stored earlier.
        if (caller != null) {
            wizardRefreshHandler = caller
        }
    }

    override fun onResume() {
        super.onResume()
        wizardRefreshHandler?.refresh()
    }

    override fun updateData(wizardUpdateData: Bundle?) {
        // Falls back to the specific string when the bundle is null or lacks the key.
        val siteSoftware =
            wizardUpdateData?.getString(SITE_SOFTWARE) ?: (getString(R.string.specific))
        tvMessage.text = getString(R.string.pure_access_site_creation_message, siteSoftware)
    }

    /**
     * With rightButtonTitle returning null, this page offers no forward step.
     */
    override fun canGoNext(): Boolean {
        return false
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    }


    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun validate(): Boolean {
        return true
    }

    override fun rightButtonTitle(): String? {
        return null
    }
}

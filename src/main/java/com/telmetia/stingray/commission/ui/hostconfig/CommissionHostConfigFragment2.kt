/*
 * Provides a wizard page where the user picks how a device reaches its host: IP or DNS addressing,
 * secured or unsecured link, and a server text field. The fragment reads the form and hands its
 * values to the injected view model, which drives the UI back through the observable streams
 * subscribed in onViewCreated. On Next, the form values are cached and passed, with the fragment
 * itself as a sites listener, to the view model; onGetActiveFacility, the only listener callback
 * with a body, returns the error and form values to it. The wizard handler saved by
 * onPageDisplayed is what goNext and onResume use, so they do nothing until the wizard has called
 * it.
 */
package com.telmetia.stingray.commission.ui.hostconfig

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.telmetia.blecore.data.WifiData
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionHostConfigFragmentBinding
import com.telmetia.stingray.site.domain.SitesController
import org.koin.android.ext.android.inject
import java.util.ArrayList

@ExcludeAnalytics
class CommissionHostConfigFragment2 : BaseFragment(), IWizardPage, SitesController.SitesListener {

    private val viewModel: CommissionHostConfigViewModel by inject()
    private var _binding: CommissionHostConfigFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Filled on each Next so onGetActiveFacility still has form values if the view is gone when it
     * runs; View.NO_ID means no radio button is checked.
     */
    private var lastServerText = ""
    private var lastSecurityId = View.NO_ID

    /**
     * Returns null while detached, because getString needs an attached context.
     */
    override fun leftButtonTitle(): String? = if (isAdded) getString(R.string.ui_wizardBack) else null

    override fun canGoPrevious() = true

    override fun rightButtonTitle(): String? = if (isAdded) getString(R.string.ui_wizardNext) else null

    override fun canGoNext() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommissionHostConfigFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to viewLifecycleOwner, so they stop before onDestroyView clears the
        // binding they write to.
        viewModel.setError.observe(viewLifecycleOwner, {
            binding.commissionWizardWifiServerLayout.error = it
        })

        viewModel.disableError.observe(viewLifecycleOwner, {
            binding.commissionWizardWifiServerLayout.isErrorEnabled = false
        })

        viewModel.goNext.observe(viewLifecycleOwner, {
            wizardRefreshHandler?.onWorkDoneGoNext(null)
        })

        viewModel.setProgress.observe(viewLifecycleOwner, {
            binding.progressBar.isVisible = it
        })

        viewModel.setServerText.observe(viewLifecycleOwner, {
            binding.commissionWizardEditLockWifiServer.setText(it)
        })

        viewModel.setRadioIp.observe(viewLifecycleOwner, {
            binding.commissionWizardRadioIp.isChecked = true
        })

        viewModel.setRadioDNS.observe(viewLifecycleOwner, {
            binding.commissionWizardRadioDns.isChecked = true
        })

        viewModel.setRadioSecured.observe(viewLifecycleOwner, {
            binding.commissionWizardRadioSecured.isChecked = true
        })


        viewModel.setRadioUnsecured.observe(viewLifecycleOwner, {
            binding.commissionWizardRadioUnsecured.isChecked = true
        })

        // Restores the defaults: empty server text, DNS addressing and secured mode.
        viewModel.setDefaultHC.observe(viewLifecycleOwner, {
            binding.commissionWizardEditLockWifiServer.setText("")
            binding.commissionWizardRadioDns.isChecked = true
            binding.commissionWizardRadioSecured.isChecked = true
        })
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until onPageDisplayed has stored a handler.
        wizardRefreshHandler?.refresh()
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onGetFacility(facility: Facility?, error: Exception?) {}

    override fun onFacilityUpdated(facility: Facility?, error: Exception?) {}

    override fun onNewSiteCreated(newSite: NewSite?, error: Exception?) {}

    override fun onGetActiveFacility(facility: Facility?, error: Exception?) {
        // Uses the nullable _binding, not binding, because this callback may arrive after the view
        // is destroyed; each value then falls back to the cache from the last Next.
        val b = _binding
        viewModel.onGetActiveFacility(
            error,
            b?.commissionWizardEditLockWifiServer?.text?.toString() ?: lastServerText,
            b?.commissionWizardRadioLockWifiSecurityEnabled?.checkedRadioButtonId ?: lastSecurityId
        )
    }

    override fun onSiteChanged(facility: Facility?, error: Exception?) {}

    override fun onSiteDeleted(error: Exception?) {}

    override fun onGetSitesList(sitesList: ArrayList<Account>?, error: Exception?) {}

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // Going back needs no work, so the wizard is told at once.
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        hideKeyboard()
        // Caches before calling the view model so a later onGetActiveFacility can reuse these
        // exact values.
        lastServerText = binding.commissionWizardEditLockWifiServer.text.toString()
        lastSecurityId = binding.commissionWizardRadioLockWifiSecurityEnabled.checkedRadioButtonId
        viewModel.doWorkBeforeGoingNext(
            binding.commissionWizardRadioLockWifiHost.checkedRadioButtonId,
            lastServerText,
            lastSecurityId,
            this
        )
    }

    override fun updateData(intent: Bundle?) {
        intent?.let {
            // Missing booleans read as false, and the as? cast yields null when the builder is
            // absent or of another type.
            val shouldSaveNetwork = it.getBoolean("shouldSaveNetwork")
            val hostConfigRequired = it.getBoolean("hostConfigRequired")
            val wifiDataBuilder = it.getSerializable("wifiDataBuilder") as? WifiData.Builder
            viewModel.onUpdateData(shouldSaveNetwork, hostConfigRequired, wifiDataBuilder)
        }
    }

    override fun validate(): Boolean {
        // Returns false while detached, which also keeps binding from being read without a view.
        if (isAdded && activity != null) {
            return viewModel.validate(
                binding.commissionWizardRadioLockWifiHost.checkedRadioButtonId,
                binding.commissionWizardEditLockWifiServer.text.toString(),
                binding.commissionWizardRadioLockWifiSecurityEnabled.checkedRadioButtonId
            )
        }
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            val fragment = CommissionHostConfigFragment2()
            // Stores the layout id in the arguments under the key "layoutId".
            fragment.arguments = bundleOf("layoutId" to layoutId)
            return fragment
        }
    }
}

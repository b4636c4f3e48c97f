/*
 * Displays the final failure page of the commissioning wizard and routes its buttons back into the
 * wizard. The wizard passes a Bundle to updateData, which shows either a Wi-Fi test failure (when
 * the bundle holds "wifiConnectionSuccessful") or a generic commission failure built from a
 * serialized exception. onViewCreated turns CommissionFailureViewModel events into wizard moves:
 * forward with the Wi-Fi error details, back with a re-enter Wi-Fi flag, or a fragment result that
 * closes the commissioning flow. The binding exists only between onCreateView and onDestroyView,
 * and the handler is set only after onPageDisplayed has run.
 */
package com.telmetia.stingray.commission.ui.failure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionFailureFragmentBinding
import com.telmetia.webtransport.exception.WebException
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionFailureFragment2 : BaseFragment(), IWizardPage {

    /**
     * Non-null only while the view exists, so every !! access below relies on being called within
     * that window.
     */
    private var _binding: CommissionFailureFragmentBinding? = null
    val viewModel: CommissionFailureViewModel by inject()

    var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Starts as an empty Bundle, so the first real bundle handed to updateData is never the same
     * instance and its exception gets logged.
     */
    var bundleArgs: Bundle? = Bundle()

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        wizardRefreshHandler = handler
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun validate(): Boolean = true

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingNext()
    }

    override fun onResume() {
        super.onResume()

        // Skipped until onPageDisplayed has stored a handler. Replaying the stored bundle redraws
        // a recreated view, and because it is the same instance, no analytics are logged again.
        wizardRefreshHandler?.refresh()
        updateData(bundleArgs)
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        // The re-enter Wi-Fi button reaches the previous page through the goBack event instead.
        return false
    }

    override fun leftButtonTitle(): String? {
        return null
    }

    override fun rightButtonTitle(): String? {
        // getString needs an attached context, so a detached fragment reports no title.
        return if (isAdded) getString(R.string.ui_wizardExit) else null
    }

    override fun updateData(bundleArgs: Bundle?) {
        if (!isAdded) return

        // This compares identity, not content: onResume passes the stored instance back and gets
        // false, while a fresh bundle from the wizard gives true.
        val isNewBundle = this.bundleArgs !== bundleArgs
        this.bundleArgs = bundleArgs

        // A null bundle falls back to the generic failure layout with a no-information message.
        if (bundleArgs == null) {
            setupViewForCommissionFailure(getString(R.string.error_noInformation))
        } else if (bundleArgs.containsKey("wifiConnectionSuccessful")
        ) {
            // Without an error message this branch leaves the view untouched. With one, it shows
            // the connection-failure header, the message and the help link, then lets the view
            // model decide on the re-enter button.
            bundleArgs.getString("wifi_test_error_message")?.let {
                if (!isAdded) return@let

                _binding!!.failureHeader.text = getString(R.string.ui_connection_failure)
                _binding!!.failureDetail.visibility = View.GONE
                _binding!!.detailedFailureMessage.text = it
                _binding!!.needHelpText.visibility = View.VISIBLE
                viewModel.onChangeBtnReenterWifiVisibility()
            }
        } else {
            if (bundleArgs.containsKey("commissionException")) {
                val extra = bundleArgs.getSerializable("commissionException")
                // Anything stored under this key that is not an Exception becomes null. Analytics
                // are still logged with null, but the view is left unchanged.
                val failureException = if (extra is Exception) extra else null

                if (isNewBundle) viewModel.onLogFailureAnalytics(failureException)

                failureException?.let {
                    // WebException builds its text from a Context, so the context is passed in.
                    // Other exceptions use their plain message, which may be null.
                    if (failureException is WebException) {
                        setupViewForCommissionFailure(failureException.getMessage(context))
                    } else {
                        setupViewForCommissionFailure(failureException.message)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CommissionFailureFragmentBinding.inflate(inflater)
        return _binding!!.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the help link path: it forwards the Wi-Fi error code and message to the next
        // wizard page and marks the connection as failed.
        viewModel.goNext.observe(viewLifecycleOwner, Observer {
            val bundle = bundleOf("wifiConnectionSuccessful" to false,
                "wifi_test_error_code" to it.wifiTestErrorCode,
                "wifi_test_error_message" to it.wifiTestErrorMessage)

            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        })

        // This is the re-enter Wi-Fi path: the view model has already moved the commission step
        // back before this fires.
        viewModel.goBack.observe(viewLifecycleOwner, Observer{
            val bundle = bundleOf("reenter_wifi_selected" to true)

            wizardRefreshHandler?.onWorkDoneGoBack(bundle)
        })

        // Observing with viewLifecycleOwner limits these callbacks to the view's lifetime, so the
        // binding is present when they run.
        viewModel.btnReenterWifiVisibility.observe(viewLifecycleOwner, Observer {
            _binding!!.btnReenterWifi.visibility = if (it) View.VISIBLE else View.GONE
        })

        // Reports an unsuccessful completion under this key on the activity's fragment manager.
        viewModel.closeCommissionFlow.observe(viewLifecycleOwner, Observer {
            requireActivity().supportFragmentManager.setFragmentResult(
                "commission.complete.key",
                bundleOf("commission.complete.extra" to false)
            )
        })

        _binding!!.needHelpText.setOnClickListener {
            viewModel.onNeedHelpTextViewClick()
        }

        _binding!!.btnReenterWifi.setOnClickListener {
            viewModel.onReenterWifiButtonClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment no longer references the destroyed view hierarchy.
        _binding = null
    }

    /**
     * Clears Wi-Fi layout state left by an earlier call: it hides the help link and re-enter
     * button and shows the message in the detail view.
     */
    fun setupViewForCommissionFailure(failureMessage: String?) {
        if (!isAdded) return

        _binding!!.failureHeader.text = getString(R.string.ui_commissionFailed)
        _binding!!.needHelpText.visibility = View.GONE
        _binding!!.btnReenterWifi.visibility = View.GONE
        _binding!!.failureDetail.visibility = View.VISIBLE
        _binding!!.failureDetail.text = failureMessage
    }

    companion object {
        /**
         * Stores the given layout id in the fragment arguments.
         */
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment =
            CommissionFailureFragment2().apply {
                arguments = bundleOf("layoutId" to layoutId)
            }
    }
}

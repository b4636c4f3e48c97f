/*
 * Shows a wizard help page after a commissioning failure: the user picks how many beeps they
 * heard, and a text switcher shows the matching HTML answer. The fragment observes view-model
 * events for an error, a page URL, a dial action and an information dialog. It reacts by showing
 * the error, pushing a web view fragment, starting the dial intent or opening a dialog. As a
 * wizard page it keeps the bundle passed to updateData, applies it again on every resume, and
 * hands that bundle back when the wizard goes back. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.telmetia.stingray.commission.ui.needhelp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.viewSwitcherFactory
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.FabClickListener
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.CommissionMt20wFailureInformationBinding
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionNeedHelpFragment2 : BaseFragment(), IWizardPage {

    /**
     * Resolved lazily through Koin, on first access in onViewCreated.
     */
    val viewModel: CommissionNeedHelpViewModel by inject()

    /**
     * Keeps the latest web view fragment pushed for a required URL, so doWorkBeforeGoingBack can
     * pop it while it is still showing.
     */
    private var webViewFragment: BaseDialogFragment? = null

    private var _binding: CommissionMt20wFailureInformationBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView clears _binding, so every view
     * access must stay inside the view lifecycle.
     */
    private val binding: CommissionMt20wFailureInformationBinding
        get() = _binding!!

    /**
     * Starts as an empty bundle, so the first onResume calls updateData without the wifi key and
     * takes the general-message branch.
     */
    private var bundleArgs: Bundle? = Bundle()

    /**
     * Null until onPageDisplayed runs, so the refresh in onResume is skipped before the wizard
     * shows this page.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Assigned on each call-support click; the startActivity observer launches whatever intent was
     * assigned last.
     */
    lateinit var intent: Intent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionMt20wFailureInformationBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are registered
        // again for each new view.
        viewModel.showErrorPdfUrl.observe(viewLifecycleOwner) {
            showError(it)
        }

        // Each URL emission creates a new WebViewFragment2 and replaces the stored reference, so
        // only the most recent one can be popped on back.
        viewModel.requiredUrl.observe(viewLifecycleOwner) { url ->
            webViewFragment = WebViewFragment2.newInstance(url)
            (requireActivity() as? BaseActivity)?.addMainFragment(webViewFragment!!, WebViewFragment2::class.java.simpleName, true)
        }

        viewModel.startActivity.observe(viewLifecycleOwner) {
            startActivity(intent)
        }
        viewModel.showDialog.observe(viewLifecycleOwner) {
            DialogUtility.showInformationDialog(
                requireActivity(),
                getString(R.string.ui_mt20w_commission_fail_dialog_title),
                getString(R.string.ui_mt20w_commission_fail_dialog_content),
                null
            )
        }

        viewModel.onViewReady(CompositeDisposable())
        // Set click listeners to actually make certain view clickable
        this.binding.moreButton.setOnClickListener(FabClickListener(this, 2))
        this.binding.callSupportButton.setOnClickListener {
            // The dial intent is only resolved here; the view model is told whether any activity
            // can handle it.
            intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-800-555-0100"))
            viewModel.onCallSupportButtonClick(intent.resolveActivity(requireActivity().packageManager) != null)
        }

        // The factory must be set before the first setText, which runs when the default radio
        // button is checked below.
        binding.failureScreenTextSwitcher.setFactory(viewSwitcherFactory())

        // Show the answer matching the selected number of beeps
        this.binding.radioGroupMt20wBeeps.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radioButtonOnce) {
                setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_one)
            } else {
                setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_two)
            }
        }
        // For mt20w select once answer a default option
        this.binding.radioGroupMt20wBeeps.check(R.id.radioButtonOnce)

        binding.failureScreenTextSwitcher.setInAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                android.R.anim.fade_in
            )
        )
        binding.failureScreenTextSwitcher.setOutAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                android.R.anim.fade_out
            )
        )
    }

    /**
     * Parses the string resource as HTML, using the platform parser from API 24 and HtmlCompat
     * with flags 0 below that.
     */
    private fun setFailureScreenTextSwitcher(@StringRes stringResId: Int) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                binding.failureScreenTextSwitcher.setText(Html.fromHtml(getString(stringResId)))
            }
            else -> {
                binding.failureScreenTextSwitcher.setText(HtmlCompat.fromHtml(getString(stringResId), 0))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        wizardRefreshHandler?.refresh()
        // Applies the stored bundle again on every resume, so the text and visibility follow the
        // latest wizard arguments after returning from the web view or dialer.
        updateData(bundleArgs)
    }

    override fun updateData(bundleArgs: Bundle?) {
        // When detached it returns before storing anything, so the bundle is dropped and the
        // previous one stays.
        if (!isAdded) {
            return
        }
        this.bundleArgs = bundleArgs

        // Only the key's presence matters, not its value. Example: a bundle with that key and a
        // message "X", on a device where test wifi is supported, hides the radio group and shows
        // "X" as plain text. With no message key, the default "" empties the switcher.
        if (bundleArgs != null && bundleArgs.containsKey("wifiConnectionSuccessful")) {
            // show test wifi error
            val errorMessage = bundleArgs.getString("wifi_test_error_message", "")
            if (isAdded) {
                val isTestWifiSupported = viewModel.isTestWifiSupported()
                // The beep choice is shown only when test wifi is unsupported.
                binding.radioGroupMt20wBeeps.visibility = if (!isTestWifiSupported) {
                    View.VISIBLE
                } else View.GONE

                if (isTestWifiSupported) {
                    binding.faqText.text = getString(R.string.ui_connection_failure)
                    binding.failureScreenTextSwitcher.setText(errorMessage)
                } else {
                    binding.faqText.text = getString(R.string.ui_mt20w_commission_fail_faq)
                    // Shows the answer for the current radio selection again, since the switcher
                    // may hold an earlier error message.
                    if (binding.radioGroupMt20wBeeps.checkedRadioButtonId == R.id.radioButtonOnce) {
                        setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_one)
                    } else {
                        setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_two)
                    }
                }
            }
        } else {
            // show general fail message for WiFi
            if (binding.radioGroupMt20wBeeps.checkedRadioButtonId == R.id.radioButtonOnce) {
                setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_one)
            } else {
                setFailureScreenTextSwitcher(R.string.ui_mt20w_commission_fail_answer_two)
            }
        }
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = handler
    }

    override fun leftButtonTitle(): String? {
        // Both titles return null when detached, because getString needs an attached context.
        return if (isAdded) getString(R.string.ui_wizardBack) else null
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) getString(R.string.ui_wizardExit) else null
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        // The handler is not used; going next only sends a local broadcast, which is delivered
        // inside this app's process.
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(Intent("commission.capture.completed.event"))
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        webViewFragment?.run {
            if (this.isAdded && this.isVisible) {
                // Popped from the back stack it was added to, only while shown, then the stored
                // arguments are returned to the wizard.
                this.parentFragmentManager.popBackStack()
            }
        }
        // Runs whether or not a web view was popped, and passes the stored bundle, which may still
        // be the initial empty one.
        handler?.onWorkDoneGoBack(bundleArgs)
    }

    override fun canGoNext() = true

    override fun canGoPrevious() = true

    override fun validate() = true

    override fun onDestroy() {
        super.onDestroy()
        // The view model has separate hooks: onViewDestroyed runs on each view teardown, and this
        // one runs once, when the fragment itself is destroyed.
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding access throws until onCreateView runs again.
        _binding = null
        viewModel.onViewDestroyed()
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            val bundleArgs = bundleOf(
                "layoutId" to layoutId
            )
            return CommissionNeedHelpFragment2().apply {
                arguments = bundleArgs
            }
        }
    }
}

/*
 * Shows a device help PDF inside a WebView, with a progress dialog while it loads and an error
 * dialog that pops the fragment off the back stack when loading fails. The link arrives through
 * newInstance, which stores it both in a field and in the arguments, and onViewCreated builds the
 * page address from it. HelpWebViewClient forwards every navigation, error and page-finished
 * callback to WebViewViewModel. The view model answers through the loadUrl, dismissProgressBar and
 * loadFailed events, which the fragment observes against its view lifecycle.
 */
package com.telmetia.stingray.commission.ui.needhelp

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf

import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentWebViewBinding

import org.koin.android.ext.android.inject

class WebViewFragment2 : BaseDialogFragment() {
    private val viewModel by inject<WebViewViewModel>()
    private var _binding: FragmentWebViewBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private var progressBar: ProgressDialog? = null
    private var pdfLink: String? = null
    /**
     * Stays null until the first intercepted navigation, so loadUrl events that arrive before then
     * are dropped by the safe call.
     */
    private var webView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated shows the progress and starts the timeout again for a new view.
        viewModel.onViewDestroyed()
        // The dialog is attached to the activity window rather than the view, so it is dismissed
        // here or it would outlive the view.
        progressBar?.dismiss()
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EngageApplication.instance.getAnalyticsInstance().trackFragment(this)

        viewModel.loadUrl.observe(viewLifecycleOwner) {
            webView?.loadUrl(it)
        }

        viewModel.dismissProgressBar.observe(viewLifecycleOwner) {
            if (progressBar?.isShowing == true) {
                progressBar?.dismiss()
            }
        }

        viewModel.loadFailed.observe(viewLifecycleOwner) {
            // The event can arrive after the fragment is detached, when requireActivity would
            // throw.
            if (isAdded) {
                DialogUtility.showError(
                    requireActivity(),
                    Exception(getString(R.string.error_failedToLoadPdfGuide)),
                    // it was added to the back stack (not shown as a dialog): popped, the help page is back
                    { _, _ -> if (isAdded) parentFragmentManager.popBackStack() }
                )
            }
        }

        binding.webviewComponent.settings.javaScriptEnabled = true
        binding.webviewComponent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        progressBar = ProgressDialog.show(
            requireActivity(),
            getString(R.string.ui_mt20w_commission_fail_pdfTitle),
            getString(R.string.ui_loading)
        )
        // Called after the dialog exists, so any dismissProgressBar event that follows finds a
        // dialog to close.
        viewModel.loadError()
        // A fragment the framework re-creates reads the link back from its arguments.
        if (pdfLink == null) pdfLink = arguments?.getString("pdf_link")
        // If neither the field nor the arguments hold a link, string formatting inserts the text
        // null into the address.
        binding.webviewComponent.loadUrl(getString(R.string.ui_mt20w_commission_fail_pdfUrl, pdfLink))

        binding.webviewComponent.webViewClient = HelpWebViewClient()
    }

    inner class HelpWebViewClient : WebViewClient() {
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            viewModel.sendLog(null)
            super.doUpdateVisitedHistory(view, url, isReload)
            viewModel.doUpdateVisitedHistory()
        }

        override fun onPageFinished(view: WebView, url: String) {
            viewModel.onPageFinished(url)
        }

        /**
         * The platform calls this older overload on versions before the WebResourceRequest
         * overload existed. Both overloads log, run the default handling and then let the view
         * model update the progress indicator.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            viewModel.sendLog(errorCode)
            super.onReceivedError(view, errorCode, description, failingUrl)
            viewModel.updateProgressIndicator()
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            viewModel.sendLog(error)
            super.onReceivedError(view, request, error)
            viewModel.updateProgressIndicator()
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            viewModel.sendLog(errorResponse)
            super.onReceivedHttpError(view, request, errorResponse)
            viewModel.updateProgressIndicator()
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            webView = view
            viewModel.shouldOverrideUrlLoading(url)
            // Returning true stops the WebView from following the link itself. The view model
            // decides, and any page it wants shown comes back through loadUrl into the captured
            // view.
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            webView = view
            viewModel.shouldOverrideUrlLoading(request.url.toString())
            return true
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(requiredUrl: String): BaseDialogFragment {
            val webViewFragment = WebViewFragment2()
            webViewFragment.viewModel.sendLog(requiredUrl)
            // onViewCreated prefers this field and falls back to the same value under the pdf_link
            // key in the arguments.
            webViewFragment.pdfLink = requiredUrl
            webViewFragment.arguments = bundleOf("pdf_link" to requiredUrl)
            return webViewFragment
        }
    }
}

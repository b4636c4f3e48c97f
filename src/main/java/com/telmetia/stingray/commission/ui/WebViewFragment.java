/*
 * Loads a web page, built by formatting the pdf_link argument into a URL string resource, into a
 * WebView inside a dialog fragment. A progress dialog covers the load. A 30-second handler
 * callback shows an error and dismisses the fragment unless the load is settled first. The
 * WebViewClient callbacks share the loadingFinished, redirect and pageLoaded flags. URL overrides
 * mark redirects and history updates mark a real page. Finish and error callbacks call
 * updateProgressIndicator to cancel the timeout and hide the progress.
 */
package com.telmetia.stingray.commission.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseDialogFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.databinding.FragmentWebViewBinding;

@Deprecated(forRemoval = true)
public class WebViewFragment extends BaseDialogFragment {

    /**
     * Created only in onViewCreated and only when an activity is attached, so it is null before
     * that or when no activity is present.
     */
    public ProgressDialog progressBar;

    public WebView webView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the load timeout is posted to it.
     */
    public Handler loadErrorHandler = new Handler();
    public boolean loadingFinished = false;
    /**
     * Marks that a URL override arrived while the previous load was still unfinished;
     * updateProgressIndicator consumes it by clearing it once.
     */
    public boolean redirect = false;
    /**
     * Becomes true at the first history update and is never reset here, so once set every later
     * onPageFinished counts as finished.
     */
    public boolean pageLoaded = false;
    public String pdfLink;
    public Runnable loadFailedRunnable = new Runnable() {
        @Override
        public final void run() {
            // This runs up to 30 seconds after posting; the isAdded check keeps it from calling
            // getString or getActivity on a detached fragment, where getString would throw.
            if (WebViewFragment.this.isAdded()) {
                webView.stopLoading();
                if (progressBar.isShowing()) progressBar.dismiss();

                DialogUtility.showError(getActivity(), new Exception(getString(R.string.error_failedToLoadPdfGuide)),
                        (dialog, which) -> dismiss());
            }
        }
    };

    /**
     * New instance of WebViewFragment
     */
    public static WebViewFragment newInstance(final Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        if (bundle != null) {
            // The link is kept both in the field and in the arguments; only the arguments survive
            // the system recreating the fragment, which is why onViewCreated reads them again.
            fragment.pdfLink = bundle.getString("pdf_link");
            fragment.setArguments(bundle);
        }
        AlLog.d("********************* pdfLink :: %s", fragment.pdfLink);
        return fragment;
    }

    /**
     * Stops the load timeout and hides the progress once loading is finished; otherwise clears the redirect flag.
     */
    private void updateProgressIndicator() {
        if (!redirect) {
            loadingFinished = true;
        }
        // Trace: with redirect false, loadingFinished is forced true and the timeout is cancelled;
        // with redirect true and loadingFinished false, only redirect is cleared, so the next call
        // finishes the load.
        if (loadingFinished) {
            loadErrorHandler.removeCallbacks(loadFailedRunnable);
            if (progressBar.isShowing()) progressBar.dismiss();
        } else {
            redirect = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final  LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        FragmentWebViewBinding binding = FragmentWebViewBinding.inflate(inflater,container,false);
        webView = binding.webviewComponent;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending timeout so it cannot run after the view is gone; progressBar is
        // null-checked because it may never have been created.
        loadErrorHandler.removeCallbacks(loadFailedRunnable);
        if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
        super.onDestroyView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EngageApplication.getInstance().getAnalyticsInstance().trackFragment(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (getActivity() != null) {
            progressBar = ProgressDialog.show(getActivity(), getString(R.string.ui_mt20w_commission_fail_pdfTitle), getString(R.string.ui_loading));
            // 30 * 1000 ms is a 30-second limit; loadFailedRunnable runs only if
            // updateProgressIndicator has not removed it by then.
            loadErrorHandler.postDelayed(loadFailedRunnable, 30 * 1000);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                AlLog.d("In doUpdateVisitedHistory");
                super.doUpdateVisitedHistory(view, url, isReload);
                pageLoaded = true;
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                AlLog.d("In onPageFinished :: pageLoaded : %b", pageLoaded);
                // Without a recorded history update the same URL is loaded again, so the cycle
                // repeats until doUpdateVisitedHistory fires or the timeout runs.
                loadingFinished = pageLoaded;
                if (loadingFinished) {
                    updateProgressIndicator();
                } else {
                    view.loadUrl(url);
                }
            }

            // Errors go through updateProgressIndicator like a finished page; unless a pending
            // redirect absorbs the call, the timeout is cancelled and no error dialog appears.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public final void onReceivedError(WebView view, WebResourceRequest request,
                                              WebResourceError webResourceError) {
                AlLog.w("In onReceivedError: webResourceError = %s", webResourceError);
                super.onReceivedError(view, request, webResourceError);
                updateProgressIndicator();
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description,
                                              String failingUrl) {
                AlLog.w("In onReceivedError: errorCode = %d", errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateProgressIndicator();
            }

            @Override
            public final void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                  WebResourceResponse errorResponse) {
                AlLog.w("In onReceivedHttpError: errorResponse = %s", errorResponse);
                super.onReceivedHttpError(view, request, errorResponse);
                updateProgressIndicator();
            }

            // Every navigation is loaded in this WebView and true is returned so the system does
            // not handle it; an override during an unfinished load is recorded as a redirect.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                AlLog.d("In shouldOverrideUrlLoading");
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                webView.loadUrl(String.valueOf(request.getUrl()));
                return true;
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                AlLog.d("In shouldOverrideUrlLoading");
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                view.loadUrl(url);
                return true;
            }
        });

        // pdfLink is null when the fragment was recreated without newInstance, so the link is
        // recovered from the arguments.
        if (pdfLink == null && getArguments() != null) {
            pdfLink = getArguments().getString("pdf_link");
        }
        webView.loadUrl(String.format(getString(R.string.ui_mt20w_commission_fail_pdfUrl), pdfLink));
    }
}

/*
 * Shows the site survey screen by turning the injected SiteSurveyViewModel's LiveData emissions
 * into changes on individual views. onCreateView inflates the binding and stores the views in
 * nullable fields. onViewCreated then subscribes every observer, and each observer dereferences
 * those fields with !!, so onCreateView must run first. The start button is the only input, and
 * its click goes back to the view model. The view model in turn drives the hint, the progress
 * bars, the switch between empty and results panels, toasts and the result list. onResume, onPause
 * and onDestroy are forwarded to the view model.
 */
package com.telmetia.stingray.device.sitesurvey

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.site.ui.SiteSurveyAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.databinding.FragmentGatewaySiteSurveyBinding

import kotlin.jvm.JvmStatic

import org.koin.android.ext.android.inject

class SiteSurveyFragment : BaseFragment(), IFragmentHandler, View.OnClickListener {

    /**
     * Always reports that this fragment did not handle the back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * These view references stay null until onCreateView assigns them from the binding.
     */
    var btnStartSurvey: Button? = null
    var circularProgress: ProgressBar? = null
    var dateUpdatedText: TextView? = null
    var progressBar: ProgressBar? = null
    var recyclerView: RecyclerView? = null
    var siteProgressPercentTextView: TextView? = null
    var siteSurveyEmptyView: LinearLayout? = null
    var siteSurveyHintTextView: TextView? = null
    var siteSurveyResultsView: ScrollView? = null

    //Track the state of the site survey UI.  Do we show the no results UI or the UI with a list of sites
    var viewSwitcher: ViewSwitcher? = null

    /**
     * Koin resolves this lazily on first access, so it comes from the Koin graph rather than from
     * a ViewModelProvider.
     */
    val viewModel: SiteSurveyViewModel by inject()

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnStartSurvey -> {
                //If we are showing the results ui, show the next UI which has no results on it.
                if (viewSwitcher!!.currentView == siteSurveyResultsView) {
                    viewSwitcher!!.showNext()
                }
                // The switcher is flipped before the view model is called, so the empty panel is
                // showing when the survey starts. With two children showNext toggles, so flipping
                // only while results show keeps it from going back to results.
                viewModel.onClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseActivity)?.registerFragmentHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).supportActionBar!!.title = (getString(R.string.ui_site_survey))

        val binding: FragmentGatewaySiteSurveyBinding =
            FragmentGatewaySiteSurveyBinding.inflate(inflater, container, false)

        btnStartSurvey = binding.btnStartSurvey
        viewSwitcher = binding.viewSwitcherSiteSurvey
        siteSurveyHintTextView = binding.labelSiteSurveyHint
        siteProgressPercentTextView = binding.labelSiteSurveyProgressPercent
        circularProgress = binding.initialProgressBar
        progressBar = binding.progressBar
        siteSurveyEmptyView = binding.containerSiteSurveyEmptyView
        siteSurveyResultsView = binding.containerSiteSurveyResults

        dateUpdatedText = binding.dateUpdatedText
        recyclerView = binding.recyclerView

        return binding.root
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers tied to viewLifecycleOwner are removed when the fragment's view is destroyed.
        // They are added again on the next onViewCreated, so no observer is registered twice.
        viewModel.enableStartSurveyButtonLVData.observe(viewLifecycleOwner) {
            btnStartSurvey!!.isEnabled = it
        }
        viewModel.siteSurveyHintVisibilityLVData.observe(viewLifecycleOwner) {
            siteSurveyHintTextView!!.visibility = it
        }
        viewModel.siteSurveyHintLVData.observe(viewLifecycleOwner) {
            siteSurveyHintTextView!!.setText(it)
        }
        viewModel.hideProgressBarLVData.observe(viewLifecycleOwner) {
            // The emitted value is ignored, and any emission hides the initial spinner.
            circularProgress!!.visibility = View.GONE
        }
        // Flips to the other view only while the named view is showing, so the switcher ends on
        // the empty view after an error and on the results view after a result.
        viewModel.showNextInViewSwitcherLVData.observe(viewLifecycleOwner) {
            // With RESULT_VIEW the switcher flips only if the results panel is showing; any other
            // value flips it only if the empty panel is showing.
            val current = if (it == SiteSurveyViewModel.SURVEYVIEW.RESULT_VIEW) siteSurveyResultsView else siteSurveyEmptyView
            if (viewSwitcher!!.currentView == current) {
                viewSwitcher!!.showNext()
            }
        }
        viewModel.setSurveyButtonTextLVData.observe(viewLifecycleOwner) {
            btnStartSurvey!!.setText(it)
        }
        viewModel.setSurveyButtonColourLVData.observe(viewLifecycleOwner) {
            // The value is a colour resource id, resolved against the current context.
            btnStartSurvey!!.setBackgroundColor(ContextCompat.getColor(requireContext(), it))
        }
        viewModel.showProgressBarLVData.observe(viewLifecycleOwner) {
            // The value is ignored, and every emission only makes the bar visible.
            progressBar!!.visibility = View.VISIBLE
        }
        viewModel.setProgressBarIndeterminateLVData.observe(viewLifecycleOwner) {
            progressBar!!.isIndeterminate = it
        }
        viewModel.setProgressBarLVData.observe(viewLifecycleOwner) {
            progressBar!!.progress = it
        }
        viewModel.setSiteProgressPercentVisibilityLVData.observe(viewLifecycleOwner) {
            siteProgressPercentTextView!!.visibility = it
        }
        // The start emission's resource id is replaced by 0, so the label reads 0 percent instead
        // of showing that id. Any other value, such as 42, fills the format as is.
        viewModel.setSiteProgressPercentTextLVData.observe(viewLifecycleOwner) {
            // the survey's start posts the label's id, its progress the percent
            siteProgressPercentTextView!!.text = getString(R.string.ui_siteSurveyProgress, if (it == R.string.ui_siteSurveyProgress) 0 else it)
        }
        viewModel.resetSiteSurveyHintLVData.observe(viewLifecycleOwner) {
            siteSurveyHintTextView!!.text = ""
        }
        viewModel.displayErrorLVData.observe(viewLifecycleOwner) {
            // This stream carries a string resource id, while displayErrorStringLVData carries
            // ready text.
            Toast.makeText(requireContext(), getString(it), Toast.LENGTH_LONG).show()
        }
        viewModel.updateDateTextLVData.observe(viewLifecycleOwner) {
            dateUpdatedText!!.text = it
        }
        viewModel.updateViewLVData.observe(viewLifecycleOwner) {
            // Lists the surveyed sites of the result
            recyclerView!!.visibility = View.VISIBLE
            // A new layout manager and adapter are built for each result, so the previous list is
            // replaced wholesale rather than updated.
            recyclerView!!.layoutManager = LinearLayoutManager(requireContext())
            recyclerView!!.adapter = SiteSurveyAdapter(requireContext(), it.siteSurveys, it.stoplightMapping)
        }
        viewModel.displayErrorStringLVData.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        }
        viewModel.showTurnOnBLEMsgLVData.observe(viewLifecycleOwner) {
            // The value is ignored, and the fragment's root view anchors the snackbar.
            SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_errorTurnOnBluetoothToScan), Snackbar.LENGTH_LONG)
        }
        // Only a ListDevicesActivity host is told about the disconnect; other hosts ignore it.
        viewModel.setDisconnectedMsgLVData.observe(viewLifecycleOwner) {
            (activity as? ListDevicesActivity)?.setDisconnectedFromLock()
        }

        // The listener is attached after the observers, and clicks reach onClick, which acts only
        // on the start button's id.
        btnStartSurvey!!.setOnClickListener(this)
    }

    companion object {
        @JvmStatic
        fun getInstance() = SiteSurveyFragment()
    }
}

package com.telmetia.stingray.site.ui.tab

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.SiteDefaultDeviceSettingsFragmentBinding
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.DeviceTypeViewModel
import java.util.Locale

abstract class DevicesSettingsFragment : BaseFragment() {

    /**
     * Set only in onCreateView, so reading binding before the view is created throws a
     * NullPointerException.
     */
    private var _binding: SiteDefaultDeviceSettingsFragmentBinding? = null

    /** Exposes a non-null reference based on the [_binding]. */
    val binding: SiteDefaultDeviceSettingsFragmentBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Using the generated SiteDefaultDeviceSettingsFragmentBinding and initializing it
        _binding = SiteDefaultDeviceSettingsFragmentBinding.inflate(inflater)
        return binding.root
    }

    abstract val viewModel: DeviceTypeViewModel

    /**
     * The fragment's own teardown; onDestroyView below may run several times before this while
     * views are recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    /**
     * To set the layout view based on the enable and disable feature.
     */
    fun activateView(enable: Boolean, spinner: View?, textView: View?) {
        // If either view is missing, nothing changes and nothing is logged.
        if (spinner == null || textView == null) return
        AlLog.d("Activate view $enable")
        enableView(spinner, enable)
        enableView(textView, enable)
    }

    /**
     * Sets up the [SpinnerLookUpModelAdapter]
     */
    fun updateSpinnerValues(
        spinner: Spinner, selectedKey: String?, bleCredRange: List<LookupModel>, enable: Boolean = true,
    ) {
        // Only when enable is true does the spinner follow the credential switch; otherwise its
        // enabled state is left as it was.
        if (enable) {
            spinner.isEnabled = binding.switchLockCredentialEnabled.isChecked
        }
        val arraySpinner = SpinnerLookUpModelAdapter(requireContext(), android.R.layout.simple_spinner_item, bleCredRange)
        arraySpinner.setDropDownViewResource(R.layout.spinner_dropdown)
        spinner.adapter = arraySpinner
        spinner.setSelection(arraySpinner.getPosition(selectedKey))
    }

    /**
     * @param context to show a pop up as a [Dialog]
     * @param deviceType to display the view specific to the passed in [DeviceDefaultSettingsDeviceType]
     * @param view a generic [View] that contains all the device settings
     */
    fun displayViewsBasedOnDeviceType(
        context: Activity, deviceType: DeviceDefaultSettingsDeviceType, view: View,
    ) {
        // Locale.ROOT keeps the resource name the same on every device locale; a type printing as
        // FOO looks up foo_site_default_settings_list.
        val deviceTypeName = deviceType.toString().lowercase(Locale.ROOT)
        // Fetching the array named '<device type>_site_default_settings_list', which stores all the device View Tags
        val tagSiteDefaults: String = deviceTypeName + "_site_default_settings_list"
        val deviceTypeResourceList: Int =
            context.resources.getIdentifier(tagSiteDefaults, "array", context.packageName)
        // getIdentifier returns 0 when no array has that name, so the user is shown an error and
        // sent back on dismissal.
        if (deviceTypeResourceList == 0) {
            DialogUtility.showError(
                context,
                context.getString(R.string.generic_error),
                context.getString(R.string.ui_errorReadingSettings)
            ) { _, _ ->
                context.onBackPressed()
            }
            return
        }
        // If the array cannot be read, the same error is shown and an empty list is used, so no
        // view is made visible.
        val deviceViewIDList: Array<String?> = try {
            context.resources.getStringArray(deviceTypeResourceList)
        } catch (nnfe: Resources.NotFoundException) {
            DialogUtility.showError(
                context,
                context.getString(R.string.generic_error),
                context.getString(R.string.ui_errorReadingSettings)
            ) { _, _ ->
                context.onBackPressed()
            }
            AlLog.e(nnfe)
            arrayOf()
        }
        // Showing every view whose tag is listed for the device type
        for (viewName in deviceViewIDList) {
            // Views with no matching tag are skipped, and no view is ever hidden here.
            view.findViewWithTag<View>(viewName)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Call [DialogFragment] that displays the option in wheel format
     * @param list the options to show in the picker
     * @param title to show the title on top of the [DialogFragment]
     */
    fun startNumberPickerFragment(
        flag: String,
        list: List<LookupModel>?,
        selection: Int,
        title: String,
    ) {
        val numberPickerDialog = NumberPickerDialogFragment().newInstance(flag, 0, list, selection, title)
        numberPickerDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

        // Throws if the fragment is not attached to a fragment manager.
        numberPickerDialog.show(
            fragmentManager!!, "site.ui.tab.number.picker"
        )
    }

    /**
     * @param saveSelectedData to store the data for device setting
     * @param sendSavedData to send the data for device setting
     * @param predicate called with the selected key after the data is sent
     */
    fun setSpinnerListener(
        saveSelectedData: (String) -> Unit,
        sendSavedData: () -> Unit,
        predicate: (String) -> Unit = {}
    ): AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
            // Throws if parent is null, the item is not a LookupModel, or its key is null.
            val lookupModel = parent?.getItemAtPosition(position) as LookupModel
            saveSelectedData(lookupModel.key!!)
            // Saving happens before sending, and predicate runs only after the send.
            sendSavedData()
            predicate(lookupModel.key!!)

        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            //Do Nothing because Nothing is being selected
        }
    }

    /**
     * A disabled spinner and its label are drawn at half opacity; the label itself is never
     * disabled.
     */
    fun setBleRangeLayout(enable: Boolean) {
        if (enable) {
            binding.spinnerCredentialRange.apply {
                isEnabled = true
                alpha = 1.0f
            }
            binding.labelCredentialRange.alpha = 1.0f
        } else {
            binding.spinnerCredentialRange.apply {
                isEnabled = false
                alpha = 0.5f
            }
            binding.labelCredentialRange.alpha = 0.5f
        }
    }

    /**
     * Same rule as the range layout: disabled means half opacity and the label is only dimmed.
     */
    fun setBlePerformanceLayout(enable: Boolean) {
        if (enable) {
            binding.spinnerCredentialPerformance.apply {
                isEnabled = true
                alpha = 1.0f
            }
            binding.labelCredentialPerformance.alpha = 1.0f
        } else {
            binding.spinnerCredentialPerformance.apply {
                isEnabled = false
                alpha = 0.5f
            }
            binding.labelCredentialPerformance.alpha = 0.5f
        }
    }

}

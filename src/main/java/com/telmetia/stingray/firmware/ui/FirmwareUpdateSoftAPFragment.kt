/*
 * A wizard page that asks a yes or no question about a soft AP Wi-Fi connection, with its view
 * model taken from Koin. In onCreate it makes that view model a lifecycle observer and registers
 * itself as a fragment handler with a BaseActivity host, and onDestroy undoes both. Going next
 * hands the answer to the view model, and going back runs the view model's back work and then pops
 * the back stack. LiveData from the view model drive the disconnect handling and the snackbar.
 * updateParams stores the message that onViewCreated shows.
 */
package com.telmetia.stingray.firmware.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FirmwareUpdateSoftapBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.firmware.viewmodels.FirmwareUpdateSoftAPViewModel
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.getKoin

class FirmwareUpdateSoftAPFragment : BaseFragment(), IWizardPage, IFragmentHandler {
    /**
     * Set from the binding on each onCreateView so that the disconnect observer and onViewCreated
     * can change the text.
     */
    private var messageInfo: AppCompatTextView? = null

    /**
     * Resolved from Koin on first access and then kept, so the lifecycle registration, the button
     * handlers and the observers all use one instance.
     */
    val viewModel: FirmwareUpdateSoftAPViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<FirmwareUpdateSoftAPViewModel>()
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirmwareUpdateSoftAPFragment {
            return FirmwareUpdateSoftAPFragment()
        }
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingBack()
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * Tells the wizard handler to advance first, then disables Next when the host is a
     * ListDevicesActivity, and only after that passes the connect answer to the view model.
     */
    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoNext(null)
        if (activity is ListDevicesActivity) {
            (activity as ListDevicesActivity).setWizardNextButtonEnabled(false)
        }
        viewModel.onSoftAPWifiConnectYesClicked()
    }

    /**
     * Returns null once the fragment is detached, because getString needs an attached context.
     */
    override fun leftButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardNo)
        } else {
            null
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycle.addObserver(viewModel)
        if (activity is BaseActivity) {
            (activity as BaseActivity).registerFragmentHandler(this@FirmwareUpdateSoftAPFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FirmwareUpdateSoftapBinding.inflate(inflater, container, false)

        val root = binding.root
        messageInfo = binding.messageInfo

        // Any emission, whatever its value, disables Next, clears the message and sends a
        // ListDevicesActivity host back to its device list.
        viewModel.disconnectDevice.observe(viewLifecycleOwner) {
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity).setWizardNextButtonEnabled(false)
            }
            messageInfo?.text = ""
            (activity as? ListDevicesActivity)?.closeFragmentAndBackToList()
        }

        // Only a true value shows the disconnect snackbar, and false emissions are ignored.
        viewModel.disconnectSnackBar.observe(viewLifecycleOwner) {
            if (it) {
                SnackbarUtility.disconnectMessage(requireContext(), requireView())
            }
        }

        return root
    }

    /**
     * Unregisters the handler before it removes the view model observer, which is the reverse of
     * the order in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity is BaseActivity) {
            (activity as BaseActivity).unregisterFragmentHandler(this@FirmwareUpdateSoftAPFragment)
        }
        lifecycle.removeObserver(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).supportActionBar!!.setTitle(getString(R.string.ui_firmware_update))
        // Shows whatever updateParams last stored. The non-null assertions need onCreateView to
        // have run and the host to be a BaseActivity that has an action bar.
        messageInfo!!.text = viewModel.message
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardYes)
        } else {
            null
        }
    }

    override fun updateData(bundle: Bundle?) {
    }

    override fun validate(): Boolean {
        return true
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
    }

    /**
     * Stores msg on the view model. It reaches the screen only the next time onViewCreated runs,
     * not on a view that is already shown.
     */
    fun updateParams(
        msg: String,
        value: Int,
        status: String,
    ) {
        viewModel.message = msg
    }
}

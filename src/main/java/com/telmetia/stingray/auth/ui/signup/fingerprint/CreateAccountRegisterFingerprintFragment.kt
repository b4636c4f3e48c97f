/*
 * Fingerprint step of the account-creation wizard. It forwards wizard callbacks and user switch
 * presses to the injected view model and reacts to that model's LiveData through observer objects
 * registered in onViewCreated. The wizard hands over its refresh handler via onPageDisplayed, and
 * the view model later uses it on resume and when going back. Turning the switch on starts the
 * view model's fingerprint check, whose single outcome reaches the matching subscribed observer.
 * The navigation checks always allow moving on, and button titles come from the view model only
 * while the fragment is added.
 */
package com.telmetia.stingray.auth.ui.signup.fingerprint

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.FingerprintDialogFragment
import com.telmetia.stingray.auth.ui.LoginFragmentObserver0
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CreateAccountToggleFingerprintAuthenticationBinding
import com.telmetia.stingray.device.ui.AllDevicesObserver1
import com.telmetia.stingray.device.ui.AllDevicesObserver2
import com.telmetia.stingray.device.ui.AllDevicesObserver3
import com.telmetia.stingray.device.ui.AllDevicesObserver4
import org.koin.android.ext.android.inject

class CreateAccountRegisterFingerprintFragment : BaseFragment(), IWizardPage,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Resolved lazily by Koin on first access.
     */
    val viewModel: CreateAccountRegisterFingerPrintViewModel by inject()

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CreateAccountToggleFingerprintAuthenticationBinding

    var fingerprintDialogFragment: FingerprintDialogFragment? = null

    var listener: OnAccountFingerprintListener? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment CreateAccountRegisterFingerprintFragment.
         */
        @JvmStatic
        fun newInstance(layoutId: Int): CreateAccountRegisterFingerprintFragment {
            val fragment = CreateAccountRegisterFingerprintFragment()
            val args = Bundle()
            // Kept in the arguments Bundle, so the value survives recreation of the fragment.
            args.putInt("layoutId", layoutId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CreateAccountToggleFingerprintAuthenticationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Only stores the handler; the view model uses it later for refreshes and for going back.
     */
    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.setWizardRefreshHandler(wizardRefreshHandler)
    }

    /**
     * Ignores the passed handler and signals through the navigate-next LiveData instead.
     */
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.navigateNext()
    }

    /**
     * Passes the handler as a fallback; one already stored by onPageDisplayed wins.
     */
    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.navigateBack(wizardRefreshHandler)
    }

    /**
     * Always true, so this page never blocks the wizard; canGoPrevious and validate behave
     * likewise.
     */
    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun validate(): Boolean {
        return true
    }

    override fun updateData(data: Bundle?) {

    }

    /**
     * Null while the fragment is not added; otherwise the resource label from the view model.
     */
    override fun leftButtonTitle(): String? {
        return if (isAdded) viewModel.backButtonText else null
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) viewModel.doneButtonText else null
    }

    /**
     * Asks the wizard to refresh on every resume; this does nothing until a handler has been
     * stored.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshWizard()
    }

    /**
     * Only valid while a view exists, because viewLifecycleOwner throws outside the view's
     * lifetime.
     */
    val isCurrentStateResumed: Boolean
        get() = viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.enableFingerprintSwitch.setOnCheckedChangeListener(this)

        // Inclusive comparison, so this is true on P itself.
        val isAndroidVersionGreaterThanP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

        // The M flag is always passed as true, so an enrolled user on a device below P still gets
        // the prompt, with a null listener.
        viewModel.setUp(isAndroidVersionGreaterThanP, true)

        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again on the next onViewCreated.
        viewModel.getFpEnabledOnOtherDeviceLvData().observe(viewLifecycleOwner, LoginFragmentObserver0(this, 1))
        viewModel.enableFPLvData.observe(viewLifecycleOwner, AllDevicesObserver4(this, 1))
        viewModel.displayPromptLvData.observe(viewLifecycleOwner, AllDevicesObserver3(this, 1))
        viewModel.fpValidatedLvData?.observe(viewLifecycleOwner, AllDevicesObserver1(this, 1))
        viewModel.getNavigateNextLvData().observe(viewLifecycleOwner, AllDevicesObserver2(this, 1))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // listener stays null unless the hosting activity implements the interface.
        if (activity is OnAccountFingerprintListener) {
            listener = activity as OnAccountFingerprintListener
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only changes made while the switch is pressed count; unchecking does nothing here.
        if (buttonView.isPressed) {
            if(isChecked) {
                viewModel.fingerPrintEnabled()
            }
        }
    }

    /**
     * As a fun interface, it can be implemented with a lambda.
     */
    fun interface OnAccountFingerprintListener {
        fun onFingerprintToggled(isFingerprintOn: Boolean?)
    }
}

/*
 * Shows the signed-in user's profile, with editable first and last name fields and the user name
 * shown in the email field, and offers change-password, token refresh, logout, fingerprint and
 * account-delete actions. The binding exists only from onCreateView to onDestroyView, and
 * onViewCreated wires all click listeners and view-model observers on the view lifecycle. Results
 * come back from MyAccountDetailViewModel through LiveData observers that fill the fields, toggle
 * progress and show errors or snackbars. Most actions also send a local broadcast with a fixed
 * action string for other components to react to. Saving runs from the options menu: validate
 * first, then updateObject.
 */
package com.telmetia.stingray.user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.content
import com.telmetia.stingray.common.snack
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.databinding.MyaccountFragmentBinding
import com.telmetia.stingray.user.presentation.MyAccountDetailViewModel
import com.telmetia.stingray.common.utility.FormatUtility
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MyAccountDetailFragment2 : BaseDetailFragment() {

    /**
     * Nullable backing field so the binding can be dropped in onDestroyView while the fragment
     * instance lives on.
     */
    private var _binding: MyaccountFragmentBinding? = null

    // Only valid between onCreateView and onDestroyView.
    private val binding: MyaccountFragmentBinding
        get() = _binding!!

    /**
     * Resolved lazily through Koin on first access, with the formatted app version passed as the
     * constructor parameter.
     */
    val viewModel by inject<MyAccountDetailViewModel> {
        parametersOf(FormatUtility.getFormattedAppVersion())
    }

    /**
     * No receivers are registered here, so both base-class hooks are no-ops.
     */
    override fun registerBroadcasts() = Unit

    override fun unRegisterBroadcasts() = Unit

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so permission changes made while the user was away are seen
        // through onPermissionsChanged.
        viewModel.checkPermissions(EngageApplication.profile)
        setupActionBar(true, getString(R.string.ui_myAccountMyAccountLabel))
    }

    override fun onCreateView(inflater: LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View {
        _binding = MyaccountFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner stays visible until onGetProfile fires and hides it.
        binding.progressBarLayout.progressBarParent.visibility = View.VISIBLE
        // Without this the fragment's onCreateOptionsMenu is never called and the save item never
        // shows.
        setHasOptionsMenu(true)

        viewModel.onViewReady()

        binding.myAccountChangePasswordTextViewId.setOnClickListener {
            hideKeyboard()
            viewModel.onChangePassword()
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("user.change.password"))
        }

        binding.myAccountRefreshTokenTextViewId.setOnClickListener {
            // Progress is dismissed again by either onGetToken or onShowError.
            setProgress()
            viewModel.onRefreshToken()
        }

        binding.myAccountLogoutTextViewId.setOnClickListener {
            hideKeyboard()
            viewModel.onLogout()
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("user.logout"))
        }

        binding.containerFingerprintAuthentication.setOnClickListener {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("user.fingerprint.auth.selected"))
        }

        binding.myAccountDeleteTextViewId.setOnClickListener {
            hideKeyboard()
            // The delete screen asks for the confirmation.
            viewModel.onAccountDelete()
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("user.account.delete"))
        }

        viewModel.onShowErrorFirstName.observe(viewLifecycleOwner) {
            binding.myAccountFirstName.error = getString(R.string.ui_requiredText)
        }

        viewModel.onShowErrorLastName.observe(viewLifecycleOwner) {
            binding.myAccountLastName.error = getString(R.string.ui_requiredText)
        }

        viewModel.setProgress.observe(viewLifecycleOwner) {
            setProgress()
        }

        viewModel.onPermissionsChanged.observe(viewLifecycleOwner) {
            displayDialogOnPermissionsChanged()
        }

        viewModel.isFingerprintSupported.observe(viewLifecycleOwner) {
            binding.containerFingerprintAuthentication.visibility = if (it) View.VISIBLE else View.GONE
        }

        // invalidateOptionsMenu reruns onCreateOptionsMenu, so the empty menu can be swapped for
        // the save menu once loadingProfile is false. On a null profile the spinner is still
        // hidden but the fields keep their current text.
        viewModel.onGetProfile.observe(viewLifecycleOwner) {
            binding.progressBarLayout.progressBarParent.visibility = View.GONE
            requireActivity().invalidateOptionsMenu()
            it?.let { bindUI(it) }
        }

        viewModel.onShowError.observe(viewLifecycleOwner) {
            dismissProgress()
            showError(it)
        }

        viewModel.onProfileUpdated.observe(viewLifecycleOwner) {
            dismissProgress()
            snack(R.string.ui_myAccountUpdateConfirmationMessage)
        }

        viewModel.onGetToken.observe(viewLifecycleOwner) {
            dismissProgress()
            snack(R.string.ui_RefreshedToken, -1)
        }

        viewModel.onFingerprintSupported.observe(viewLifecycleOwner) {
            binding.fingerprintOnOffText.text = getString(it)
        }

        // Any emission on firstName marks the field as required, whatever value it carries.
        viewModel.firstName.observe(viewLifecycleOwner) {
            binding.myAccountFirstName.error = getString(R.string.ui_requiredText)
            snack(R.string.snackbarInvalidInput, -1)
        }

        viewModel.lastName.observe(viewLifecycleOwner) {
            binding.myAccountLastName.error = getString(R.string.ui_requiredText)
            snack(R.string.snackbarInvalidInput, -1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        hideKeyboard()

        // Returns true even when validation fails, so the click is consumed and nothing is saved.
        if (item.itemId == R.id.menuItemSave) {
            if (validate(requireContext())) {
                updateObject(requireContext())
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu (menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // While the profile is loading an empty menu is used, so save cannot be pressed before the
        // fields hold real data.
        if (viewModel.loadingProfile) {
            inflater.inflate(R.menu.general_empty_actions, menu)
        } else {
            inflater.inflate(R.menu.general_save_actions, menu)
        }
    }

    override fun updateObject(context: Context?) {
        viewModel.updateProfile(
            binding.myAccountFirstName.content(),
            binding.myAccountLastName.content())
    }

    override fun validate(context: Context?): Boolean {
        // Focus is cleared on both name fields before their text is read for validation.
        binding.myAccountFirstName.clearFocus()
        binding.myAccountLastName.clearFocus()
        return viewModel.validate(
            binding.myAccountFirstName.content(),
            binding.myAccountLastName.content())
    }

    /**
     * Errors are reset after loading so a required-field error from an earlier attempt does not
     * linger on freshly bound text.
     */
    private fun bindUI(profile : Profile) {
        binding.myAccountFirstName.setText(profile.firstName)
        binding.myAccountFirstName.error = null

        binding.myAccountLastName.setText(profile.lastName)
        binding.myAccountLastName.error = null

        binding.myAccountEmail.setText(profile.userName)
    }

    companion object {
        /**
         * Lets Java callers use newInstance directly without going through Companion.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return MyAccountDetailFragment2()
        }
    }
}

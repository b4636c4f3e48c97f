/*
 * Shows one user's name, email, ADA flag and activation and expiration dates for editing, and
 * hands loading, validation, saving and navigation decisions to an injected AddEditUserViewModel2.
 * An optional User arrives in the arguments; when it is null the screen works in add mode.
 * onViewCreated sets click listeners and LiveData observers, then asks the view model for details.
 * The view model answers through those observers, which fill fields, set titles, toggle progress,
 * show errors and dialogs, or open the credential and device screens. The Save menu item rebuilds
 * a User from the fields, and the parent learns the user through the "user.get.user.event" result
 * and is asked to go back through "user.back.press".
 */
package com.telmetia.stingray.user.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.snackbar.Snackbar
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.DatePickerDialogFragment
import com.telmetia.stingray.common.utility.DateTimeUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.UserEditFragmentBinding
import com.telmetia.stingray.device.ui.DevicesToUserAccessFragment2
import com.telmetia.stingray.user.presentation.AddEditUserViewModel2
import org.koin.android.ext.android.inject
import org.threeten.bp.ZonedDateTime
import java.util.Locale

class UserDetailFragment2 : BaseFragment() {

    companion object {

        /**
         * JvmOverloads lets Java callers pass only the handler. The handler is set on the
         * instance, while the arguments Bundle holds only the user.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            fragmentHandler: FragmentHandler,
            user: User? = null
        ): Fragment {
            return UserDetailFragment2().apply {
                this.fragmentHandler = fragmentHandler
                // A null user is still stored under "KEY_USER", so getParcelable returns null
                // later and the screen runs in add mode.
                arguments = bundleOf("KEY_USER" to user)
            }
        }

        /**
         * Formats with a two-digit month, a two-digit day and a four-digit year, separated by
         * slashes, in the default locale. The click listeners and the save path parse this text
         * back with convertDisplayDate.
         */
        private fun getDisplayTimeFromCalendar(zonedDateTime: ZonedDateTime): String {
            return DateTimeUtility.getDateTimeStringUtility(
                zonedDateTime,
                "MM/dd/yyyy",
                Locale.getDefault(),
                false
            )
        }
    }

    /**
     * Koin's inject is lazy, so the view model is resolved on first access.
     */
    private val viewModel: AddEditUserViewModel2 by inject()

    /**
     * Set from the arguments in onViewCreated. It stays null in add mode, and onDestroyView and
     * resetData branch on that.
     */
    private var user: User? = null
    private var _binding: UserEditFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws
     * because of the !!.
     */
    private val binding get() = _binding!!

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // If the view model has no menu resource yet, no items are inflated. The
        // invalidateOptionsMenu observer rebuilds the menu once the resource changes.
        viewModel.menuResId.value?.let { menuResId ->
            inflater.inflate(menuResId, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, parent, savedInstanceState)
        // Without this call the framework would call neither onCreateOptionsMenu nor
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
        _binding = UserEditFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs once when the fragment itself is destroyed. onViewDestroyed runs each time only the
        // view is torn down, for example when another screen replaces this one on the back stack.
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        // In add mode the user published in onViewCreated was null, so the view model's current
        // user is published here under the same key when the view goes away.
        if (user == null) {
            setFragmentResult("user.get.user.event", bundleOf("key.user.extra" to viewModel._currentUser))
        }
        super.onDestroyView()
        viewModel.onViewDestroyed()
        // Cleared after the view model is notified, so the binding is not held once the view is
        // gone.
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments are read again each time a view is created.
        user = arguments?.getParcelable("KEY_USER")

        binding.textUserActivationDate.setOnClickListener {
            hideKeyboard()
            val inputText =
                DateTimeUtility.convertDisplayDate(binding.textUserActivationDate.text.toString(), Locale.getDefault())
            // The activation picker starts at the first hour and minute of the chosen day. The
            // expiration picker below uses the last hour and minute, so the range covers whole
            // days, and save applies the same constants.
            val zonedDateTime = inputText.withHour(AddEditUserViewModel2.TIME_FIRST_HOUR).withMinute(AddEditUserViewModel2.TIME_FIRST_MINUTE)
            DatePickerDialogFragment.newInstance(R.string.ui_userActivationDateDialogTitle, zonedDateTime) {
                binding.textUserActivationDate.setText(getDisplayTimeFromCalendar(it))
            }.show(requireActivity().supportFragmentManager, "datePicker")
        }

        binding.textUserExpirationDate.setOnClickListener {
            hideKeyboard()
            val inputText =
                DateTimeUtility.convertDisplayDate(binding.textUserExpirationDate.text.toString(), Locale.getDefault())
            val zonedDateTime = inputText.withHour(AddEditUserViewModel2.TIME_LAST_HOUR).withMinute(AddEditUserViewModel2.TIME_LAST_MINUTE)

            DatePickerDialogFragment.newInstance(R.string.ui_userExpirationDateDialogTitle, zonedDateTime) { date ->
                binding.textUserExpirationDate.setText(getDisplayTimeFromCalendar(date))
            }.run {
                // Only the expiration picker refuses past dates; the activation picker allows
                // them.
                setBackdatingDisabled(true)
                show(this@UserDetailFragment2.requireActivity().supportFragmentManager, "datePicker")
            }
        }

        binding.layoutUserCredentials.setOnClickListener {
            hideKeyboard()
            viewModel.onCredentialsClick()
        }

        binding.layoutUserLockList.setOnClickListener {
            viewModel.onDevicesClick(true)
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            // The shared progress dialog opens only while this fragment is visible.
            if (isVisible) {
                setProgress()
            }
        }

        viewModel.progressBar.observe(viewLifecycleOwner) {
            // This is the inline progress layout, separate from the setProgress and
            // dismissProgress indicator above; it is shown with VISIBLE and hidden with GONE.
            binding.progressBarLayout.progressBarParent.visibility = View.VISIBLE
        }

        viewModel.dismissProgress.observe(viewLifecycleOwner) {
            dismissProgress()
        }

        viewModel.dismissProgressBar.observe(viewLifecycleOwner) {
            binding.progressBarLayout.progressBarParent.visibility = View.GONE
        }

        viewModel.failureAndBack.observe(viewLifecycleOwner) {
            // Once the error is acknowledged, the parent is asked with an empty Bundle to go back.
            showError(it) { _, _ -> setFragmentResult("user.back.press", Bundle()) }
        }

        viewModel.failure.observe(viewLifecycleOwner) {
            showError(it)
        }

        viewModel.showUserInfo.observe(viewLifecycleOwner) { user ->
            binding.editUserFirstName.setText(user.firstName)
            binding.editUserLastName.setText(user.lastName)
            binding.editUserEmail.setText(user.email ?: "")
            binding.userADAEnabled.isChecked = user.ada

            // Whenever loaded user info arrives, the action bar title is rebuilt from the first
            // and last name.
            val title = getString(R.string.ui_userTitleManageUserLabel, user.firstName, user.lastName)
            setupActionBar(true, title)
        }

        viewModel.actionBarTitle.observe(viewLifecycleOwner) {
            setupActionBar(true, getString(it))
        }

        viewModel.textActivationDate.observe(viewLifecycleOwner) {
            binding.textUserActivationDate.setText(getDisplayTimeFromCalendar(it))
        }

        viewModel.textExpirationDate.observe(viewLifecycleOwner) {
            binding.textUserExpirationDate.setText(getDisplayTimeFromCalendar(it))
        }

        viewModel.invalidateOptionsMenu.observe(viewLifecycleOwner) {
            requireActivity().invalidateOptionsMenu()
        }

        viewModel.textMessage.observe(viewLifecycleOwner) {
            showSnackBarMessage(it)
        }

        viewModel.exceptionMessage.observe(viewLifecycleOwner) {
            showSnackBarMessage(it.getMessage(requireContext()))
        }

        viewModel.firstNameRequired.observe(viewLifecycleOwner) {
            // A missing required value shows as an orange hint, which is visible only while the
            // field is empty.
            binding.editUserFirstName.run {
                setHintTextColor(ContextCompat.getColor(requireContext(), R.color.orangeTextColor))
                hint = getString(R.string.ui_myTeamRequiredValue)
            }
        }

        viewModel.lastNameRequired.observe(viewLifecycleOwner) {
            binding.editUserLastName.run {
                setHintTextColor(ContextCompat.getColor(requireContext(), R.color.orangeTextColor))
                hint = getString(R.string.ui_myTeamRequiredValue)
            }
        }

        viewModel.showPendingIndicator.observe(viewLifecycleOwner) { showPendingIndicator ->
            binding.imageUpdate.visibility = if (showPendingIndicator) View.VISIBLE else View.INVISIBLE
        }

        // The event value is destructured into the user and whether that user is registered.
        viewModel.showCredentialList.observe(viewLifecycleOwner) { (user, isUserRegistered) ->
            val fragment = CredentialListFragment2.newInstance(user, isUserRegistered, fragmentHandler)
            fragmentHandler.push(requireActivity(), fragment, FragmentTransition.appear())
        }

        viewModel.showDevicesList.observe(viewLifecycleOwner) { (context, locks) ->
            val fragment = DevicesToUserAccessFragment2.newInstance(context, locks, viewModel.currentUser)
            // The device screen replaces the content of mainFragment and is added to the back
            // stack, so Back returns here. Credentials instead go through fragmentHandler.push.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.mainFragment, fragment)
                .addToBackStack(null)
                .commit()
        }

        viewModel.showNoDevicesError.observe(viewLifecycleOwner) {
            DialogUtility.showError(
                requireContext(),
                getString(R.string.title_no_devices),
                getString(R.string.dialog_no_devices),
                null
            )
        }

        viewModel.dialogFreeTrial.observe(viewLifecycleOwner) {
            DialogUtility.showError(
                requireContext(),
                getString(R.string.warning_title),
                getString(R.string.dialog_free_trial)
            ) { _, _ -> setFragmentResult("user.back.press", Bundle()) }
        }

        // The confirm button saves the given user with isFreeTrial set. Cancel restores the fields
        // through resetData.
        viewModel.dialogPhysicalCredentials.observe(viewLifecycleOwner) { user ->
            DialogUtility.showPositiveNegativeDialog(
                requireContext(),
                getString(R.string.warning_title),
                getString(R.string.dialog_free_trial),
                getString(R.string.ui_menuItemSave),
                getString(R.string.generic_cancel),
                R.drawable.ic_fail,
                { dialog, _ ->
                    dialog.dismiss()

                    // Saving from this dialog saves the free-trial user as edited.
                    viewModel.saveFunctionality(user.apply { isFreeTrial = true })
                },
                { dialog, _ ->
                    dialog.dismiss()
                    resetData()
                }
            )
        }

        // Publishes the argument user as soon as the view exists, so in edit mode the parent has
        // it before any loading finishes.
        setFragmentResult("user.get.user.event", bundleOf("key.user.extra" to user))
        // The observers are registered first, so whatever this call posts reaches the bound views.
        viewModel.onGetUserDetails(user)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            hideKeyboard()
            // Save builds a new User from the field text instead of changing the loaded one, so a
            // blank email is saved as an empty string, not null.
            val user = User(
                binding.editUserFirstName.text.toString(),
                binding.editUserLastName.text.toString()
            ).also {
                it.email = binding.editUserEmail.text.toString()
                it.ada = binding.userADAEnabled.isChecked
                // The dates are parsed back from their display text and given the same first and
                // last hour and minute that the pickers use.
                it.activationDate = DateTimeUtility.convertDisplayDate(
                    binding.textUserActivationDate.text.toString(), Locale.getDefault()
                ).withHour(AddEditUserViewModel2.TIME_FIRST_HOUR).withMinute(AddEditUserViewModel2.TIME_FIRST_MINUTE)
                it.expirationDate = DateTimeUtility.convertDisplayDate(
                    binding.textUserExpirationDate.text.toString(), Locale.getDefault()
                ).withHour(AddEditUserViewModel2.TIME_LAST_HOUR).withMinute(AddEditUserViewModel2.TIME_LAST_MINUTE)
                // The free-trial flag is not on screen, so it is copied from the view model's
                // current user and stays null if there is none.
                it.isFreeTrial = viewModel._currentUser?.isFreeTrial
            }

            // Validation happens in the view model, which reports problems through
            // firstNameRequired, lastNameRequired, failure and the other observers.
            viewModel.onSaveUser(user)
            return true
        }

        // Every other menu item goes to the default handling.
        return super.onOptionsItemSelected(item)
    }

    // Restores the fields from the user passed in the arguments and the view model's dates
    fun resetData() {
        binding.editUserFirstName.setText(user?.firstName)
        binding.editUserLastName.setText(user?.lastName)
        binding.editUserEmail.setText(user?.email)
        // In add mode user is null and the ADA switch is cleared.
        binding.userADAEnabled.isChecked = user?.ada == true
        // The dates come from the view model's getters, not from the argument user.
        binding.textUserActivationDate.setText(getDisplayTimeFromCalendar(viewModel.getUserActivationDate()))
        binding.textUserExpirationDate.setText(getDisplayTimeFromCalendar(viewModel.getUserExpirationDate()))
    }

    private fun showSnackBarMessage(message: String) {
        // The fragment's root view anchors the snackbar, which stays up for the long duration.
        SnackbarUtility.showMessage(requireContext(), view, -1, message, Snackbar.LENGTH_LONG)
    }
}

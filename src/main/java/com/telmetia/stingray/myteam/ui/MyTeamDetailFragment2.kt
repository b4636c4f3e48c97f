/*
 * Shows one team member's details as a form for adding, editing or inviting. On view creation it
 * hands its arguments to AddEditInviteViewModel2, wires each field to the view model's LiveData
 * for text, enabled state and visibility, and then asks the view model to load details using the
 * current network state. Toolbar actions read the raw form values and pass them to the view model
 * for save or resend. Which menu appears comes from the view model's menuType, and a change to it
 * rebuilds the menu.
 */
package com.telmetia.stingray.myteam.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.databinding.FragmentMyteamEditBinding
import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel2
import com.telmetia.stingray.myteam.utility.FieldValidator
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.stingray.user.utility.EmailValidator
import com.telmetia.stingray.user.utility.NameValidator

/**
 * Fragment to show the Add/Edit/Invite screen
 */
class MyTeamDetailFragment2 : BaseMvvmFragment() {

    companion object {
        const val KEY_OPERATOR = "KEY_OPERATOR"

        /**
         * Operator may be null; it is stored in the arguments bundle under KEY_OPERATOR and later
         * given to setSelectedOperator, while fragmentHandler is set directly on the instance and
         * is not part of the arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            fragmentHandler: FragmentHandler,
            operator: Operator? = null
        ): MyTeamDetailFragment2 {
            val fragment = MyTeamDetailFragment2()
            fragment.arguments = bundleOf(KEY_OPERATOR to operator)
            fragment.fragmentHandler = fragmentHandler
            return fragment
        }
    }

    private var _binding: FragmentMyteamEditBinding? = null

    /**
     * Throws outside the window between onCreateView and onDestroyView, so only view callbacks and
     * observers may touch it.
     */
    private val binding get() = _binding!!

    /**
     * Built by a direct constructor call on first access, so each fragment instance gets its own
     * view model; first access must come after attachment because requireContext is used.
     */
    val addEditInviteViewModel: AddEditInviteViewModel2 by lazy {
        AddEditInviteViewModel2(
            MyTeamRepository2(),
            ResourceProvider(requireContext()),
            EmailValidator(),
            FieldValidator(),
            NameValidator(),
            AlAccountSettings.isOperator(),
            EngageApplication
        )
    }

    /**
     * Gives the base fragment the same lazily created view model the rest of this class uses.
     */
    override fun viewModel() = addEditInviteViewModel

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The second element of menuType is the menu resource to inflate; while menuType has no
        // value the menu stays empty until the observer on menuType rebuilds it.
        addEditInviteViewModel.menuType.value?.let {
            inflater.inflate(it.second, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyteamEditBinding.inflate(inflater)
        return _binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is told about the fragment's destruction separately from the view's
        // destruction in onDestroyView.
        addEditInviteViewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        addEditInviteViewModel.onViewDestroyed()
        // Cleared after notifying the view model so the destroyed view hierarchy is not held by
        // this fragment.
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Hides the keyboard before any item is handled, including items neither branch matches.
        hideKeyboard()
        when (item.itemId) {
            R.id.menuItemResend -> {
                addEditInviteViewModel.resendInvite(
                    isNetworkAvailable = NetworkUtility.isNetworkAvailable(requireContext())
                )
            }
            R.id.menuItemSave -> {
                // Sends unvalidated text and the spinner's selected position; checking is left to
                // the view model, which was built with the email, field and name validators.
                addEditInviteViewModel.onSaveClicked(
                    email = binding.myTeamEmail.text.toString(),
                    rolePosition = binding.myTeamTitlePickerId.selectedItemPosition,
                    firstName = binding.myTeamFirstNameId.text.toString(),
                    lastName = binding.myTeamLastNameId.text.toString(),
                    isNetworkAvailable = NetworkUtility.isNetworkAvailable(requireContext())
                )
            }
        }
        // The super result is returned even for handled items, so this method never reports
        // consumption itself.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Must run before getDetails at the end of this method so the view model knows which
        // operator, if any, it is working on.
        addEditInviteViewModel.setSelectedOperator(arguments)

        // All observers are registered before getDetails, so values it emits reach the views.
        with(addEditInviteViewModel) {

            title.observe(viewLifecycleOwner) {
                binding.uiMyTeamMyInformationId.setText(it)
            }

            // Each field has an editable and a read-only view, both observed; the view model's
            // state object decides which is shown, with isHidden mapping to GONE rather than
            // INVISIBLE.
            emailEdit.observe(viewLifecycleOwner) {
                binding.myTeamEmail.apply {
                    setText(it.first)
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            emailText.observe(viewLifecycleOwner) {
                binding.myTeamEmailText.apply {
                    text = it.first
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            // The emitted value is a string resource id, resolved here before highlighting the
            // email field.
            onEmailError.observe(viewLifecycleOwner) {
                highlightFieldOnError(binding.myTeamEmail, getString(it))
            }

            firstNameEdit.observe(viewLifecycleOwner) {
                binding.myTeamFirstNameId.apply {
                    setText(it.first)
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            firstNameText.observe(viewLifecycleOwner) {
                binding.myTeamFirstNameText.apply {
                    text = it.first
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            lastNameEdit.observe(viewLifecycleOwner) {
                binding.myTeamLastNameId.apply {
                    setText(it.first)
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            lastNameText.observe(viewLifecycleOwner) {
                binding.myTeamLastNameText.apply {
                    text = it.first
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            siteName.observe(viewLifecycleOwner) {
                binding.myTeamSite.text = it
            }

            // Every emission creates a new adapter, which replaces any selection, so the position
            // is applied separately by the spinnerSelection observer.
            roleTypeSpinner.observe(viewLifecycleOwner) { pair ->
                binding.myTeamTitlePickerId.apply {
                    isEnabled = pair.second.isEnabled
                    visibility = if (!pair.second.isHidden) View.VISIBLE else View.GONE

                    val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(
                        requireActivity(),
                        android.R.layout.simple_spinner_item,
                        pair.first
                    )
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                    this.adapter = adapter
                }
            }

            spinnerSelection.observe(viewLifecycleOwner) {
                binding.myTeamTitlePickerId.apply {
                    // A null position falls back to the first entry.
                    setSelection(it.first ?: 0)
                    isEnabled = it.second.isEnabled
                    visibility = if (!it.second.isHidden) View.VISIBLE else View.GONE
                }
            }

            expirationLayout.observe(viewLifecycleOwner) {
                binding.myTeamExpirationLayout.apply {
                    isEnabled = it.isEnabled
                    visibility = if (!it.isHidden) View.VISIBLE else View.GONE
                }
            }

            expirationText.observe(viewLifecycleOwner) {
                binding.myTeamExpirationId.text = it
            }

            // Toggles an in-layout progress overlay, separate from the setProgress and
            // dismissProgress calls driven by onProgress.
            onCustomProgress.observe(viewLifecycleOwner) {
                binding.progressBarLayout.progressBarParent.visibility = if (it) View.VISIBLE else View.GONE
            }

            menuType.observe(viewLifecycleOwner) {
                // Forces onCreateOptionsMenu to run again so the newly chosen menu resource is
                // inflated.
                requireActivity().invalidateOptionsMenu()
            }

            onShowSnack.observe(viewLifecycleOwner) {
                showSnackbar(it)
            }

            actionBar.observe(viewLifecycleOwner) {
                setupActionBar(true, it)
            }

            showRoleInfo.observe(viewLifecycleOwner) {
                // Replaces the main container and adds to the back stack, so pressing back returns
                // to this form.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.mainFragment, TeamRolesDetailFragment2.newInstance())
                    .addToBackStack(null)
                    .commit()
            }

            onProgress.observe(viewLifecycleOwner) {
                if (it) setProgress() else dismissProgress()
            }
        }

        binding.roleHelp.setOnClickListener {
            addEditInviteViewModel.onRoleHelpClicked()
        }

        // Last step, after arguments are passed and observers exist; the network state is sampled
        // once at this moment.
        addEditInviteViewModel.getDetails(NetworkUtility.isNetworkAvailable(requireContext()))
    }
}

/*
 * Drives the screen for adding a credential to a user: a spinner of credential functions, a text
 * field, and a save menu item. onViewCreated reads the user from the arguments and wires observers
 * on the view model before calling onGetViewReady. Save sends the typed text to onValidate, and
 * validationSuccess then triggers onAddCredential with the spinner position, stored bytes, network
 * state and user. Between onStart and onStop a local broadcast receiver sets the field hint and
 * captures credential bytes, and both confirmation dialogs return to the credential list.
 */
package com.telmetia.stingray.user.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.databinding.CredentialFragmentBinding
import com.telmetia.stingray.user.presentation.CredentialDetailViewModel
import org.koin.android.ext.android.inject

class CredentialDetailFragment2 : BaseDetailFragment() {

  private val viewModel by inject<CredentialDetailViewModel>()
  private var _binding: CredentialFragmentBinding? = null
  /**
   * Holds the bytes from the latest update broadcast; it stays null until one arrives, and null is
   * what onAddCredential receives if the user saves before then.
   */
  private var credentialValue: ByteArray? = null
  /**
   * Filled in onViewCreated from the arguments that newInstance sets.
   */
  private var user: User? = null

  /**
   * Each emission of popupMenuItems replaces the spinner's adapter and enables the spinner; it
   * dereferences _binding, so it must only run while the view exists.
   */
  private fun populateView(credentialFunctions: List<LookupModel>) {
    val spinnerAdapter = SpinnerLookUpModelAdapter(
      requireActivity(),
      android.R.layout.simple_spinner_item,
      credentialFunctions
    )
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
    _binding!!.spinnerCredentialFunction.apply {
      isEnabled = true
      adapter = spinnerAdapter
    }
  }

  /**
   * Both confirmation dialogs end here, returning to the credential list screen.
   */
  private fun popToCredentialList() {
    fragmentHandler.popTo(
      requireActivity(),
      CredentialListFragment2::class.java,
      FragmentHandler.POP_STRATEGY.EXCLUSIVE
    )
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.general_save_actions, menu)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, parent, savedInstanceState)
    // Needed for the save item from general_save_actions to appear.
    setHasOptionsMenu(true)

    _binding = CredentialFragmentBinding.inflate(inflater)
    return _binding!!.root
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModel.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewModel.onViewDestroyed()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.menuItemSave -> {
        // Only the typed text goes to validation; the actual add waits for validationSuccess in
        // onViewCreated.
        viewModel.onValidate(_binding!!.textCredentialValue.text.toString())
        true
      }
      else -> {
        super.onOptionsItemSelected(item)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // The receiver is registered here and removed in onStop, so broadcasts only reach it while the
    // fragment is started.
    val intentFilter = IntentFilter()
    intentFilter.addAction("connected.device.event")
    intentFilter.addAction("update.credential.event")
    LocalBroadcastManager.getInstance(requireContext())
      .registerReceiver(broadcastReceiver, intentFilter)
  }

  override fun onStop() {
    super.onStop()
    LocalBroadcastManager.getInstance(requireContext())
      .unregisterReceiver(broadcastReceiver)
    // This disconnect event is sent on every stop, after the receiver is gone.
    LocalBroadcastManager.getInstance(requireContext())
      .sendBroadcast(Intent("disconnect.device.event"))
  }

  private val broadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // Unknown actions are ignored; getByteArrayExtra yields null when the extra is absent, which
      // clears any earlier value.
      when (intent.action) {
        "connected.device.event" -> {
          _binding!!.textCredentialValue.setHint(R.string.ui_credentialEditValueHint)
        }
        "update.credential.event" -> {
          credentialValue = intent.getByteArrayExtra("key.credential.extra")
          // The raw credential is kept in memory only; the field shows a mask
          _binding!!.textCredentialValue.setText("****************")
        }
      }
    }
  }

  override fun registerBroadcasts() {
  }

  override fun unRegisterBroadcasts() {
  }

  override fun updateObject(context: Context) {
  }

  override fun validate(context: Context): Boolean {
    return true
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setHasOptionsMenu(true)
    // Stays null if no arguments or no user were supplied.
    user = arguments?.getParcelable(ARGUMENT_KEY_USER)

    // All observers use viewLifecycleOwner, so they stop with the view rather than the fragment.
    viewModel.popupMenuItems.observe(viewLifecycleOwner) {
      populateView(it)
    }
    viewModel.progress.observe(viewLifecycleOwner) {
      setProgress()
    }
    viewModel.failure.observe(viewLifecycleOwner) {
      showError(it)
    }
    // The add uses whatever spinner position is selected at the moment validation succeeds.
    viewModel.validationSuccess.observe(viewLifecycleOwner) {
      hideKeyboard()
      setProgress()
      viewModel.onAddCredential(
        _binding!!.spinnerCredentialFunction.selectedItemPosition,
        credentialValue,
        isNetworkAvailable(),
        user
      )
    }
    viewModel.showCredentialAlertMessage.observe(viewLifecycleOwner) {
      DialogUtility.showConfirmationDialog(requireActivity(),
        getString(R.string.generic_notice),
        it
      ) { _, _ ->
        popToCredentialList()
      }
    }
    viewModel.showAddCredentialMessage.observe(viewLifecycleOwner) {
      DialogUtility.showConfirmationDialog(requireActivity(),
        getString(R.string.ui_Add_Credential),
        getString(R.string.ui_credential_add_success)
      ) { _, _ -> popToCredentialList() }
    }
    // Called after every observer above is attached, so values it posts reach them.
    viewModel.onGetViewReady()
  }

  companion object {
    /**
     * Shared by newInstance, which writes the user, and onViewCreated, which reads it back.
     */
    private const val ARGUMENT_KEY_USER = "KEY_USER"

    @JvmStatic
    fun newInstance(fragmentHandler: FragmentHandler, user: User): CredentialDetailFragment2 =
      CredentialDetailFragment2().apply {
        this.fragmentHandler = fragmentHandler
        arguments = bundleOf(
          ARGUMENT_KEY_USER to user
        )
      }
  }
}

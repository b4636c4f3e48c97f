/*
 * A fragment that passes the save action to an injected ChangePasswordViewModel and turns the
 * model's LiveData events into local broadcasts or an error dialog. On save, it sends the email
 * text and the current network state to viewModel.changePassword. The model answers through
 * onInvalidEmail, onSetProgress, onDismissProgress, onSuccess and onFailure. Only an invalid email
 * is shown here; progress and results go out as "change.pass.*" broadcasts for whatever registers
 * for them. The binding is valid only between onCreateView and onDestroyView, where it is cleared
 * and the model is told through onViewDestroyed.
 */
package com.telmetia.stingray.auth.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telmetia.stingray.R
import com.telmetia.stingray.auth.presentation.ChangePasswordViewModel
import com.telmetia.stingray.common.content
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentChangePasswdBinding

import org.koin.android.ext.android.inject

class ChangePasswordFragment2 : BaseFragment() {

    private var _binding: FragmentChangePasswdBinding? = null
    /**
     * Koin resolves the model lazily, on first access in onViewCreated.
     */
    val viewModel: ChangePasswordViewModel by inject()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_changePasswordLabel))

        // Observing with viewLifecycleOwner removes these observers at onDestroyView, so a
        // recreated view does not add duplicates.
        viewModel.onInvalidEmail.observe(viewLifecycleOwner) {
            DialogUtility.showError(
                requireActivity(),
                getString(R.string.dialog_error_changePasswordTitle),
                getString(R.string.dialog_error_failureChangePasswordMessage)
            )
        }

        viewModel.onSetProgress.observe(viewLifecycleOwner) {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("change.pass.subscribe"))
        }

        viewModel.onDismissProgress.observe(viewLifecycleOwner) {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("change.pass.finish"))
        }

        viewModel.onSuccess.observe(viewLifecycleOwner) {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("change.pass.success"))
        }

        viewModel.onFailure.observe(viewLifecycleOwner) {
            Intent("change.pass.failure").apply {
                // The observed failure value travels as an extra, and receivers read it under this
                // key.
                this.putExtra("change.pass.failure.throwable.extra", it)
            }.also {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentChangePasswdBinding.inflate(inflater).run {
        _binding = this
        root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Called after the binding is cleared, so the model is told only once the view references
        // are gone.
        viewModel.onViewDestroyed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.general_save_actions, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sent for every selected item, before the id is checked, including items this fragment
        // passes to super.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("change.pass.close.drawer"))
        return when (item.itemId) {
            R.id.menuItemSave -> {
                hideKeyboard()
                // Makes the activity rebuild its options menu.
                requireActivity().invalidateOptionsMenu()
                // Network availability is sampled at click time and passed with the email; the
                // model decides which event to emit.
                viewModel.changePassword(
                    binding.registerEmailId.content(),
                    isNetworkAvailable()
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: FragmentChangePasswdBinding
        get() = _binding!!
}

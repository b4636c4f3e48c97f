/*
 * Lets the user edit three host settings of a Facility (lock Wi-Fi server address, websocket IP
 * server URL and CA server URL) and save them through HostConfigurationViewModel. newInstance
 * stores the facility and an active-account flag as arguments, and onViewCreated reads them back.
 * On save, the raw field texts go to the view model together with those two values. The view model
 * replies through observable events that drive progress, field errors and the final snackbar and
 * back navigation. A local "facility.updated.event" broadcast, received only while the fragment is
 * started, is also forwarded to the view model.
 */
package com.telmetia.stingray.device.ui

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
import com.google.android.material.snackbar.Snackbar
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.HostconfigurationFragmentBinding
import com.telmetia.stingray.device.presentation.HostConfigurationViewModel
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HostConfigurationFragment2 : BaseFragment() {

    /**
     * Null until onCreateView inflates it, so every `_binding!!` below relies on being called
     * after onCreateView.
     */
    private var _binding: HostconfigurationFragmentBinding? = null

    private var isActiveAccount = false

    /**
     * Assigned only in onViewCreated, so a save click before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var facility: Facility

    /**
     * Reacts only to "facility.updated.event" and forwards the optional exception in
     * "key.exception.extra". A missing bundle, a missing extra or a serializable that is not an
     * Exception are all passed as null.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("facility.updated.event" == intent.action) {
                var ex: Exception? = null
                val bundle = intent.extras
                if (bundle != null) {
                    val serializableEx = bundle.getSerializable("key.exception.extra")
                    ex = if (serializableEx is Exception) serializableEx else null
                }
                viewModel.onFacilityUpdated(ex)
            }
        }
    }

    /**
     * Lazily injected on first use, which needs an attached fragment. The host activity must
     * implement both SitesListener and TokenListener, or the casts throw ClassCastException.
     */
    private val sitesListManager: SitesListManager by inject {
        parametersOf(
            requireActivity() as SitesController.SitesListener,
            requireActivity() as SitesController.TokenListener
        )
    }

    /**
     * First accessed in onViewCreated or by the receiver, which in turn creates sitesListManager.
     */
    private val viewModel: HostConfigurationViewModel by inject {
        parametersOf(
            sitesListManager
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.general_save_actions, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the save item never appears.
        setHasOptionsMenu(true)
        _binding = HostconfigurationFragmentBinding.inflate(inflater)
        return requireNotNull(_binding).root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        hideKeyboard()
        when (item.itemId) {
            R.id.menuItemSave -> {
                val lockServerAddress = _binding!!.editLockWifiServer.text.toString()
                val websocketIpServerUrl = _binding!!.editWebsocketIpServerUrl.text.toString()
                val caServerUrl = _binding!!.editCaServerUrl.text.toString()

                viewModel.onMenuSaveClick(
                    lockServerAddress,
                    websocketIpServerUrl,
                    caServerUrl,
                    facility,
                    isActiveAccount
                )

                return true
            }
            android.R.id.home -> {
                // Pops immediately, so the previous fragment is shown before this handler returns.
                requireActivity().supportFragmentManager.popBackStackImmediate()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("facility.updated.event")
        // Registration is paired with onStop, so updates broadcast while the fragment is stopped
        // are not delivered to this receiver.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key give false rather than throwing.
        isActiveAccount = arguments?.getBoolean("KEY_ACCOUNT_IS_ACTIVE") == true

        // Falls back to an empty Facility, so the fields are filled from its default values.
        facility = arguments?.getParcelable<Facility>("key.facility.extra")
            ?: Facility()

        with(viewModel) {
            progress.observe(viewLifecycleOwner) {
                setProgress()
            }

            failure.observe(viewLifecycleOwner) {
                showError(it)
            }

            // Handles a successful save: it hides progress, shows the saved message and leaves the
            // screen via the back stack.
            facilityUpdated.observe(viewLifecycleOwner) {
                dismissProgress()
                SnackbarUtility.showMessage(
                    requireActivity(),
                    this@HostConfigurationFragment2.view,
                    -1,
                    R.string.ui_hostConfigSaved,
                    Snackbar.LENGTH_SHORT
                )
                requireActivity().supportFragmentManager.popBackStack()
            }

            // The dialog's button closes the whole host activity, not just this fragment.
            finishActivity.observe(viewLifecycleOwner) {
                DialogUtility.showError(
                    context,
                    getString(R.string.generic_error),
                    getString(R.string.ui_permission_error)
                ) { _, _ ->
                    requireActivity().finish()
                }
            }

            // The title and field contents are set only when this event fires, not directly in
            // onViewCreated.
            setupView.observe(viewLifecycleOwner) {
                setupActionBar(true, getString(R.string.ui_hostSettings))
                with(_binding!!) {
                    editLockWifiServer.setText(facility.defaultHostAddress)
                    editWebsocketIpServerUrl.setText(facility.websocketIPServerURL)
                    editCaServerUrl.setText(facility.certificateAuthorityHost)
                }
            }

            // Each error event sets a message on its TextInputLayout, and the matching valid event
            // clears it with an empty message. The server name field alone has three distinct
            // error texts (empty, bad protocol, bad address).
            with(_binding!!) {
                val textInputLayoutServerName = textInputLayoutEditLockWifiServer

                emptyServerName.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutServerName, true,
                        getString(R.string.ui_requiredText)
                    )
                }

                invalidServerName.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutServerName, true,
                        getString(R.string.ui_invalidHostAddressProtocol)
                    )
                }

                invalidServerNameIp.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutServerName, true,
                        getString(R.string.ui_invalidHostAddress)
                    )
                }

                validServerName.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(textInputLayoutServerName, false, "")
                }

                val textInputLayoutWebsocketIp = textInputLayoutEditWebsocketIpServerUrl

                invalidWebSocketIp.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutWebsocketIp,
                        true,
                        getString(R.string.error_invalidIpServerUrlFormat)
                    )
                }

                validWebSocketIp.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutWebsocketIp,
                        false,
                        ""
                    )
                }

                val textInputLayoutCaServerUrl = textInputLayoutEditCaServerUrl

                invalidServerUrl.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(
                        textInputLayoutCaServerUrl, true,
                        getString(R.string.error_invalidCaServerUrlFormat)
                    )
                }

                validServerUrl.observe(viewLifecycleOwner) {
                    toggleTextInputLayoutError(textInputLayoutCaServerUrl, false, "")
                }
            }

            // Called last, so every observer above is already attached when it runs and any event
            // it triggers right away reaches this screen.
            onVerifyPermissions()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isActiveAccount: Boolean, facility: Facility) =
            HostConfigurationFragment2().apply {
                // Keys must match those read in onViewCreated, since a mismatch silently yields
                // false and a default Facility.
                arguments = bundleOf(
                    "KEY_ACCOUNT_IS_ACTIVE" to isActiveAccount,
                    "key.facility.extra" to facility
                )
            }
    }
}

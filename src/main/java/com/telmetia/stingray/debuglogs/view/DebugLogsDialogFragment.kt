/*
 * Runs the debug-log fetch for one device in a dialog and keeps it in step with the phone's Wi-Fi
 * and cellular networks. onCreate builds the view model with a repository rooted at the app's
 * files directory and the "slNo" argument, and gives it the device. onCreateView then registers a
 * network callback and the view model's LiveData observers, and onViewCreated starts the fetch.
 * The cancelling and restart flags carry state from those observers to onLost and onDestroy.
 * onDestroy releases the network binding and the callback, emits the restart flag and clears the
 * view model store.
 */
package com.telmetia.stingray.debuglogs.view

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.databinding.DebugLogsDlogLayoutBinding
import com.telmetia.stingray.debuglogs.repository.DebugLogsRepositoryImpl
import com.telmetia.stingray.debuglogs.viewmodel.DebugLogsViewModel
import com.telmetia.stingray.debuglogs.viewmodel.DebugLogsViewModelFactory
import com.telmetia.stingray.device.domain.DeviceSettingsController

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class DebugLogsDialogFragment : DialogFragment() {

    lateinit var debugViewModel: DebugLogsViewModel
    lateinit var connectivityManager: ConnectivityManager
    lateinit var callback: ConnectivityManager.NetworkCallback
    lateinit var wifiManager: WifiManager
    /**
     * Gets one value, the restart flag, in onDestroy; a PublishSubject only delivers to
     * subscribers present at that moment.
     */
    val dLogCompletableSubjectWithRestart = PublishSubject.create<Boolean>()

    /**
     * Set only when the internet check fails and the dialog closes; the next onLost passes it on
     * as true and resets it.
     */
    var cancelling = false
    /**
     * Set only by the restart request; onDestroy emits it, and it is false for every other close.
     */
    var restart: Boolean = false

    val compositeDisposable = CompositeDisposable()

    var binding: DebugLogsDlogLayoutBinding? = null

    lateinit var currentBleDevice: AlBleDevice

    /**
     * Matches by substring, so quotes around the SSID don't matter: an SSID of "\"Lock-12\"" and a
     * device name of "Lock-12" give true.
     */
    fun isConnectedToLock(): Boolean {
        val wifiInfo = wifiManager.connectionInfo
        val currentSSID = wifiInfo.ssid

        return currentSSID.contains(currentBleDevice.name)
    }

    fun isInternetConnectionAvailable(): Boolean {
        // If mobile data is available there is no
        // problem with getting the logs. We want
        // to prioritize this over wifi connectivity.
        if (NetworkUtility.isMobileDataAvailable(context)) {
            // Mobile data wins even while Wi-Fi is joined to the device's own network.
            return true
        }
        if (NetworkUtility.isNetworkAvailable(requireContext())) {
            // Any other network counts only when the Wi-Fi SSID doesn't contain the device name.
            return !isConnectedToLock()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppCompatAlertDialogStyle)
        val safeArgs = arguments
        val application = requireActivity().application
        val directory = "${this.requireContext().filesDir.absolutePath}/"
        // With no arguments or no "slNo" key, toString() on null gives the text "null", which goes
        // to the repository.
        val slNo = safeArgs?.getString("slNo").toString()
        // The view model is scoped to this fragment's ViewModelStore, which onDestroy clears.
        debugViewModel = ViewModelProviders.of(
            this,
            DebugLogsViewModelFactory(
                application, DebugLogsRepositoryImpl(directory, slNo)
            )
        ).get(DebugLogsViewModel::class.java)

        // Must be set before any internet check, since isConnectedToLock reads it.
        wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // A dialog the framework recreates after a rotation has no device assigned, so it takes
        // the settings screen's current device, as the screens that show it do.
        if (!::currentBleDevice.isInitialized) {
            currentBleDevice = DeviceSettingsController.getInstance().currBleDevice
        }
        // The view model has its device before onViewCreated calls fetchLogs.
        debugViewModel.currentBleDevice = currentBleDevice
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DebugLogsDlogLayoutBinding.inflate(inflater)
        binding?.apply {
            this.viewmodel = debugViewModel
            this.lifecycleOwner = this@DebugLogsDialogFragment
        }
        // Network callback
        callback =
            object : ConnectivityManager.NetworkCallback() {


                // The callback's onAvailable only moves the step on when the internet check passes
                // and the view model isn't paused.
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    if (isInternetConnectionAvailable()) {
                        if(!debugViewModel.isPaused) {
                            debugViewModel.processCurrentState(true)
                        }
                    }
                }

                // The network has been disconnected
                override fun onLost(network: Network) {
                    super.onLost(network)
                    // Only a loss that follows a failed internet check is forwarded; other losses
                    // are ignored.
                    if (cancelling) {
                        debugViewModel.processCurrentState(cancelling)
                        cancelling = false
                    }
                }
            }

        // Adding both transports makes the request match a network that has either one.
        val networkRequest =
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
        connectivityManager =
            (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivityManager.registerNetworkCallback(networkRequest, callback)
        debugViewModel.unbindProcessToNetworkLVData.observe(viewLifecycleOwner, {
            // Passing null clears the process binding, so traffic uses the default network again.
            connectivityManager.bindProcessToNetwork(null)
        })
        // The phone is to be put back on a network with internet: the Wi-Fi settings open, and
        // onResume carries the step on when the user comes back.
        debugViewModel.initiateReconnect.observe(viewLifecycleOwner, {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        })
        debugViewModel.cancelLVData.observe(viewLifecycleOwner, {
            dismiss()
        })

        debugViewModel.restartProcessLVData.observe(viewLifecycleOwner, {
            // Set before dismiss so onDestroy emits true.
            restart = true
            dismiss()
        })
        // The view model asks for an internet check for its current step: with internet the step
        // goes on, without it the dialog is closed.
        debugViewModel.internetCheckLVData.observe(viewLifecycleOwner, {
            val internetAvailable = isInternetConnectionAvailable()
            if (internetAvailable) {
                debugViewModel.processCurrentState(true)
            } else if (!debugViewModel.isPaused) {
                // The toast and dismiss are skipped once the view is gone or the fragment is
                // leaving.
                if (binding == null || this.isDetached || this.isRemoving) {
                    return@observe
                }
                Toast.makeText(
                    requireContext(),
                    getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
                // Set before dismiss so the onLost that follows passes the cancellation to the
                // view model.
                cancelling = true
                dismiss()
            }
        })

        debugViewModel.titleTextLVData.observe(viewLifecycleOwner, {
            binding?.titleText?.setText(it)
        })

        debugViewModel.msgTextLVData.observe(viewLifecycleOwner, {
            binding?.descMsgText?.setText(it)
        })

        // binding was assigned above, so it is not null here.
        return binding!!.root
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        // Drops any process network binding before the restart flag is emitted. A recreated dialog
        // dropped before its view was made registered nothing and has nothing to release.
        if (::connectivityManager.isInitialized) {
            connectivityManager.bindProcessToNetwork(null)
        }
        // Emitted after the process binding is dropped, so a subscriber that restarts the fetch
        // finds no binding left.
        dLogCompletableSubjectWithRestart.onNext(restart)
        if (::connectivityManager.isInitialized) {
            connectivityManager.unregisterNetworkCallback(callback)
        }
        // Clearing the store clears the view model together with the dialog.
        viewModelStore.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Lets the view model mark itself paused; the network and internet-check handlers check
        // that flag before moving a step on.
        debugViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The check is repeated on each resume, for example when the user comes back from the
        // Wi-Fi settings.
        debugViewModel.onResume(isInternetConnectionAvailable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // By the time the fetch starts, onCreateView has already registered the observers for the
        // fetch's LiveData.
        debugViewModel.fetchLogs()
        val wifiManager =
            requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val currentId = wifiManager.connectionInfo.ssid.replace("\"", "")
    }

}

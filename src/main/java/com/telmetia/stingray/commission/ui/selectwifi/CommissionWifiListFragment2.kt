/*
 * Shows the Wi-Fi networks seen by a device scan as one page of a commissioning wizard and turns
 * the user's pick into a wizard step. Scan results come from CommissionWifiListManager through the
 * IWifiController callbacks and go to the view model, whose displayData feeds the list adapter.
 * Taps and context-menu choices go back to the view model. It answers with navigation events that
 * the fragment forwards to the WizardRefreshHandler given in onPageDisplayed. Until that call the
 * handler is null, so those events do nothing.
 */
package com.telmetia.stingray.commission.ui.selectwifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.blecore.data.WifiData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionWifiListFragmentBinding
import com.telmetia.stingray.device.domain.IWifiController
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionWifiListFragment2 : BaseFragment(), IWifiController, IWizardPage {

  private var _binding: CommissionWifiListFragmentBinding? = null
  val viewModel by inject<CommissionWifiListViewModel>()
  private val commissionWifiListManager by inject<CommissionWifiListManager>()
  private var wizardRefreshHandler: WizardRefreshHandler? = null

  /**
   * Built on first use because requireContext() needs an attached fragment. The map keys 1 to 4
   * pick the bar icon for a network's signal level. Tap and long-tap callbacks pass the row's
   * WifiData straight to the view model.
   */
  private val commissionWifiListAdapter by lazy {
    CommissionWifiListAdapter2(
        mapOf(
            1 to ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.ic_signal_wifi_1_bar_black_36dp,
                null
            ),
            2 to ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.ic_signal_wifi_2_bar_black_36dp,
                null
            ),
            3 to ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.ic_signal_wifi_3_bar_black_36dp,
                null
            ),
            4 to ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.ic_signal_wifi_4_bar_black_36dp,
                null
            )
        ),
        { wifiData ->
          viewModel.onItemClicked(wifiData)
        }, { wifiData ->
          viewModel.onLongItemClicked(wifiData)
        }
    )
  }

  override fun canGoNext(): Boolean {
    return viewModel.isCurrentDeviceNotKrill()
  }

  override fun onViewCreated(
      view: View?,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
    // _binding is cleared.
    viewModel.displayData.observe(viewLifecycleOwner) {
      commissionWifiListAdapter.submitList(it)
    }
    viewModel.goNextToProgress.observe(viewLifecycleOwner) {
      wizardRefreshHandler?.onWorkDoneGoNext(null)
    }
    viewModel.goNextToEditWiFi.observe(viewLifecycleOwner) {
      // The edit-Wi-Fi path sends the scanned network under "wifiData" with
      // openSavedNetworkSelected false.
      val bundle = bundleOf(
          "wifiData" to it,
          "openSavedNetworkSelected" to false
      )
      wizardRefreshHandler?.onWorkDoneGoNext(bundle)
    }
    viewModel.goNextToIpConfig.observe(viewLifecycleOwner) {
      // The IP-config path sends the view model's builder under "wifiDataBuilder" with
      // openSavedNetworkSelected true.
      val bundle = bundleOf(
          "wifiDataBuilder" to it,
          "openSavedNetworkSelected" to true
      )
      wizardRefreshHandler?.onWorkDoneGoNext(bundle)
    }
    viewModel.showError.observe(viewLifecycleOwner) {
      DialogUtility.showError(
          context,
          getString(R.string.generic_error),
          getString(it)
      )
    }
    viewModel.refreshHandler.observe(viewLifecycleOwner) {
      wizardRefreshHandler?.refresh()
    }

    // A pull-to-refresh starts a new scan. The spinner is turned off only in onWifiScanResults.
    with(binding) {
      swiperefresh.setSwipeableChildren(R.id.wifiList)
      swiperefresh.isEnabled = true
      swiperefresh.isRefreshing = false
      swiperefresh.setOnRefreshListener {
        commissionWifiListManager.getAvailableNetworks()
      }

      wifiList.adapter = commissionWifiListAdapter
    }

    // The fragment registers as listener before the first scan request, so it is already listening
    // when results come back.
    commissionWifiListManager.register(this)
    commissionWifiListManager.getAvailableNetworks()
  }

  /**
   * Between onPause and onResume, manager callbacks do not reach this fragment.
   */
  override fun onPause() {
    super.onPause()
    commissionWifiListManager.unregister(this)
  }

  override fun onResume() {
    super.onResume()
    commissionWifiListManager.register(this)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    _binding = CommissionWifiListFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  /**
   * Only valid from onCreateView until onDestroyView. Outside that window the !! throws.
   */
  private val binding get() = _binding!!

  /**
   * Integer error codes are passed on only while the fragment is attached to its activity.
   */
  override fun onError(errorCode: Int) {
    if (isAdded) {
      viewModel.onError(errorCode)
    }
  }

  /**
   * BLE exceptions are ignored here. Only integer codes reach the view model.
   */
  override fun onError(error: BleException) {
    // no operation
  }

  override fun onWifiControllerRead() {
    // no operation
  }

  override fun onWifiControllerWrite() {
    // no operation
  }

  /**
   * Touches binding, so it relies on results arriving while the view exists.
   */
  override fun onWifiScanResults(results: List<WifiData>) {
    binding.swiperefresh.isRefreshing = false
    viewModel.onProcessWiFiResults(results)
  }

  /**
   * Returns true for every item id, so the menu event is always consumed here.
   */
  override fun onContextItemSelected(item: MenuItem): Boolean {
    viewModel.onContextItemSelected(item.itemId)
    return true
  }

  override fun onPageDisplayed(refreshHandler: WizardRefreshHandler?) {
    this.wizardRefreshHandler = refreshHandler
  }

  /**
   * Skip is offered only when the fragment is attached and the view model says the device is not
   * Krill. Otherwise the title is null.
   */
  override fun rightButtonTitle(): String? {
    return if (isAdded && viewModel.isCurrentDeviceNotKrill()) {
      getString(R.string.ui_wizardSkip)
    } else {
      null
    }
  }

  override fun leftButtonTitle(): String? {
    return if (isAdded && canGoPrevious()) {
      getString(R.string.ui_wizardBack)
    } else {
      null
    }
  }

  override fun canGoPrevious(): Boolean = viewModel.canGoPrevious()

  override fun validate(): Boolean = true

  override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
    viewModel.doWorkBeforeGoingBack(wizardRefreshHandler)
  }

  /**
   * Both a null bundle and a missing key give false. For example, {"reenter_wifi_selected": true}
   * gives true.
   */
  override fun updateData(wizardData: Bundle?) {
    val selectFromEditWifi = wizardData?.containsKey("reenter_wifi_selected") == true &&
        wizardData.getBoolean("reenter_wifi_selected")
    viewModel.onSetReEnterWifi(selectFromEditWifi)
  }

  /**
   * Clears the view model's builder, then advances at once with no bundle.
   */
  override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    viewModel.onResetDataBuilder()
    wizardRefreshHandler?.onWorkDoneGoNext(null)
  }

  companion object {
    @JvmStatic
    fun newInstance(@LayoutRes layoutId: Int): Fragment {
      val fragment = CommissionWifiListFragment2()
      fragment.arguments = bundleOf("layoutId" to layoutId)
      return fragment
    }
  }
}

/*
 * Shows a list of device types as one wizard page, passing every user action to the injected view
 * model and reacting to the events it emits. A click on a row sends the item and the wizard type
 * from the fragment arguments to the view model. The view model's events then do one of several
 * things: store the chosen device tags in the arguments and advance the wizard, pop the back
 * stack, set a fragment result that closes the commission flow, or send a local broadcast with the
 * selection. All observers are registered in onViewCreated before onGetViewReady starts the view
 * model.
 */
package com.telmetia.stingray.commission.ui.selectdevicetype

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.LayoutDeviceTypesBinding
import com.telmetia.stingray.device.ui.DeviceTypesListAdapter2
import org.koin.android.ext.android.inject

class SelectDeviceTypesFragment2 : BaseFragment(), IWizardPage {

  val viewModel by inject<SelectDeviceTypesViewModel>()
  private var _binding: LayoutDeviceTypesBinding? = null

  /**
   * Falls back to an empty string when there are no arguments or no "wizard_type" entry, so the
   * view model always gets a non-null type.
   */
  val wizardType: String
    get() = arguments?.getString("wizard_type") ?: ""

  /**
   * The adapter is built before any view exists, but the click lambda reads wizardType only when a
   * row is clicked, so a bundle set later by updateData is honoured.
   */
  private val listReaderListAdapter =
    DeviceTypesListAdapter2 {
      viewModel.onItemClicked(it, wizardType)
    }

  companion object {
    @JvmStatic
    fun newInstance(args: Bundle): Fragment {
      val fragment = SelectDeviceTypesFragment2()
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    setupActionBar(false, null)
    // The binding lives only from here until onDestroyView clears it.
    _binding = LayoutDeviceTypesBinding.inflate(inflater)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onPageDisplayed(handler: WizardRefreshHandler) {
    // Only the presence of the linking-mode key is checked, not its value, so a key stored as
    // false still yields true.
    viewModel.onPageDisplayed(
      handler,
      arguments?.containsKey("key_is_gateway_in_linking_mode") ?: false
    )
  }

  /**
   * Next is never enabled from this page; advancing happens only through the goNext event observed
   * below.
   */
  override fun validate(): Boolean {
    return false
  }

  override fun canGoNext(): Boolean {
    return false
  }

  override fun canGoPrevious(): Boolean {
    return true
  }

  override fun leftButtonTitle(): String? {
    return if (isAdded) {
      getString(R.string.ui_wizardBack)
    } else {
      null
    }
  }

  override fun rightButtonTitle(): Nothing? {
    return null
  }

  override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {}

  override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
    // Tells the view model whether the host activity is CommissionActivity2.
    viewModel.doWorkBeforeGoingBack(wizardType, requireActivity() is CommissionActivity2)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.listDeviceTypes.adapter = listReaderListAdapter
    binding.listDeviceTypes.addItemDecoration(
      DividerItemDecoration(requireActivity(), R.drawable.divider_wizard_list)
    )

    // observers
    viewModel.displayData.observe(viewLifecycleOwner) {
      listReaderListAdapter.submitList(it)
    }

    viewModel.updateBundle.observe(viewLifecycleOwner) {
      // The tags are written into the arguments before the view model is notified, so a later
      // goNext hands them on through onWorkDoneGoNext(arguments).
      arguments?.putString("selected_device", it.deviceTags)
      viewModel.onBundleUpdated(getDeviceDisplayName(it.deviceName))
    }

    viewModel.goNext.observe(viewLifecycleOwner) {
      it.onWorkDoneGoNext(arguments)
    }

    viewModel.goBack.observe(viewLifecycleOwner) {
      requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    viewModel.closeCommissionFlow.observe(viewLifecycleOwner) {
      // Reports the commission as not completed (extra false) to whatever listens for this key on
      // the activity's fragment manager.
      requireActivity().supportFragmentManager.setFragmentResult(
        "commission.complete.key",
        bundleOf("commission.complete.extra" to false)
      )
    }

    viewModel.deviceTypeSelected.observe(viewLifecycleOwner) {
      val intent = Intent("commission.select.device.type.event")
      intent.putExtra("commission.key.device.name.extra", it.deviceTags)
      intent.putExtra(
        "commission.key.device.display.name.extra",
        getDeviceDisplayName(it.deviceName)
      )
      LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    // start below
    viewModel.onGetViewReady(wizardType)
  }

  /**
   * Replaces the whole bundle; wizardType and the linking-mode check read from the new one
   * afterwards.
   */
  override fun updateData(args: Bundle?) {
    arguments = args
  }

  /**
   * Throws a NullPointerException if used before onCreateView or after onDestroyView.
   */
  private val binding: LayoutDeviceTypesBinding
    get() = _binding!!
}

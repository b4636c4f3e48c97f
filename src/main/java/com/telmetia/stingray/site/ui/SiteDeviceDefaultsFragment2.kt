/*
 * Shows a tabbed screen of site-wide device default settings, with one tab per device type, and
 * saves them from the options menu. When the view is created it builds the tab fragments, passes
 * them to SiteDeviceDefaultsViewModel and shows a progress overlay until onGetSiteDefaultSettings
 * fires. That event wires the pager from the view model's sorted fragment map and rebuilds the
 * menu from menuResId. Events from the view model for saving, commissioning, no changes and errors
 * drive snackbars, dialogs, back-stack pops and a fragment result.
 */
package com.telmetia.stingray.site.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.snackbar.Snackbar
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.ViewPagerAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.SiteDefaultsFragmentBinding
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import com.telmetia.stingray.site.ui.tab.SettingsCTETypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsControlTypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsLeTypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsNdeTypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsRmRuTypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsTopazTypeFragment
import com.telmetia.stingray.site.ui.tab.SettingsXe360TypeFragment
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.webtransport.exception.WebException
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class SiteDeviceDefaultsFragment2 : BaseDetailFragment() {
    private val viewModel: SiteDeviceDefaultsViewModel by viewModel()
    private val alSiteSettingsUtility: AlSiteSettingsUtility by inject()

    // Read from the arguments, which the system keeps when it recreates this fragment.
    private val account: Account get() = requireArguments().getParcelable("KEY_ACCOUNT")!!
    /**
     * The non-null assertion throws if the fragment was not built through newInstance, because the
     * key is then absent.
     */
    private val facilityId: String get() = requireArguments().getString("KEY_FACILITY_ID")!!
    /**
     * A null value means the screen is not commissioning, which onOptionsItemSelected passes to
     * the save call.
     */
    private val deviceType: String? get() = requireArguments().getString("KEY_DEVICE_TYPE")
    private var _binding: SiteDefaultsFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window and this getter would throw.
     */
    private val binding get() = _binding!!

    companion object {
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            account: Account, facilityId: String, deviceType: String? = null
        ): Fragment {
            // account, facilityId and deviceType are set only here, so the fragment must be built
            // through newInstance before its view is created.
            val fragment = SiteDeviceDefaultsFragment2()
            fragment.arguments = bundleOf(
                "KEY_ACCOUNT" to account,
                "KEY_FACILITY_ID" to facilityId,
                "KEY_DEVICE_TYPE" to deviceType
            )
            return fragment
        }
    }

    /**
     * Always reports valid, and updateObject does nothing; saving here runs through
     * onMenuSaveClicked on the view model.
     */
    override fun validate(context: Context?): Boolean {
        return true
    }

    override fun updateObject(context: Context?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Without this call onCreateOptionsMenu is not invoked, so the save item could never
        // appear.
        setHasOptionsMenu(true)
        _binding = SiteDefaultsFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays visible until the onGetSiteDefaultSettings observer hides it.
        binding.progressBarLayout.progressBarParent.visibility = View.VISIBLE

        // New tab fragments are created each time the view is created. mutableMapOf keeps
        // insertion order, and the pager uses the view model's sortedMapOfFragments, so the final
        // tab order comes from the view model.
        viewModel.onViewReady(
            CompositeDisposable(),
            account,
            EngageApplication.getRole(),
            deviceType,
            mutableMapOf<Fragment, String>(
                Pair(
                    SettingsControlTypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_control)
                ), Pair(
                    SettingsCTETypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_cte)
                ), Pair(
                    SettingsLeTypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_le)
                ), Pair(
                    SettingsNdeTypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_nde)
                ), Pair(
                    SettingsRmRuTypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_rmru)
                ), Pair(
                    SettingsXe360TypeFragment.newInstance(account, facilityId),
                    getString(R.string.tab_title_xe360)
                )
            ).apply {
                // Topaz is added only for accounts that are not engage-managed, so the map holds
                // seven tabs in that case and six otherwise.
                if (!account.engageManaged) {
                    put(
                        SettingsTopazTypeFragment.newInstance(account, facilityId),
                        getString(R.string.tab_title_topaz)
                    )
                }
            },
            isNetworkAvailable()

        )

        // invalidateOptionsMenu must run after the settings load so that onCreateOptionsMenu sees
        // the menuResId the view model now holds.
        viewModel.onGetSiteDefaultSettings.observe(viewLifecycleOwner) {
            binding.progressBarLayout.progressBarParent.visibility = View.GONE
            configViewPager()
            requireActivity().invalidateOptionsMenu()
        }


        // Shows the exception's message under the generic error title.
        viewModel.onThrowGenericException.observe(viewLifecycleOwner) {
            (it as Exception).let { error ->
                DialogUtility.showError(
                    requireActivity(), getString(R.string.generic_error), error.message
                )
            }
        }

        viewModel.onThrowWebException.observe(viewLifecycleOwner) {
            DialogUtility.showException(requireActivity(), it as WebException)
        }

        // Runs when a normal save finishes: the snackbar anchors on the parent of this fragment's
        // view, then the screen is popped.
        viewModel.onDismissProgress.observe(viewLifecycleOwner) {
            dismissProgress()
            showSnackSuccess(this@SiteDeviceDefaultsFragment2.view?.parent as View)
            requireActivity().supportFragmentManager.popBackStack()
        }

        // Visibility depends on a per-facility dismissed flag kept by alSiteSettingsUtility, which
        // the card's click listener sets.
        viewModel.onInflateStaticAlertView.observe(viewLifecycleOwner) {
            binding.containerCardAlert.visibility =
                if (!alSiteSettingsUtility.isSiteDeviceSettingsStaticAlertDismissed(facilityId)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        viewModel.onHideAlertView.observe(viewLifecycleOwner) {
            binding.containerCardAlert.visibility = View.GONE
        }

        // Runs when a commissioning save finishes. The snackbar anchors on the activity's content
        // root, and an empty result under this key tells any listener that the defaults were
        // saved.
        viewModel.onCommissionFlow.observe(viewLifecycleOwner) {
            dismissProgress()
            showSnackSuccess(requireActivity().findViewById<View>(android.R.id.content)!!)
            requireActivity().supportFragmentManager.popBackStack()
            setFragmentResult(
                "commission.site.default.device.settings.saved.key", Bundle()
            )
        }

        viewModel.onShowProgress.observe(viewLifecycleOwner) {
            setProgress()
        }


        // The view model reports that nothing changed, so the screen is closed without saving.
        viewModel.onNoChanges.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                requireActivity(),
                this@SiteDeviceDefaultsFragment2.view?.parent as View?,
                -1,
                R.string.ui_noSettingsChanged,
                Snackbar.LENGTH_SHORT
            )
            requireActivity().supportFragmentManager.popBackStack()
        }

        setupActionBar(true, getString(R.string.ui_deviceSettings))

        // Persisting the flag for this facility keeps the card hidden on later visits, as the
        // onInflateStaticAlertView observer reads it.
        binding.containerCardAlert.setOnClickListener {
            alSiteSettingsUtility.setSiteDeviceSettingsStaticAlertDismissed(facilityId, true)
            viewModel.onHideAlertView()
        }
    }

    /**
     * Nothing is inflated while menuResId has no value, so before the settings load the menu stays
     * empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        viewModel.menuResId.value?.let { inflater.inflate(it, menu) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Home pops the back stack only when the host is MainActivity; in any other host it
            // falls through to super.
            item.itemId == android.R.id.home && requireActivity() is MainActivity -> {
                requireActivity().supportFragmentManager.popBackStack()
                return true
            }

            // isCommissioning is true only when newInstance received a deviceType.
            item.itemId == R.id.menuItemSave -> {
                viewModel.onMenuSaveClicked(
                    isOnline = isNetworkAvailable(),
                    isCommissioning = deviceType != null
                )
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun registerBroadcasts() {

    }

    override fun unRegisterBroadcasts() {

    }


    /**
     * The view model gets separate calls for the end of the view and the end of the fragment,
     * since the view can be destroyed and recreated in between.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
        // Cleared after the view model call so the fragment holds no views once they are
        // destroyed.
        _binding = null
    }

    private fun showSnackSuccess(view: View) {
        SnackbarUtility.showMessage(
            requireActivity(), view, -1, R.string.ui_siteDefaultSettingsSaved, Snackbar.LENGTH_LONG
        )
    }

    /**
     * The adapter uses childFragmentManager, so the tab fragments are nested inside this one.
     */
    private fun configViewPager() {
        binding.apply {
            val adapter = ViewPagerAdapter(childFragmentManager).apply {
                viewModel.sortedMapOfFragments.forEach { (fragment, title) -> addFragment(fragment, title) }
            }

            // Setting the limit to the tab count keeps every tab alive; with seven tabs it is 7,
            // so the tabs' state persists while the user swipes.
            deviceSettingsViewPager.offscreenPageLimit =
                viewModel.sortedMapOfFragments.size
            deviceSettingsViewPager.adapter = adapter
            deviceTypeTabs.setupWithViewPager(deviceSettingsViewPager)
            // Opens on the tab the view model selects, which can follow the deviceType passed in.
            deviceSettingsViewPager.setCurrentItem(viewModel.currentDevicePosition)
        }
    }

}

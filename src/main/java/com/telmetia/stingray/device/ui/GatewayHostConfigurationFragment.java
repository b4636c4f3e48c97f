/*
 * Hosts two child gateway configuration screens, RSI and IP, as tabs in a view pager, and answers
 * validation and config requests by delegating to the child on the current tab. onAttach restores
 * the config and permission flag if needed, builds both children with them and registers for save
 * callbacks, which onDetach removes. onViewCreated opens the tab that matches the config's linking
 * mode. The permission flag decides which options menu is shown, and a finished save dismisses the
 * host activity's progress indicator.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.ViewPagerAdapter;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.databinding.GatewayHostConfigBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.google.android.material.tabs.TabLayout;


public class GatewayHostConfigurationFragment extends BaseFragment implements IGatewayConfigurable, DeviceSettingsController.SaveListener {

    public GatewayConfigData gatewayConfigData;
    public boolean hasPermission;

    public GatewayRsiConfigurationFragment gatewayRsiConfigurationFragment;
    public GatewayIpConfigurationFragment gatewayIpConfigurationFragment;
    public ViewPagerAdapter viewPagerAdapter;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;

    /**
     * Bundle keys shared by getInstance and onAttach.
     */
    private static final String CONFIG_EXTRA = "configExtra";
    private static final String PERMISSION_EXTRA = "hasPermission";

    /**
     * Fields are set directly and also kept in the arguments, from which a fragment the framework
     * makes again takes them in onAttach; the child fragments receive the same config object and
     * permission flag.
     */
    public static GatewayHostConfigurationFragment getInstance(GatewayConfigData gatewayConfigData, boolean hasPermission) {
        final GatewayHostConfigurationFragment fragment = new GatewayHostConfigurationFragment();
        fragment.gatewayConfigData = gatewayConfigData;
        fragment.hasPermission = hasPermission;
        final Bundle args = new Bundle();
        args.putSerializable(CONFIG_EXTRA, gatewayConfigData);
        args.putBoolean(PERMISSION_EXTRA, hasPermission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read only when the field is still null, as in a fragment the framework has
        // created again rather than one built by getInstance.
        if (gatewayConfigData == null && getArguments() != null) {
            gatewayConfigData = (GatewayConfigData) getArguments().getSerializable(CONFIG_EXTRA);
            hasPermission = getArguments().getBoolean(PERMISSION_EXTRA);
        }
        // New child instances are made on each attach, so they always receive the config held at
        // that moment.
        gatewayRsiConfigurationFragment = GatewayRsiConfigurationFragment.getInstance(gatewayConfigData, hasPermission);
        gatewayIpConfigurationFragment = GatewayIpConfigurationFragment.getInstance(gatewayConfigData, hasPermission);

        //Setup View Pager Adapter
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order is RSI at index 0 and IP at index 1; onViewCreated and getConfig depend on
        // these indexes.
        viewPagerAdapter.addFragment(gatewayRsiConfigurationFragment, "RSI");
        viewPagerAdapter.addFragment(gatewayIpConfigurationFragment, "IP");
        DeviceSettingsController.getInstance().registerSaveListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without permission an empty actions menu is inflated, so no finish action is offered.
        if (!hasPermission) {
            inflater.inflate(R.menu.general_empty_actions, menu);
        } else {
            inflater.inflate(R.menu.general_finish_action, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final GatewayHostConfigBinding binding = GatewayHostConfigBinding.inflate(inflater, container, false);

        tabLayout = binding.tabs;
        viewPager = binding.viewpager;

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DeviceSettingsController.getInstance().unregisterSaveListener(this);
        // Children are detached explicitly alongside this fragment.
        gatewayRsiConfigurationFragment.onDetach();
        gatewayIpConfigurationFragment.onDetach();
    }

    @Override
    public void onDeviceSave(boolean success) {
        // The progress indicator is dismissed only when the host is a BaseActivity, whether or not
        // the save succeeded.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no profile loaded, an error is shown and closing it finishes the activity.
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_permission_error), (dialog, which) -> getActivity().finish());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        if (gatewayConfigData != null && DeviceSettingsController.linkingModeOf(gatewayConfigData) != null) {
            // Both IP modes open the IP tab; any other non-null mode opens RSI, while a null
            // config or mode leaves the pager on its default page.
            if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.IpMode || DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.IpClientMode) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

    }

    @Override
    public boolean validateConfigSettings() {
        boolean isValid = false;
        // The stored config is first refreshed from the current tab, so the mode checked below is
        // the one the visible child reports.
        gatewayConfigData = getConfig();
        if (gatewayConfigData != null && DeviceSettingsController.linkingModeOf(gatewayConfigData) != null) {
            // RsiMode is validated by the RSI child and every other non-null mode by the IP child;
            // a null config or mode returns false.
            if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
                isValid = gatewayRsiConfigurationFragment != null && gatewayRsiConfigurationFragment.validateConfigSettings();
            } else {
                isValid = gatewayIpConfigurationFragment != null && gatewayIpConfigurationFragment.validateConfigSettings();
            }
        }

        return isValid;
    }

    @Override
    public GatewayConfigData getConfig() {
        //if RSI settings are selected
        if (viewPager.getCurrentItem() == 0 && gatewayRsiConfigurationFragment != null) {
            return gatewayRsiConfigurationFragment.getConfig();
        }

        //if IP settings are selected
        if (viewPager.getCurrentItem() == 1 && gatewayIpConfigurationFragment != null) {
            return gatewayIpConfigurationFragment.getConfig();
        }

        return gatewayConfigData;
    }
}

/*
 * Shows a choice between default site settings and device-specific settings and reports which
 * button was tapped to the OnSettingsOptionSelected listener. newInstance stores the listener,
 * onCreateView binds the views, and onViewCreated wires both buttons to onClick. onViewCreated
 * also fills the confirmation text with a device-type label found in the controller's device type
 * string. Each resume calls setupActionBar(false, null).
 */
package com.telmetia.stingray.commission.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.central.devices.TopazDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.databinding.CommissionSiteSettingsPromptFragmentBinding;

/**
 * Gives the user two options 'Use Default Site Settings' or 'Make Device-Specific Settings'
 * and reports the choice to the {@link OnSettingsOptionSelected} listener.
 */
@Deprecated(forRemoval = true)
public class CommissionSiteSettingsPromptFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set only by newInstance. It is not restored when the system recreates the fragment, and in
     * that case onClick only logs and reports neither option.
     */
    public OnSettingsOptionSelected listener;

    /**
     * Bound in onCreateView, which must run before onViewCreated uses these views.
     */
    public AppCompatButton buttonUseDefaultSettings;
    public AppCompatTextView buttonCustomizeDefaultSettings;
    public AppCompatTextView defaultSettingsTextView;

    /**
     * This is the only place the listener is set. Creating the fragment through the constructor
     * leaves clicks unreported.
     */
    public static CommissionSiteSettingsPromptFragment newInstance(OnSettingsOptionSelected listener)
    {
        CommissionSiteSettingsPromptFragment fragment = new CommissionSiteSettingsPromptFragment();
        fragment.listener = listener;

        return fragment;
    }

    /**
     * Chooses the callback by the id of the view that was clicked. A null listener is logged and
     * stops both options from being reported.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view)
    {
        if (listener == null)
        {
            AlLog.wtf("No listener");
            return;
        }
        switch (view.getId())
        {
            case R.id.buttonUseDefaultSettings:
                listener.onUseDefaultSettingsSelected();
                break;
            case R.id.buttonCustomizeDefaultSettings:
                listener.onCustomizeDefaultSettingsSelected();
                break;
            // Only these two buttons are registered with this listener, so this branch just logs.
            default:
                AlLog.wtf("Default case");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        CommissionSiteSettingsPromptFragmentBinding binding = CommissionSiteSettingsPromptFragmentBinding.inflate(inflater, container, false);

        buttonUseDefaultSettings = binding.buttonUseDefaultSettings;
        buttonCustomizeDefaultSettings = binding.buttonCustomizeDefaultSettings;
        defaultSettingsTextView = binding.defaultSettingsTextView;

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.setupActionBar(false, null);
    }

    /**
     * Click listeners are attached before the text is set. The text is only filled while the
     * fragment is attached, because getString and getResources need it.
     */
    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        buttonUseDefaultSettings.setOnClickListener(this);
        buttonCustomizeDefaultSettings.setOnClickListener(this);
        // Check if fragment attached to activity.
        if (isAdded())
        {
            TextView settingsTextView = defaultSettingsTextView;
            // The device type is checked with contains in a fixed order, and the first match wins.
            // A type containing the SwordfishDevice model gets the nde label even if it also
            // contains a later model. The literal "xe360" is checked last, and a type that matches
            // nothing gets the ui_unknown label.
            String deviceType = CommissionController.getInstance().getDeviceType();
            settingsTextView.setText(getString(R.string.ui_useDefaultSettingsConfirmation, deviceType
                    .contains(SwordfishDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_nde) :
                    deviceType
                            .contains(JaguarDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_control_lock) :
                            deviceType
                                    .contains(ArgosDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_argos) :
                                    deviceType
                                            .contains(MarlinDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_le) :
                                            deviceType
                                                    .contains(CTEDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_cte) :
                                                    deviceType
                                                            .contains(TopazDevice.getDeviceModel()) ? getResources().getString(R.string.ui_device_types_topaz) :
                                                            deviceType
                                                                    .contains("xe360") ? getResources().getString(R.string.ui_device_type_xe360) :
                                                                    getResources().getString(R.string.ui_unknown)));
        }
    }

    /**
     * The host implements one callback per button. The fragment calls exactly one of them per
     * recognized click.
     */
    public interface OnSettingsOptionSelected
    {
        void onUseDefaultSettingsSelected();
        void onCustomizeDefaultSettingsSelected();
    }
}

/*
 * Offers two buttons for choosing how a gateway communicates, RSI mode or IP mode, and moves the
 * wizard on as soon as one is tapped. The chosen GatewayDevice.GatewayMode goes to the next page
 * under the key "gatewayMode". Back is handed straight to the wizard, and the Next button is
 * hidden, so the buttons are the only way forward.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionGatewayCommunicationModeFragmentBinding;

/**
 * Lets the user choose the communication mode of the gateway.
 */
@ExcludeAnalytics
@Deprecated
public class CommissionGatewayCommunicationModeFragment extends BaseFragment implements IWizardPage, View.OnClickListener {

    public WizardRefreshHandler wizardRefreshHandler;

    public AppCompatButton buttonRsiMode;
    public AppCompatButton buttonIpMode;

    /**
     * Stores the layout id in the arguments under "layoutId"; arguments must be set before the
     * fragment is attached.
     */
    public static CommissionGatewayCommunicationModeFragment newInstance(int layoutId) {
        CommissionGatewayCommunicationModeFragment fragment = new CommissionGatewayCommunicationModeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", layoutId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public boolean canGoNext() {
        // Hides the Next action, so this page only advances from onClick.
        return false;
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onPageDisplayed supplies the handler, so an early resume does nothing.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void updateData(Bundle data) {
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // No data is returned when going back.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoBack(null);
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are bound in onCreateView, which runs before this method, so they are
        // non-null here.
        buttonRsiMode.setOnClickListener(this);
        buttonIpMode.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionGatewayCommunicationModeFragmentBinding commissionGatewayCommunicationModeFragmentBinding = CommissionGatewayCommunicationModeFragmentBinding.inflate(inflater, container, false);
        buttonRsiMode = commissionGatewayCommunicationModeFragmentBinding.buttonRsiMode;
        buttonIpMode = commissionGatewayCommunicationModeFragmentBinding.buttonIpMode;
        return commissionGatewayCommunicationModeFragmentBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two mode buttons leaves the mode as Unknown, and Unknown is
        // still sent to the next page.
        GatewayDevice.GatewayMode gatewayMode = GatewayDevice.GatewayMode.Unknown;
        switch (v.getId()) {
            case R.id.buttonRsiMode:
                gatewayMode = GatewayDevice.GatewayMode.RsiMode;
                break;
            case R.id.buttonIpMode:
                gatewayMode = GatewayDevice.GatewayMode.IpMode;
                break;
            default:
                break;
        }
        Bundle data = new Bundle();
        data.putSerializable("gatewayMode", gatewayMode);
        // A click before onPageDisplayed records nothing and does not advance.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(data);
        }
    }
}

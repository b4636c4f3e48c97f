/*
 * Wizard page where the user picks USB or Wi-Fi as the communication mode. There is no Next
 * button: canGoNext is false and rightButtonTitle is null, so clicking a mode button is the only
 * way forward. onClick records the mode in CommissionController and passes a Bundle through
 * onWorkDoneGoNext, which is meant for the next page's updateData. For USB the bundle also carries
 * "hostConfigRequired", the key CommissionHostConfigFragment.updateData reads into
 * hostConfigSaveOnly. Clicks can advance only after onPageDisplayed has stored the handler.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionMt20wCommunicationModeFragmentBinding;
import com.telmetia.stingray.user.utility.AlAccountSettings;

@Deprecated(forRemoval = true)
@ExcludeAnalytics
public class CommissionMt20wCommunicationModeFragment extends BaseFragment implements IWizardPage, View.OnClickListener {

    public WizardRefreshHandler wizardRefreshHandler;
    public AppCompatButton buttonUsbMode;
    public AppCompatButton buttonWifiMode;

    /**
     * Stores the layout id under "layoutId". onCreateView inflates the generated binding without
     * reading it.
     */
    @NonNull
    public static CommissionMt20wCommunicationModeFragment newInstance(@LayoutRes int layoutId) {
        CommissionMt20wCommunicationModeFragment fragment = new CommissionMt20wCommunicationModeFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    /**
     * Returning false, together with the null right title, removes the normal Next step.
     * doWorkBeforeGoingNext is left empty, since onClick advances the wizard directly.
     */
    @Override
    public boolean canGoNext() {
        return false;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        if (wizardRefreshHandler != null)
            wizardRefreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public void updateData(Bundle args) {
        //Intentionally blank
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        //Intentionally blank
    }

    /**
     * The mode is stored in CommissionController even when no handler has been set yet. In that
     * case the wizard does not advance.
     */
    @Override
    public void onClick(View v) {
        //this bundle is sent to Update data function of the fragment
        //which is next in line
        Bundle args = new Bundle();
        int id = v.getId();
        if (id == R.id.buttonUsbMode) {
            CommissionController.getInstance().setCommunicationMode("usb");
            args.putString("communicationMode", "usb");
            // The flag is true only when the account is non-Engage-managed and the active
            // facility's default host address is null or empty. For example, a managed account, or
            // one with a stored address, gives false. The Wi-Fi branch never adds this key.
            args.putBoolean("hostConfigRequired", AlAccountSettings.isNonEngageManaged() && TextUtils.isEmpty(EngageApplication.getActiveFacility().getDefaultHostAddress()));
        } else if (id == R.id.buttonWifiMode) {
            CommissionController.getInstance().setCommunicationMode("wifi");
            args.putString("communicationMode", "wifi");
        }
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(args);
        }
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionMt20wCommunicationModeFragmentBinding parameters = CommissionMt20wCommunicationModeFragmentBinding.inflate(inflater, container, false);
        buttonUsbMode = parameters.buttonUsbMode;
        buttonWifiMode = parameters.buttonWifiMode;
        return parameters.getRoot();
    }

    /**
     * Both buttons share this fragment as their listener, and onClick tells them apart by view id.
     * They are wired here because the fields are bound in onCreateView.
     */
    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonUsbMode.setOnClickListener(this);
        buttonWifiMode.setOnClickListener(this);
    }

}

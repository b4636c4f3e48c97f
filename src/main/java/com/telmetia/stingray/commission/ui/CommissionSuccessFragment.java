package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionSetupCompleteFragmentBinding;

/**
 * Final Commissioning Success screen.
 * <p>
 * Contrary to the name, it doesn't show 'Success'.
 * It will either show the success or fail message depending on whether the device disconnects while perfoming Wifi test. It will make this check in the {@link #updateData(Bundle)} method of whether the
 * "device_disconnected_in_test_wifi" key is set. If so, then it will show the device disconnect message.
 */
@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionSuccessFragment extends BaseFragment implements IWizardPage
{
    /**
     * Set only by newInstance. It is called only for non-USB modes, without a null check.
     */
    public CaptureCompleteListener listener;

    public AppCompatTextView captureSuccessMessage;

    public WizardRefreshHandler wizardRefreshHandler;

    public CommissionSuccessFragment()
    {
    }

    public static CommissionSuccessFragment newInstance(CaptureCompleteListener listener)
    {
        CommissionSuccessFragment fragment = new CommissionSuccessFragment();
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler)
    {
        // USB commissioning goes straight to the next page.
        if ("usb".equalsIgnoreCase(CommissionController.getInstance().getCommunicationMode()))
        {
            wizardRefreshHandler.onWorkDoneGoNext(null);
        }
        // otherwise notify the listener.
        else
        {
            // This page always reports false.
            listener.onCaptureCompleted(false);
        }
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler)
    {
        // Do nothing
    }

    @Override
    public boolean validate()
    {
        return true;
    }

    @Override
    public boolean canGoNext()
    {
        // Forward is always allowed, so the right button is the way out of this page.
        return true;
    }

    @Override
    public boolean canGoPrevious()
    {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CommissionSetupCompleteFragmentBinding binding = CommissionSetupCompleteFragmentBinding.inflate(inflater, container, false);
        captureSuccessMessage = binding.captureSuccessMessage;
        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler)
    {
        this.wizardRefreshHandler = wizardRefreshHandler;
        // Runs every time the page is displayed, not once per commission.
        CommissionController.getInstance().logAnalytics();
    }

    @Override
    public void updateData(Bundle data)
    {
        // Data that arrives while the fragment is detached is dropped, and the message keeps its
        // previous text.
        if (!isAdded())
        {
            return;
        }
        // Only an explicit true selects the failure text. A null bundle or a missing key shows the
        // normal completion message.
        if (data != null && data.containsKey("device_disconnected_in_test_wifi") && data.getBoolean("device_disconnected_in_test_wifi"))
        {
            captureSuccessMessage.setText(R.string.ui_setup_complete_wifi_fail_message); //here the device has been disconnected in test wifi.
        }
        else
        {
            captureSuccessMessage.setText(R.string.ui_setup_complete_message);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (wizardRefreshHandler != null)
        {
            // Skipped until onPageDisplayed has stored the handler.
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public String leftButtonTitle()
    {
        return null;
    }

    @Override
    public String rightButtonTitle()
    {
        // getString needs an attached fragment, so the title is null while detached.
        if (!isAdded())
        {
            return null;
        }
        // This matches doWorkBeforeGoingNext: USB moves to the next page, and other modes finish
        // through the listener.
        return "usb".equalsIgnoreCase(CommissionController.getInstance().getCommunicationMode()) ?
                getString(R.string.ui_wizardNext) :
                getString(R.string.ui_setup_complete_btn);
    }

    @FunctionalInterface
    public interface CaptureCompleteListener
    {
        void onCaptureCompleted(boolean asyncOperationSuccess);
    }
}

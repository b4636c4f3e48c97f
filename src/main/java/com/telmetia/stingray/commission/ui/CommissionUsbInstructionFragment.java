/*
 * Shows a wizard step with instructions and a send-link button. It passes the finish decision to
 * the CaptureCompleteListener given to newInstance. onPageDisplayed stores the wizard handler and
 * wires the button, and onResume refreshes through that handler. Back goes through the handler,
 * while Next calls the listener instead.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionUsbInstructionFragmentBinding;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionUsbInstructionFragment extends BaseFragment implements IWizardPage {

    /**
     * Set only by newInstance; the no-argument constructor leaves it null, and
     * doWorkBeforeGoingNext dereferences it.
     */
    public CommissionSuccessFragment.CaptureCompleteListener listener;
    public WizardRefreshHandler wizardRefreshHandler;
    public AppCompatButton buttonSendLink;

    public CommissionUsbInstructionFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is put in a field, and no argument Bundle is attached.
     */
    public static CommissionUsbInstructionFragment newInstance(CommissionSuccessFragment.CaptureCompleteListener listener) {
        CommissionUsbInstructionFragment fragment = new CommissionUsbInstructionFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler) {
        refreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler) {
        // The refresh handler is not called, so what follows Next depends wholly on the listener,
        // which is given false.
        listener.onCaptureCompleted(false);
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommissionUsbInstructionFragmentBinding binding = CommissionUsbInstructionFragmentBinding.inflate(inflater, container, false);
        buttonSendLink = binding.buttonSendLink;
        return binding.getRoot();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Disposes the compositeDisposable inherited from BaseFragment, so work tracked there ends
        // with the fragment.
        compositeDisposable.dispose();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler) {
        wizardRefreshHandler = refreshHandler;
        // The handler is stored before this check, so onResume can still refresh when the page was
        // shown before being attached; the button exists only once the view is created.
        if (!isAdded()) {
            return;
        }

        // Each display sets the click listener again, replacing the earlier one rather than adding
        // another.
        buttonSendLink.setOnClickListener(v -> CommissionUsbInstructionFragment.this.emailDesktopUtilityApplicationLink());
    }

    private void emailDesktopUtilityApplicationLink() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public String rightButtonTitle() {
        // This step's right button is labelled as completing setup rather than Next.
        return isAdded() ? getString(R.string.ui_setup_complete_btn) : null;
    }

    @Override
    public void updateData(Bundle data) {
    }

    @Override
    public boolean validate() {
        return true;
    }
}

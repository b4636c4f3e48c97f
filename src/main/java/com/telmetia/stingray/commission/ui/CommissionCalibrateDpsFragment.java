/*
 * A wizard page that shows an image of the device being commissioned and lets the user move freely
 * in both directions. The wizard gives it a WizardRefreshHandler when the page is displayed. The
 * page keeps that handler so it can ask the wizard to refresh on resume. Back and next requests go
 * straight to the handler without any work. The image is chosen from the device type string held
 * by the shared CommissionController singleton, so that controller must already know the device
 * type when the page is shown.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionCalibrateDpsFragmentBinding;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionCalibrateDpsFragment extends BaseFragment implements IWizardPage {

    /**
     * Set in onCreateView, and replaced each time the view is inflated again.
     */
    public AppCompatImageView deviceImage;

    /**
     * Null until the first onPageDisplayed call, which is why onResume checks it before
     * refreshing.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    public CommissionCalibrateDpsFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param layoutID Parameter: Layout ID.
     * @return A new instance of fragment CommissionCalibrateDpsFragment.
     */
    public static CommissionCalibrateDpsFragment newInstance(int layoutID) {
        CommissionCalibrateDpsFragment fragment = new CommissionCalibrateDpsFragment();

        Bundle args = new Bundle();
        args.putInt("layoutID", layoutID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // This page has nothing to validate or clean up, so the wizard is told at once to go back,
        // with no arguments.
        wizardRefreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        wizardRefreshHandler.onWorkDoneGoNext(null);
    }

    @Override
    public boolean canGoNext() {
        return true; //Always let next button show.
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void updateData(Bundle bundle) {

    }


    @Override
    public boolean validate() {
        return true;
    }


    @Override
    public String leftButtonTitle() {
        // Returns null while the fragment is detached, because getString needs an attached
        // context.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommissionCalibrateDpsFragmentBinding binding = CommissionCalibrateDpsFragmentBinding.inflate(inflater, container, false);
        // Only the image view is kept; the binding object itself is not stored.
        deviceImage = binding.deviceImage;

        return binding.getRoot();
    }


    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        hideKeyboard();
        if (isAdded()) {
            // The device type is matched by substring, so any type string that contains the
            // Swordfish model name gets this image. Swordfish is tested before Argos. If neither
            // model matches, the image is left unchanged.
            if (CommissionController.getInstance().getDeviceType().contains(SwordfishDevice.getDeviceModel())) {
                deviceImage.setImageResource(R.drawable.nde_rex_1);
            } else if (CommissionController.getInstance().getDeviceType().contains(ArgosDevice.getDeviceModel())) {
                deviceImage.setImageResource(R.drawable.ic_argos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the page resumes before it was ever displayed, because the handler is only
        // set in onPageDisplayed.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

}

/*
 * Shows a wizard step telling the user to turn the lock's interior lever, choosing the picture
 * and, for some models, the instruction text from the device type held by the CommissionController
 * singleton. The wizard calls onPageDisplayed to hand over its refresh handler, which onResume
 * then uses to refresh the wizard. Next always proceeds at once with no data. Back does not use
 * the wizard handler; it either jumps to the device type list or pops the fragment back stack. The
 * action bar is set up the same way on attach, display, resume and data update.
 */
package com.telmetia.stingray.commission.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.CommissionActivity2;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionTurnInteriorLeverFragmentBinding;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionTurnInteriorLeverFragment extends BaseFragment implements IWizardPage
{
    /**
     * Bound in onCreateView and used by onViewCreated, so both views are non-null only once the
     * view exists.
     */
    public AppCompatImageView deviceImage;
    public AppCompatTextView instructionText;
    /**
     * Null until the wizard first calls onPageDisplayed, which is why onResume checks it before
     * refreshing.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    public CommissionTurnInteriorLeverFragment()
    {
        // Required empty public constructor
    }

    /**
     * An empty argument Bundle is attached, so getArguments() returns an empty bundle rather than
     * null.
     */
    public static CommissionTurnInteriorLeverFragment newInstance()
    {
        CommissionTurnInteriorLeverFragment fragment = new CommissionTurnInteriorLeverFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean canGoNext()
    {
        return true;
    }

    @Override
    public boolean canGoPrevious()
    {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler)
    {
        // When the host is CommissionActivity2 in add-another-device mode, Back returns straight
        // to the device type list instead of one step; the passed refreshHandler is not called on
        // either path.
        if ((getActivity() instanceof CommissionActivity2) && ((CommissionActivity2) getActivity()).isAddingAnotherDevice())
        {
            ((CommissionActivity2) getActivity()).popToDeviceTypeListFragment();
        }
        else if (getActivity() != null)
        {
            // A detached fragment has a null activity, and then Back does nothing.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler)
    {
        // The step has nothing to save, so it advances right away with a null bundle.
        refreshHandler.onWorkDoneGoNext(null);
    }

    @Override
    public String leftButtonTitle()
    {
        // getString needs an attached fragment, so a detached one returns null instead of a title.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        setupActionBar(false, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        CommissionTurnInteriorLeverFragmentBinding binding = CommissionTurnInteriorLeverFragmentBinding.inflate(inflater, container, false);
        deviceImage = binding.deviceImage;
        instructionText = binding.textDescription;
        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler)
    {
        setupActionBar(false, null);
        wizardRefreshHandler = refreshHandler;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setupActionBar(false, null);
        if (wizardRefreshHandler != null)
        {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The branches test the device type string by substring, in this order, and the first
        // match wins; if none matches, the layout's default image and text stay. getDeviceType()
        // must be non-null here, since contains is called on it.
        if (CommissionController.getInstance().getDeviceType().contains(CTEDevice.getDeviceModel()))
        {
            // This model gets a still image and its own message, so no AnimationDrawable cast is
            // made.
            deviceImage.setImageResource(R.drawable.cte_rex);
            instructionText.setText(R.string.ui_lockCTECommissionMessage);
        }
        else if (CommissionController.getInstance().getDeviceType().contains(SwordfishDevice.getDeviceModel()))
        {
            // The cast only holds if this drawable resource is an animation list, and start is
            // needed because the animation does not run on its own. This model and the next keep
            // the layout's default instruction text.
            deviceImage.setImageResource(R.drawable.animation_commission_turn_lever_nde);
            ((AnimationDrawable) deviceImage.getDrawable()).start();
        }
        else if (CommissionController.getInstance().getDeviceType().contains(MarlinDevice.getDeviceModel()))
        {
            deviceImage.setImageResource(R.drawable.animation_commission_turn_lever_le);
            ((AnimationDrawable) deviceImage.getDrawable()).start();
        }
        else if (CommissionController.getInstance().getDeviceType().contains(ArgosDevice.getDeviceModel()))
        {
            deviceImage.setImageResource(R.drawable.animation_commission_turn_lever_argos);
            ((AnimationDrawable) deviceImage.getDrawable()).start();
            instructionText.setText(R.string.ui_lockArgosCommissionMessage);
        }
        else if (CommissionController.getInstance().getDeviceType().contains("xe360"))
        {
            deviceImage.setImageResource(R.drawable.animation_commission_turn_lever_xe360);
            ((AnimationDrawable) deviceImage.getDrawable()).start();
            instructionText.setText(R.string.ui_uweCommissionMessage);
        }
    }

    @Override
    public String rightButtonTitle()
    {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public void updateData(Bundle data)
    {
        setupActionBar(false, null);
    }

    @Override
    public boolean validate()
    {
        return true;
    }
}

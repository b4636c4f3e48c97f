/*
 * Shows a sorted list of device type names and routes the user's pick either to the hosting
 * activity or, in gateway-linking mode, on to the next wizard page. The mode comes from the saved
 * bundle, whose "wizard_type" must equal GWE_LINKING_WIZARD; that bundle is taken from the
 * arguments at view creation and can be replaced by updateData. The mode and an account setting
 * decide which name list is shown. Going back does something only in linking mode, where linked
 * devices are reset and either the controller disconnects and the capture is reported as
 * incomplete, or the back stack is popped.
 */
package com.telmetia.stingray.commission.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.CommissionActivity2;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.WizardBuilder;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.LayoutDeviceTypesBinding;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;
import com.telmetia.stingray.device.ui.DeviceTypesListAdapter;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.Arrays;

/**
 * Fragment to display the types of devices that can be selected.
 */
@Deprecated(forRemoval = true)
public class SelectDeviceTypesFragment extends BaseFragment implements View.OnClickListener, IWizardPage {

    public RecyclerView mRecyclerDeviceTypes;

    //Container activity must implement this interface
    public OnDeviceSelectionListener selectionListener;

    /**
     * Set only when the activity implements the interface, otherwise left null; the linking-mode
     * back path inside CommissionActivity2 calls it.
     */
    public CommissionSuccessFragment.CaptureCompleteListener captureCompleteListener;

    //Use pre saved Bundle instead of getArguments() always.
    public Bundle bundle;

    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * A simple instance creator wrapper method for {@link SelectDeviceTypesFragment}
     *
     * @return {@link SelectDeviceTypesFragment} new instance
     */

    @SuppressWarnings("WeakerAccess")
    public static SelectDeviceTypesFragment getInstance() {
        return new SelectDeviceTypesFragment();
    }

    public static SelectDeviceTypesFragment getInstance(Bundle data) {
        final SelectDeviceTypesFragment selectDeviceTypesFragment = new SelectDeviceTypesFragment();
        selectDeviceTypesFragment.setArguments(data);
        return selectDeviceTypesFragment;
    }

    /**
     * @inheritDoc
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read again on each view creation and replace any bundle given earlier
        // through updateData.
        bundle = getArguments();
        LayoutDeviceTypesBinding binding = LayoutDeviceTypesBinding.inflate(inflater, container, false);
        mRecyclerDeviceTypes = binding.listDeviceTypes;
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the activity does not implement the interface, the exception is logged and
            // selectionListener keeps its previous value.
            selectionListener = (OnDeviceSelectionListener) getActivity();
        } catch (ClassCastException e) {
            AlLog.wtf("Class cast exception on onAttach");
            AlLog.e(e);
        }

        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            captureCompleteListener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerDeviceTypes.setLayoutManager(linearLayoutManager);

        mRecyclerDeviceTypes.addItemDecoration(new DividerItemDecoration(getActivity(),
                R.drawable.divider_wizard_list));
        // Linking mode lists the linking-supported types; otherwise the engage-managed list is
        // used unless the account is non-engage managed, which uses the OEM list. Each list is
        // sorted ascending, and this fragment handles item clicks.
        DeviceTypesListAdapter recyclerViewAdapter =
                new DeviceTypesListAdapter(getContext(), isLaunchedFromGatewayLinkingWizard()
                        ? FormatUtility.sortAscending(Arrays.asList(getActivity().getResources().getStringArray(R.array.ui_rsi_linking_supported_devices)))
                        : FormatUtility.sortAscending(Arrays.asList(!AlAccountSettings.isNonEngageManaged() ? getActivity().getResources().getStringArray(R.array.ui_device_types_engage_managed) : getActivity().getResources().getStringArray(R.array.ui_device_types_oem))), this);
        mRecyclerDeviceTypes.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBar(false, null);

    }

    @Override
    public void updateData(Bundle data) {
        this.bundle = data;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler pageRefreshHandler) {

    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler pageRefreshHandler) {
        // Outside linking mode, back does nothing here.
        if (isLaunchedFromGatewayLinkingWizard()) {
            GatewayLinkWizardController.getInstance().resetLinkedDevicesList();
            if (getActivity() instanceof CommissionActivity2) {
                // Inside CommissionActivity2 the controller disconnects and the activity is told
                // capture did not complete; any other host simply pops the back stack.
                CommissionController.getInstance().disconnect();
                captureCompleteListener.onCaptureCompleted(false);
            } else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public boolean canGoNext() {
        // Advancing happens only through onWorkDoneGoNext, from a click in linking mode or from
        // onPageDisplayed.
        return false;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        // getString needs an attached fragment, so null is returned when it is not added.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler pageRefreshHandler) {
        this.wizardRefreshHandler = pageRefreshHandler;
        // Only the presence of "key_is_gateway_in_linking_mode" is checked, not its value; when
        // present the page passes its bundle straight to the next page without showing a choice.
        if (bundle != null && bundle.containsKey("key_is_gateway_in_linking_mode")) {
            wizardRefreshHandler.onWorkDoneGoNext(bundle);
        }
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must be a String, since it is cast to one below and passed on as the API
        // device type.
        AlLog.d("Selected Device type tag =  %s", v.getTag().toString());
        final TextView title = v.findViewById(R.id.title_device_type);
        if (title != null) {

            // The display name is derived from the row's trimmed title text, while the tag carries
            // the API form.
            final String deviceType = getDeviceDisplayName(title.getText().toString().trim());
            if (isLaunchedFromGatewayLinkingWizard()) {
                // In linking mode the selection is written into the saved bundle under
                // "selected_device" and handed to the next page.
                final Bundle data = bundle;
                // data is the same object as the saved bundle, so "selected_device" also stays in
                // this fragment's bundle for later displays.
                data.putString("selected_device", (String) v.getTag());
                AlDeviceSettingsUtility.setSelectedLinkDeviceType(deviceType);
                wizardRefreshHandler.onWorkDoneGoNext(data);
            } else {
                // Outside linking mode the activity receives both the display name and the tag.
                selectionListener.onDeviceTypeSelected(deviceType, (String) v.getTag());
            }
        }
    }

    public final boolean isLaunchedFromGatewayLinkingWizard() {
        // All three checks must pass; TextUtils.equals tolerates a null "wizard_type" value and
        // then returns false.
        return bundle != null
                && bundle.containsKey("wizard_type")
                && TextUtils.equals(WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString(), bundle.getString("wizard_type"));
    }


    /**
     * Interface for parent activity of this fragment to communicate events
     */
    @FunctionalInterface
    public interface OnDeviceSelectionListener {

        /**
         * API to be invoked when the user selects a device type
         *
         * @param deviceTypeDisplayName display name of the device type selected
         * @param deviceTypeForApi      device type tag of the selected item
         */
        void onDeviceTypeSelected(String deviceTypeDisplayName, String deviceTypeForApi);
    }
}

/*
 * Wizard page that collects the name to give the device being commissioned, either as free text or
 * as a choice from a spinner of predefined names. onCreateView binds the views, and onViewCreated
 * attaches the text watcher and builds the input via setNameView. onPageDisplayed keeps the wizard
 * handler, clears the cached input when CommissionController holds no name, rebuilds the input and
 * shows the device image. On Next the chosen name is written to CommissionController, and a bundle
 * keyed by device class carries the web device's model to the next page. Whether deviceNamesList
 * is empty decides the mode used by setNameView, validate and doWorkBeforeGoingNext alike.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.central.devices.UWEDevice;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DeviceImageUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionDeviceNameFragmentBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionDeviceNameFragment extends BaseFragment implements IWizardPage {
    /**
     * Refilled by setNameView from DeviceSettingsController. An empty list means free-text mode
     * and a non-empty list means spinner mode, and validate and doWorkBeforeGoingNext test this
     * same emptiness.
     */
    public ArrayList<DeviceNames> deviceNamesList = new ArrayList<>();
    public TextInputLayout deviceNameLayout;
    public AppCompatEditText editDeviceName;
    public AppCompatSpinner spinnerDeviceNames;
    public ImageView deviceImage;
    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * Last typed name and last spinner index, captured on Next and written back into the views by
     * setNameView when the page is rebuilt; onPageDisplayed resets both when the controller holds
     * no name.
     */
    public String userEnteredDeviceName = "";
    public int deviceNamesPosition = 0;

    /**
     * Only clears the error once the box has text; setting the error is left to validate, so an
     * emptied box shows no error until the next validation.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (ValidationUtility.populatedTextBox(editDeviceName.getText().toString())) {
                deviceNameLayout.setError(null);
            }
        }
    };

    public static CommissionDeviceNameFragment newInstance() {
        return new CommissionDeviceNameFragment();
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        wizardRefreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        // In spinner mode the index is saved, so returning to the page reselects it. For example,
        // with three names and index 1 selected, the name at position 1 is stored and
        // deviceNamesPosition becomes 1.
        if (deviceNamesList.isEmpty()) {
            userEnteredDeviceName = editDeviceName.getText().toString();
            CommissionController.getInstance().setDeviceName(userEnteredDeviceName);
        } else {
            deviceNamesPosition = spinnerDeviceNames.getSelectedItemPosition();
            CommissionController.getInstance().setDeviceName(deviceNamesList.get(deviceNamesPosition).getDeviceName());
        }

        // The bundle stays null for a device of any other class; each of the three classes gets
        // its own key holding the web device's model.
        Bundle bundle = null;
        if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof MarlinDevice) {
            bundle = new Bundle();
            String type = CommissionController.getInstance().getCurrentAlWebDevice().getModel();
            bundle.putString("leType", type);
        } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof SwordfishDevice) {
            bundle = new Bundle();
            String type = CommissionController.getInstance().getCurrentAlWebDevice().getModel();
            bundle.putString("ndeType", type);
        } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof UWEDevice) {
            bundle = new Bundle();
            String type = CommissionController.getInstance().getCurrentAlWebDevice().getModel();
            bundle.putString("uweType", type);
        }

        // The handler argument is null-checked before the wizard is told to advance.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(bundle);
        }
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionDeviceNameFragmentBinding binding = CommissionDeviceNameFragmentBinding.inflate(inflater, container, false);

        deviceNameLayout = binding.commissionWizardDeviceNameLayout;
        editDeviceName = binding.commissionWizardEditDeviceName;
        spinnerDeviceNames = binding.deviceNameSpinner;
        deviceImage = binding.deviceImage;

        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        // An empty or null controller name resets the cached input, so a fresh commissioning run
        // starts with a blank box and the first spinner entry.
        if (TextUtils.isEmpty(CommissionController.getInstance().getDeviceName())) {
            userEnteredDeviceName = "";
            deviceNamesPosition = 0;
        }
        // The views exist only after onCreateView, so the rebuild and the image update run only
        // while the fragment is attached.
        if (isAdded()) {
            setNameView();
            if (isAdded() && getContext() != null) {
                deviceImage.setImageDrawable(ContextCompat.getDrawable(getContext(), DeviceImageUtility.getDeviceImageResource(CommissionController.getInstance().getCurrentAlBleDevice(), CommissionController.getInstance().getCurrentAlWebDevice())));
            }
        }
    }

    @Override
    public void updateData(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wizard refreshes on resume so that its buttons reflect this page's current answers.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is attached before setNameView restores the cached text, so that restore
        // also passes through afterTextChanged.
        editDeviceName.addTextChangedListener(textWatcher);
        setNameView();
    }

    @Override
    public String leftButtonTitle() {
        return this.isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    /**
     * Rebuilds the list on every call, then shows only one of the two inputs. Spinner entries are
     * labelled through ArrayAdapter's default use of each DeviceNames toString, and the saved
     * index is reselected.
     */
    public final void setNameView() {
        deviceNamesList = new ArrayList<>();
        deviceNamesList.addAll(DeviceSettingsController.getInstance().getDeviceNames());
        if (!deviceNamesList.isEmpty()) {
            editDeviceName.setVisibility(View.GONE);
            spinnerDeviceNames.setVisibility(View.VISIBLE);
            ArrayAdapter<DeviceNames> deviceNamesArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.wizard_spinner_text, deviceNamesList);
            deviceNamesArrayAdapter.setDropDownViewResource(R.layout.wizard_spinner_row);
            spinnerDeviceNames.setAdapter(deviceNamesArrayAdapter);
            spinnerDeviceNames.setSelection(deviceNamesPosition);
        } else {
            spinnerDeviceNames.setVisibility(View.GONE);
            editDeviceName.setVisibility(View.VISIBLE);
            editDeviceName.setText(userEnteredDeviceName);
        }
    }

    @Override
    public String rightButtonTitle() {
        return this.isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public boolean validate() {
        boolean isValid = true;

        if (deviceNamesList.isEmpty()) {
            String deviceName = editDeviceName.getText().toString();
            if (!ValidationUtility.populatedTextBox(deviceName)) {
                deviceNameLayout.setError(getString(R.string.ui_requiredText));
                isValid = false;
            }
        }

        return isValid;
    }
}

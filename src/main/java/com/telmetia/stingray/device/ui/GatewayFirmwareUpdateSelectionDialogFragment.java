/*
 * Shows a dialog where the user picks firmware for one gateway model from two groups, then writes
 * the picks into the model list of the target fragment. onViewCreated reads the two firmware lists
 * and the model name from the arguments. It builds two group titles from string resources
 * formatted with the model and gives them to an expandable list adapter, which reports each
 * selection back through onFirmwareSelected. OK copies the version and "self" link of each picked
 * firmware into the matching detail entries, and Cancel clears them. The target fragment is cast
 * to GatewayManageLinkedDevicesFragment, so it must be one, or be absent, before the dialog is
 * shown.
 */
package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseDialogFragment;
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel;
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GatewayFirmwareUpdateSelectionDialogFragment extends BaseDialogFragment implements View.OnClickListener, GatewayFirmwareUpdateListAdapter.FirmwareListSelectionListener {

    /**
     * Callback listener
     */
    public interface FirmwareSelectionDialogButtonsListener {
        void onOKButtonClicked();
        void onCancelButtonClicked();
    }

    @BindView(R.id.expandableListFirmwares)
    public ExpandableListView expandableListFirmwares;
    @BindView(R.id.cancel_button)
    public Button cancelButton;
    @BindView(R.id.ok_button)
    public Button okButton;

    /**
     * Read from the "sapphireFirmwares" argument and shown under the group titled by
     * ui_gwe_fw_update_with_ble_title; null if the argument is missing.
     */
    public ArrayList<Firmware> sapphireFirmwares;
    /**
     * Read from the "nonSapphireFirmwares" argument and shown under the group titled by
     * ui_gwe_fw_update_without_ble_title.
     */
    public ArrayList<Firmware> nonSapphireFirmwares;
    public GatewayFirmwareUpdateListAdapter adapter;
    public GatewayManageLinkedDevicesFragment listener;
    /**
     * Replaced as a whole by each adapter callback and null until the first one. Its keys are
     * matched against GatewayFirmwareDetailModel.getOrcaModel().
     */
    public HashMap<String, Firmware> selectedFirmwares;
    /**
     * Used both to format the two group titles and to pick, by equals on getName(), which entries
     * of the listener's models to change.
     */
    public String model;

    /**
     * Use this factory: onViewCreated reads exactly these three keys, and any key that is absent
     * leaves its field null.
     */
    public static GatewayFirmwareUpdateSelectionDialogFragment newInstance(ArrayList<Firmware> sapphireFirmwares, ArrayList<Firmware> nonSapphireFirmwares, String model) {
        GatewayFirmwareUpdateSelectionDialogFragment gatewayFirmwareListDialog = new GatewayFirmwareUpdateSelectionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sapphireFirmwares", sapphireFirmwares);
        bundle.putSerializable("nonSapphireFirmwares", nonSapphireFirmwares);
        bundle.putSerializable("model", model);
        gatewayFirmwareListDialog.setArguments(bundle);

        return gatewayFirmwareListDialog;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // OK stays disabled until the adapter reports a non-empty selection, so selectedFirmwares
        // is non-null whenever the OK branch runs.
        okButton.setEnabled(false);

        if (getArguments() != null && getArguments().containsKey("sapphireFirmwares")) {
            sapphireFirmwares = (ArrayList<Firmware>) getArguments().getSerializable("sapphireFirmwares");
        }
        if (getArguments() != null && getArguments().containsKey("nonSapphireFirmwares")) {
            nonSapphireFirmwares = (ArrayList<Firmware>) getArguments().getSerializable("nonSapphireFirmwares");
        }

        if (getArguments() != null && getArguments().containsKey("model")){
            model = (String) getArguments().getSerializable("model");
        }

        // The map keys are the same formatted titles that are added to deviceList, so the adapter
        // can find each group's children by title. deviceList fixes the group order, with the
        // ui_gwe_fw_update_with_ble_title group first.
        HashMap<String, ArrayList<Firmware>> availableFirmwares = new HashMap<>();
        availableFirmwares.put(String.format(getString(R.string.ui_gwe_fw_update_with_ble_title), model), sapphireFirmwares);
        availableFirmwares.put(String.format(getString(R.string.ui_gwe_fw_update_without_ble_title), model), nonSapphireFirmwares);
        ArrayList<String> deviceList = new ArrayList<>();
        deviceList.add(String.format(getString(R.string.ui_gwe_fw_update_with_ble_title), model));
        deviceList.add(String.format(getString(R.string.ui_gwe_fw_update_without_ble_title), model));

        adapter = new GatewayFirmwareUpdateListAdapter(getContext(), deviceList, availableFirmwares, this);
        expandableListFirmwares.setAdapter(adapter);
        // With no target fragment, listener stays null and both buttons only dismiss. A target of
        // another type throws ClassCastException here.
        listener = (GatewayManageLinkedDevicesFragment) this.getTargetFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                if (listener != null) {
                    // The listener is told first, and then every entry whose name equals model is
                    // unselected, with an empty version and link for each of its devices.
                    listener.onCancelButtonClicked();
                    //Remove all selected firmware from the list
                    for (GatewayFirmwareUpdateModel gatewayFirmwareList : listener.getModelsToUpdate()) {
                        if (gatewayFirmwareList.getName().equals(model)) {
                            gatewayFirmwareList.setSelected(false);
                                for (GatewayFirmwareDetailModel deviceFW : gatewayFirmwareList.getGatewayFirmwareDetailList()) {
                                    deviceFW.setFirmwareVersion("");
                                    deviceFW.setFirmwareLink("");
                                }
                        }
                    }
                }
                dismiss();
                break;

            case R.id.ok_button:
                if (listener != null) {
                    // Get the firmwares which were selected from list
                    for (GatewayFirmwareUpdateModel gatewayFirmwareList : listener.getModelsToUpdate()) {
                        if (gatewayFirmwareList.getName().equals(model)) {
                            for (GatewayFirmwareDetailModel deviceFW : gatewayFirmwareList.getGatewayFirmwareDetailList()) {
                                // Each device is looked up by its own key, so a device that was
                                // not picked loses any earlier version and link. Example: with
                                // only key A selected and devices A and B, A gets A's version and
                                // link, B is cleared, and the model is marked selected.
                                Firmware selectedFw = selectedFirmwares.get(deviceFW.getOrcaModel());
                                if (selectedFw != null) {
                                    deviceFW.setFirmwareVersion(selectedFw.getVersion());
                                    deviceFW.setFirmwareLink(selectedFw.getLinkURL("self"));
                                    // The model is marked selected only when at least one device
                                    // matched. If none match, its selected flags are left as they
                                    // were.
                                    gatewayFirmwareList.setSelected(true);
                                    gatewayFirmwareList.setSelectedOnLongPress(true);
                                }else {
                                    deviceFW.setFirmwareVersion("");
                                    deviceFW.setFirmwareLink("");
                                }
                            }
                        }
                    }
                    // Called only after every matching entry has been updated, so the listener
                    // sees the final versions and links.
                    listener.onOKButtonClicked();
                }
                dismiss();

                break;
        }
    }

    @Override
    public void onFirmwareSelected(HashMap<String, Firmware> firmwares) {
        this.selectedFirmwares = firmwares;
        // A null or empty map disables OK again.
        okButton.setEnabled(firmwares != null && firmwares.size() > 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches do not dismiss the dialog, so it closes through the
        // Cancel and OK buttons.
        this.setCancelable(false);
        return inflater.inflate(R.layout.gateway_firmware_update_dialog, container, false);
    }
}

/*
 * Describes one device row in a firmware update list: gateway and orca model names, display name,
 * current and latest firmware versions, download link, local location, a transfer status, and
 * selected and linked flags. Static helpers scan a list of rows and return true at the first row
 * that is selected, or that matches a gateway model and is linked; an empty list gives false.
 * Instance checks compare gatewayModel case-insensitively against model strings supplied by the
 * imported device classes.
 */
package com.telmetia.stingray.firmware.data;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;

import java.util.ArrayList;

public class FirmwareUpdateModel {

    public String gatewayModel;
    public String orcaModel;
    public String name;
    public String firmwareVersion;
    public String latestFirmwareVersion;
    public String firmwareLink;
    public String firmwareLocation;
    /**
     * Starts at NOT_STARTED so a fresh row has a status before any transfer; this is the nested
     * enum below, a separate type from the same-named one in GatewayFirmwareDetailModel.
     */
    public FirmwareUpgradeStatus firmwareUpgradeStatus = FirmwareUpgradeStatus.NOT_STARTED;
    public boolean selected;
    public boolean linked;

    /**
     * Format template joining two strings with an underscore, e.g.
     * String.format(FIRMWARE_LOCATION, "abc", "1.2") yields "abc_1.2".
     */
    public static final String FIRMWARE_LOCATION = "%s_%s";

    /**
     * Leaves every String null, so the gateway-model checks throw a NullPointerException until
     * setGatewayModel is called.
     */
    public FirmwareUpdateModel() {}

    /**
     * Matches both "control" and "controlb" ignoring case, so "CONTROLB" counts; a row with a null
     * gatewayModel, or a null list, throws NullPointerException.
     */
    public static boolean isAnyControlDeviceLinked(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.getGatewayModel().equalsIgnoreCase("control") || updateModel.getGatewayModel().equalsIgnoreCase("controlb")) {
                if (updateModel.isLinked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches only "cte" in any case and stops at the first linked match.
     */
    public static boolean isAnyCteDeviceLinked(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.getGatewayModel().equalsIgnoreCase("cte")) {
                if (updateModel.isLinked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores gateway model and linked flag; true as soon as one row is selected.
     */
    public static boolean isAnyDeviceSelectedForUpdate(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats gateway model "rmru" as an exit device, while isAnExitDevice compares against the
     * model string ArgosDevice reports.
     */
    public static boolean isAnyExitDeviceLinked(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.getGatewayModel().equalsIgnoreCase("rmru")) {
                if (updateModel.isLinked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts "le" and "leb", so a linked "LEB" row returns true.
     */
    public static boolean isAnyLeDeviceLinked(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.getGatewayModel().equalsIgnoreCase("le") || updateModel.getGatewayModel().equalsIgnoreCase("leb")) {
                if (updateModel.isLinked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches only "nde", so a "ndeb" row does not count.
     */
    public static boolean isAnyNdeDeviceLinked(ArrayList<FirmwareUpdateModel> updateModels) {
        for (FirmwareUpdateModel updateModel : updateModels) {
            if (updateModel.getGatewayModel().equalsIgnoreCase("nde")) {
                if (updateModel.isLinked()) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getFirmwareLink() {
        return firmwareLink;
    }

    public String getFirmwareLocation() {
        return firmwareLocation;
    }

    public FirmwareUpgradeStatus getFirmwareUpgradeStatus() {
        return firmwareUpgradeStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getGatewayModel() {
        return gatewayModel;
    }

    public String getLatestFirmwareVersion() {
        return latestFirmwareVersion;
    }

    public String getName() {
        return name;
    }

    public String getOrcaModel() {
        return orcaModel;
    }

    /**
     * Compares against ArgosDevice's model string rather than the literal in isAnyExitDevice;
     * throws if gatewayModel is null.
     */
    public boolean isAnExitDevice() {
        return gatewayModel.equalsIgnoreCase(ArgosDevice.getDeviceModel());
    }

    /**
     * Compares against a single string from JaguarDevice, whereas isAnyControlDeviceLinked accepts
     * two literals.
     */
    public boolean isControlDevice() {
        return gatewayModel.equalsIgnoreCase(JaguarDevice.getCtrlGatewayModel());
    }

    public boolean isCteDevice() {
        return gatewayModel.equalsIgnoreCase(CTEDevice.getDeviceModel());
    }

    public boolean isLeDevice() {
        return gatewayModel.equalsIgnoreCase(MarlinDevice.getDeviceModel());
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isNdeDevice() {
        return gatewayModel.equalsIgnoreCase(SwordfishDevice.getDeviceModel());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFirmwareLink(String firmwareLink) {
        this.firmwareLink = firmwareLink;
    }

    public void setFirmwareLocation(String firmwareLocation) {
        this.firmwareLocation = firmwareLocation;
    }

    public void setFirmwareUpgradeStatus(FirmwareUpgradeStatus firmwareUpgradeStatus) {
        this.firmwareUpgradeStatus = firmwareUpgradeStatus;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGatewayModel(String gatewayModel) {
        this.gatewayModel = gatewayModel;
    }

    public void setLatestFirmwareVersion(String latestFirmwareVersion) {
        this.latestFirmwareVersion = latestFirmwareVersion;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrcaModel(String orcaModel) {
        this.orcaModel = orcaModel;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets identity and flags only; versions, link and location stay null until their setters run,
     * and status keeps NOT_STARTED.
     */
    public FirmwareUpdateModel(String gatewayModel, String orcaModel, String name, boolean selected, boolean linked) {
        this.gatewayModel = gatewayModel;
        this.orcaModel = orcaModel;
        this.name = name;
        this.selected = selected;
        this.linked = linked;
    }

    /**
     * Declares transfer states from NOT_STARTED through PENDING_TRANSFER and TRANSFERRING to
     * TRANSFER_COMPLETE or TRANSFER_FAILED.
     */
    public enum FirmwareUpgradeStatus {
        NOT_STARTED,
        PENDING_TRANSFER,
        TRANSFERRING,
        TRANSFER_COMPLETE,
        TRANSFER_FAILED
    }
}

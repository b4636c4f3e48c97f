/*
 * Records firmware details for one gateway model within a device: model names, current and latest
 * versions, download link, local location, transfer status and a linked flag. Its type checks
 * compare gatewayModel case-insensitively, some against model strings from the imported device
 * classes and some against literals such as "controlb" and "leb".
 */
package com.telmetia.stingray.firmware.data;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;

public class GatewayFirmwareDetailModel {

    public String gatewayModel;
    public String orcaModel;
    public String firmwareVersion;
    public String latestFirmwareVersion;
    public String firmwareLink;
    public String firmwareLocation;
    /**
     * Defaults to NOT_STARTED; this nested enum is a separate type from
     * FirmwareUpdateModel.FirmwareUpgradeStatus, so values must be mapped by name, not assigned
     * across.
     */
    public FirmwareUpgradeStatus firmwareUpgradeStatus = FirmwareUpgradeStatus.NOT_STARTED;
    public boolean linked;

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

    public String getOrcaModel() {
        return orcaModel;
    }

    public boolean isAnExitDevice() {
        return gatewayModel.equalsIgnoreCase(ArgosDevice.getDeviceModel());
    }

    public boolean isControlDevice() {
        return gatewayModel.equalsIgnoreCase(JaguarDevice.getCtrlGatewayModel());
    }

    /**
     * The "controlb" and "controlbm" checks are exact apart from case, so "controlbm" does not
     * satisfy isControlbDevice.
     */
    public boolean isControlbDevice() {
        return gatewayModel.equalsIgnoreCase("controlb");
    }

    public boolean isControlbmDevice() {
        return gatewayModel.equalsIgnoreCase("controlbm");
    }

    public boolean isCteDevice() {
        return gatewayModel.equalsIgnoreCase(CTEDevice.getDeviceModel());
    }

    public boolean isLeDevice() {
        return gatewayModel.equalsIgnoreCase(MarlinDevice.getDeviceModel());
    }

    /**
     * Called on gatewayModel, so a null model throws NullPointerException, as in the other checks
     * except isNdebDevice.
     */
    public boolean isLebDevice() {
        return gatewayModel.equalsIgnoreCase("leb");
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isNdeDevice() {
        return gatewayModel.equalsIgnoreCase(SwordfishDevice.getDeviceModel());
    }

    /**
     * Calls equalsIgnoreCase on the literal, so a null gatewayModel yields false instead of
     * throwing.
     */
    public boolean isNdebDevice() {
        return "ndeb".equalsIgnoreCase(gatewayModel);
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

    public void setOrcaModel(String orcaModel) {
        this.orcaModel = orcaModel;
    }

    /**
     * The only constructor, so every instance starts with a model pair and linked flag; versions,
     * link and location start null.
     */
    public GatewayFirmwareDetailModel(String gatewayModel, String orcaModel, boolean linked) {
        this.gatewayModel = gatewayModel;
        this.orcaModel = orcaModel;
        this.linked = linked;
    }

    /**
     * Same constant names and order as the enum in FirmwareUpdateModel, so ordinal and name() line
     * up between them.
     */
    public enum FirmwareUpgradeStatus {
        NOT_STARTED,
        PENDING_TRANSFER,
        TRANSFERRING,
        TRANSFER_COMPLETE,
        TRANSFER_FAILED
    }
}

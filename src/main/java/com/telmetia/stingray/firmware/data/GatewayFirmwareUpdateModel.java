/*
 * Groups the per-model firmware details of one named device, with its device type and three flags:
 * linked, selected and selectedOnLongPress. A static helper reports whether any device in a list
 * is selected.
 */
package com.telmetia.stingray.firmware.data;

import java.util.ArrayList;

public class GatewayFirmwareUpdateModel {
    /**
     * Stays null after either constructor until setGatewayFirmwareDetailList runs; the getter
     * returns the same list instance, so changes through it affect this object.
     */
    public ArrayList<GatewayFirmwareDetailModel> gatewayFirmwareDetailList;
    public String name;
    public String deviceType;
    public boolean linked;
    public boolean selected;
    public boolean selectedOnLongPress;

    public GatewayFirmwareUpdateModel() {}

    /**
     * Checks only the selected flag, not selectedOnLongPress; returns false for an empty list and
     * throws on a null one.
     */
    public static boolean isAnyDeviceSelectedForUpdate(ArrayList<GatewayFirmwareUpdateModel> gatewayFirmwareUpdateModelArrayList) {
        for (GatewayFirmwareUpdateModel gateway : gatewayFirmwareUpdateModelArrayList) {
            if (gateway.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ArrayList<GatewayFirmwareDetailModel> getGatewayFirmwareDetailList() {
        return gatewayFirmwareDetailList;
    }

    public String getName() {
        return name;
    }

    public boolean isLinked() {
        return linked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectedOnLongPress() {
        return selectedOnLongPress;
    }

    public void setGatewayFirmwareDetailList(ArrayList<GatewayFirmwareDetailModel> gatewayFirmwareDetailList) {
        this.gatewayFirmwareDetailList = gatewayFirmwareDetailList;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedOnLongPress(boolean selectedOnLongPress) {
        this.selectedOnLongPress = selectedOnLongPress;
    }

    /**
     * deviceType has no setter, so it is set here or by writing the public field.
     */
    public GatewayFirmwareUpdateModel(String name, String deviceType, boolean selected, boolean linked, boolean selectedOnLongPress) {
        this.name = name;
        this.deviceType = deviceType;
        this.selected = selected;
        this.linked = linked;
        this.selectedOnLongPress = selectedOnLongPress;
    }
}

/*
 * Names five fragment kinds, with no attached data or behaviour.
 */
package com.telmetia.stingray.device.data;

public enum ManageLinkedFragmentType {
    DEVICEDETAILFRAGMENT,
    GATEWAYMANAGELINKEDDEVICESFRAGMENT,
    GATEWAYLINKSTATUSFRAGMENT,
    GATEWAYRSICREATELINKFRAGMENT,
    GATEWAYSCANLISTFRAGMENT
}

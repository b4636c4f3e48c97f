/*
 * Groups the interfaces that the linked-devices management screen, its fragments and its
 * controller use to call each other during gateway linking. The controller calls the activity to
 * change fragments, dialogs and progress. The activity and fragments forward user actions to the
 * controller, and the fragment interface updates the data it shows.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;

import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData;
import com.telmetia.stingray.device.data.ManageLinkedFragmentType;

import java.util.ArrayList;

public class ManageLinkedDevicesContract {

    /**
     * Lets the controller drive the activity: it switches detail fragments for scan lists, RSI, IP
     * and link status, and shows dialogs, progress and errors. It also reads back the current
     * fragment type and the maximum number of linked devices.
     */
    public interface toActivityFromManageLinkController {

        void addDetailFragmentScanList(ArrayList<GatewayScanDevicesReadData> availableDevices);

        void addDetailFragmentRsi();

        void addDetailFragmentRsiCreate(GatewayConfigData configData);

        void addDetailFragmentLinkStatus(GatewayLinkingData linkData, boolean isMappInitiatedLinking);

        void showManagedLinkDialog(boolean isEditTextMode);

        void showErrorCall(int errorCode, String errorMessage);

        void setProgress();

        void dismissProgress();

        void addDetailFragmentIp();

        void addDetailFragmentLinkGatewayDetail();

        void addDetailFragmentManageLink(ArrayList<LinkedDeviceReadData> linkedDeviceList, boolean isEditTextMode);

        void setManagedLinkFragment(boolean isEditMode, ArrayList<LinkedDeviceReadData> linkedDeviceList);

        void setBleConfigListener();

        ManageLinkedFragmentType returnDetailFragment();

        void handleLinkingErrorCall(GatewayLinkingData linkData);

        void setProgressLinking();

        void rsiDialog(int doorNumber);

        void gatewayStatusChangedExternallyCall();

        void popStackFragmentCall();

        void showManagedLinkDialogAbortSuccess();

        void showManagedLinkDialogDeleteSuccess(int linkId);

        void showManagedLinkDialogDeleteError();

        void setDisconnectedFromLock();

        int returnMaxLinkedDevices();

        void showManagedLinkDialogDeleteLinkError();
    }

    /**
     * Actions the activity forwards: starting an RSI link and aborting a link by its id.
     */
    public interface toManageLinkControllerFromActivity {
        void nextRsiCreateSelected();

        void onLinkAbortSelected(int linkId);
    }

    /**
     * Operations on the shown fragment: setting link status data, refreshing the scan list,
     * toggling its button, hiding abort and reading back a door number.
     */
    public interface toManageLinkFragment {
        void setBleLinkListener();

        void setLinkStatusFragmentData(GatewayLinkingData linkedData);

        void activateButton(boolean enableButton);

        void hideAbort();

        void updateList(ArrayList<GatewayScanDevicesReadData> availableDevices);

        int returnDoorNumber();
    }

    /**
     * Screen actions: the floating action button, refreshing and choosing from the scan list,
     * deleting or aborting links, and stopping link status updates.
     */
    public interface toManageLinkController {
        void onFABClick(Context context);

        void onButtonRefreshScanListSelected();

        void onScannedDeviceSelected(GatewayScanDevicesReadData scannedDeviceSelected);

        void onLinkedDevicesDeleted(ArrayList<LinkedDeviceReadData> recomposedLinkedDevicesList);

        void onLinkAbortSelected(int linkId);

        void setRefresh();

        void unSubscribeGatewayLinkStatus();

    }
}

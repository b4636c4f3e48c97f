/*
 * Drives gateway linking over BLE for the current device held by DeviceSettingsController: it
 * requests the gateway scan list, starts IP or RSI mode links, and aborts links. It turns the
 * device's link-status and scan-list callbacks into calls on one OnLinkStatusListener. Each BLE
 * command needs both a current device and the temporary key from EngageApplication, and is skipped
 * silently if either is missing. registerListener must run first so that this shared instance
 * receives the device callbacks. Shared fields track the selected door, the linked doors and a
 * flag that hides the result of an automatic abort.
 */
package com.telmetia.stingray.device.domain;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.GatewayScanList;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.utility.PreferenceUtility;

import java.util.ArrayList;

public class GatewayLinkWizardController extends BleConnector implements AlBleDevice.BleLinkListListener {
    public static final String KEY_GWE_LINK_DATA = "GWayLinkData";
    public static final String KEY_IS_DEVICE_DISCONNECTED = "key_is_device_disconnected";
    public static final String KEY_IS_GATEWAY_IN_LINKING_MODE = "key_is_gateway_in_linking_mode";
    public static final String KEY_IS_RETRY_LINKING_SELECTED = "key_is_retry_linking_selected";

    /**
     * Door chosen for RSI linking. nextRsiCreateSelected links this door, and a LINK_SUCCESS
     * status adds it to linkedDoorNumbersList, so it must be set before either.
     */
    public int doorNumberSelected;

    public static GatewayLinkWizardController getInstance() {
        // Creates the controller on the first call only, so all pages share its fields and its
        // listener.
        if (instance == null) {
            instance = new GatewayLinkWizardController();
        }
        return instance;
    }

    public static GatewayLinkWizardController instance = null;

    /**
     * Each constant carries an integer code equal to its position, from 0 for ERROR_TYPE_GENERIC
     * to 7 for ERROR_LINKING_INITIATED_EXTERNALLY.
     */
    public enum GatewayLinkingErrorCodes {
        ERROR_TYPE_GENERIC(0),
        ERROR_TYPE_DEFAULT(1),
        ERROR_TYPE_READING_DATA_FAILED(2),
        ERROR_TYPE_DOOR_NUMBER(3),
        ERROR_TYPE_WRONG_APM(4),
        ERROR_TYPE_LOGOUT(5),
        ERROR_TYPE_COMM_FAILED(6),
        ERROR_LINKING_INITIATED_EXTERNALLY(7);

        public int errorCode;

        GatewayLinkingErrorCodes(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Set true when an IP link or an RSI link is started through nextRsiCreateSelected. Reset to
     * false when fetching the scan list fails.
     */
    public boolean isMappInitiatedLinking = false;

    public boolean isMappInitiatedLinking() {
        return isMappInitiatedLinking;
    }

    public void setMappInitiatedLinking(boolean mappInitiatedLinking) {
        isMappInitiatedLinking = mappInitiatedLinking;
    }

    // Maintains count of devices the gateway has successfully linked with.
    public int linkedDevicesCounter = 0;

    /**
     * Door numbers that are currently linked.
     */
    public ArrayList<Integer> linkedDoorNumbersList = new ArrayList<>();

    /**
     * Set when a LINK_FAIL status makes this controller abort the link itself. The abort result
     * that follows then only clears this flag and does not reach the listener.
     */
    public boolean isLinkingFailed = false;

    /**
     * Check if the given door number exists in the list of currently linked door number.
     *
     * @param doorNumber - Door number to be verified
     * @return true if the door number is not new, false otherwise
     */
    public boolean checkIfAddressAlreadyExists(int doorNumber) {
        // contains boxes doorNumber into an Integer and compares by value, so equal door numbers
        // always match.
        if (linkedDoorNumbersList != null && linkedDoorNumbersList.contains(doorNumber)) {
            return true;
        }

        return false;
    }

    /**
     * Resets the list of linked devices.
     */
    public void resetLinkedDevicesList() {
        if (linkedDoorNumbersList != null) {
            linkedDoorNumbersList.clear();
        }
    }

    public void cancelCallback() {
        // Clears the listener unconditionally, even one that another page registered.
        linkStatusListener = null;
    }

    /**
     * Lets go of listener only if it is still the registered one, so a listener that a later page
     * registered is kept.
     */
    public void cancelCallback(OnLinkStatusListener listener) {
        if (linkStatusListener == listener) {
            linkStatusListener = null;
        }
    }

    @Override
    public void onLinkListFetched(AlBleDevice lock, String linkedList, BleException cause) {

    }

    @Override
    public void onDisconnected(AlBleDevice lock, BleException cause) {
        if (linkStatusListener != null) {
            // A null cause is replaced with a new BleException, so the listener never receives
            // null here.
            linkStatusListener.onDisconnected(lock, (null == cause) ? new BleException() : cause);
        }
    }

    /**
     * The gateway's answer arrives later through onScanListFetched.
     */
    public void gatewayFetchScanList() {
        byte[] tempKey = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && tempKey != null) {
            DeviceSettingsController.getInstance().getCurrBleDevice().fetchGatewayScanList(tempKey);
        }
    }

    public void gatewayIpCreateLink(GatewayScanDevicesReadData device) {
        byte[] tempKey = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && tempKey != null) {
            // The flag is set only after the device and key checks pass, so a skipped command
            // leaves it unchanged.
            setMappInitiatedLinking(true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing to run
                }
            }, 30000L);
            // Links the scanned device by its main serial number. Status updates come back through
            // onLinkStatusRead.
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayCreateLinkIpMode(tempKey, device.getMainSn());
        }
    }

    public void gatewayRsiCreateLink(int doorNumber) {
        byte[] tempKey = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && tempKey != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing to run
                }
            }, 30000L);
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayCreateLink(tempKey, doorNumber);
        }
    }

    /**
     * The presence check looks at the current device, but the command goes to bleDeviceWithConfig.
     * The caller in onLinkStatusRead passes the current device, so the two are the same there.
     */
    public void abortLinking(AlBleDevice bleDeviceWithConfig, int address) {
        byte[] tempKey = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && tempKey != null) {
            AlLog.w("Abort linking called");
            bleDeviceWithConfig.gatewayAbortLink(tempKey, address);
        }
    }

    public void registerListener(OnLinkStatusListener listener) {

        // Without a current device only the page listener is stored, and this controller gets no
        // BLE callbacks until registerListener runs again while a device is present.
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
            // Registers this controller for link list and connection callbacks
            DeviceSettingsController.getInstance().getCurrBleDevice().setOnBleLinkListListener(this, EngageApplication.getInstance().getApplicationContext());
            DeviceSettingsController.getInstance().getCurrBleDevice().setOnBleConnectListener(this, EngageApplication.getInstance().getApplicationContext());
        }

        this.linkStatusListener = listener;
    }


    /**
     * Adds or subtracts one with no bounds check.
     */
    public void updateLinkedDeviceCount(boolean increment) {
        if (increment) {
            linkedDevicesCounter = linkedDevicesCounter + 1;
        } else {
            linkedDevicesCounter = linkedDevicesCounter - 1;
        }
    }

    /**
     * Re-creates the list if it was null and ignores a door that is already present, so each door
     * appears at most once.
     */
    public void updateLinkedDevicesList(int doorNumber) {
        if (linkedDoorNumbersList == null) {
            linkedDoorNumbersList = new ArrayList<>();
        }
        if (!linkedDoorNumbersList.contains(doorNumber)) {
            linkedDoorNumbersList.add(doorNumber);
        }
    }

    @Override
    public void onLinkStatusRead(final AlBleDevice bleDeviceWithConfig, final GatewayLinkingData linkData, final BleException cause) {
        // The reporting device becomes the current device before anything else, so later commands
        // target it even when no listener is set.
        DeviceSettingsController.getInstance().setCurrBleDevice(bleDeviceWithConfig);

        // With no listener the status is ignored entirely, including the update of linked doors on
        // success.
        if (linkStatusListener != null) {
            if (cause != null) {
                AlLog.e(cause);
                // Every error is first reported as ERROR_TYPE_GENERIC. A disconnect also triggers
                // onDisconnected.
                linkStatusListener.onError(GatewayLinkingErrorCodes.ERROR_TYPE_GENERIC, cause.getMessage());
                if (cause.isDisconnected()) {
                    linkStatusListener.onDisconnected(bleDeviceWithConfig, cause);
                }

            } else if (linkData != null) {
                AlLog.d("onLinkStatusRead :::: %s", linkData.toString());
                if (linkData.getLinkStatus() != null) {
                    AlLog.d("Handle Status Code Change: %s", GatewayLinkingData.toJson(linkData));
                }
                if (linkData.getStatusCode() != null) {
                    AlLog.d("Handle Status Result Change: %s", GatewayLinkingData.toJson(linkData));
                    switch (linkData.getStatusCode()) {
                        case LINK_SUCCESS:
                            // Adds doorNumberSelected, not a value read from linkData.
                            updateLinkedDevicesList(doorNumberSelected);
                            linkStatusListener.onLinkingSuccessful(linkData);
                            break;
                        case LINK_FAIL:
                            // Only a failure while LOOKING or LINKING aborts that link id
                            // automatically, but the failure is reported to the listener in every
                            // case. Example: LINK_FAIL with status LINKING sets isLinkingFailed
                            // and sends the abort. The ABORT_SUCCESS or ABORT_FAIL that follows
                            // then only clears the flag.
                            if (linkData.getLinkStatus() != null && (linkData.getLinkStatus() == GatewayLinkingData.LinkStatus.LOOKING || linkData.getLinkStatus() == GatewayLinkingData.LinkStatus.LINKING)) {
                                isLinkingFailed = true;
                                getInstance().abortLinking(DeviceSettingsController.getInstance().getCurrBleDevice(), Integer.valueOf(linkData.getLinkId()));
                            }
                            linkStatusListener.onLinkingFailed(null, linkData, null);
                            break;
                        case ABORT_FAIL:
                            if (isLinkingFailed) {
                                isLinkingFailed = false;
                            } else {
                                linkStatusListener.onAbortFailed(linkData);
                            }
                            break;
                        case ABORT_SUCCESS:
                            if (isLinkingFailed) {
                                isLinkingFailed = false;
                            } else {
                                linkStatusListener.onAbortSuccessful(linkData);
                            }
                            break;
                    }
                }

                // Called after the switch for every status read that has data. The listener
                // therefore also sees success, failure and abort statuses here, as well as status
                // codes the switch does not handle.
                linkStatusListener.onGatewayLinkStatusChanged(bleDeviceWithConfig, linkData, cause);
            }
        }
    }

    @Override
    public void onScanListFetched(AlBleDevice bleDeviceWithConfig, String scanList, BleException cause) {
        DeviceSettingsController.getInstance().setCurrBleDevice(bleDeviceWithConfig);
        if (cause != null) {
            setMappInitiatedLinking(false);//Linking was not initiated, the call to update scan list failed.
            if (linkStatusListener != null) {
                linkStatusListener.onError(GatewayLinkingErrorCodes.ERROR_TYPE_GENERIC, cause.getMessage());
            }
            if (linkStatusListener != null && cause.isDisconnected()) {
                linkStatusListener.onDisconnected(bleDeviceWithConfig, cause);
            }
            AlLog.e(cause);
        } else {
            AlLog.d("Scan list : %s", scanList);
            GatewayScanList allScannedDevices = null;
            try {
                // A malformed list raises IllegalStateException here. It is reported as
                // ERROR_TYPE_GENERIC, and the callback ends without a scan list result.
                allScannedDevices = GatewayScanList.fromJson(scanList);
            } catch (IllegalStateException e) {
                if (linkStatusListener != null) {
                    linkStatusListener.onError(GatewayLinkingErrorCodes.ERROR_TYPE_GENERIC, e.getMessage());
                }
                AlLog.e(e);
                return;
            }

            // If parsing yields null, no result is delivered. If the parsed list inside is null,
            // an empty filtered list is still delivered.
            if (allScannedDevices != null) {
                ArrayList<GatewayScanDevicesReadData> scanListUnfiltered = allScannedDevices.gatewayScanList;
                ArrayList<GatewayScanDevicesReadData> scanListFiltered = new ArrayList<>();

                if (scanListUnfiltered != null) {
                    //Accepted devices
                    ArrayList<String> acceptedDeviceSerialNos = new ArrayList<>();
                    DeviceListModel deviceListModel = DeviceListModel.getInstance();
                    ArrayList<AlWebDevice> alWebDevicesRegistered = deviceListModel.getWebDevices();
                    for (int i = 0; i < alWebDevicesRegistered.size(); i++) {
                        AlWebDevice alWebDevice = alWebDevicesRegistered.get(i);
                        // Registered web devices of type KRILL_READER, TOPAZ or UWE are left out.
                        // The serial numbers of all other registered devices form the accepted
                        // set.
                        boolean isLockSupported = alWebDevice.getDeviceType() == DeviceType.KRILL_READER
                                || alWebDevice.getDeviceType() == DeviceType.TOPAZ
                                || alWebDevice.getDeviceType() == DeviceType.UWE;
                        if (!isLockSupported) {
                            // Both sides are lower-cased, so matching ignores case. Example: a
                            // readable serial of ABC123 matches a scanned main serial of abc123.
                            acceptedDeviceSerialNos.add(PreferenceUtility.getReadableSerialNum(alWebDevice.getSerialNumber()).toLowerCase());
                        }
                    }

                    for (GatewayScanDevicesReadData device : scanListUnfiltered) {
                        if (acceptedDeviceSerialNos.contains(device.getMainSn().toLowerCase())) {
                            scanListFiltered.add(device);
                        }
                    }

                }
                AlLog.d("Filtered scan list : %s", GatewayScanDevicesReadData.toJson(scanListFiltered));
                if (linkStatusListener != null) {
                    // The exception argument is always null here, because failures go through
                    // onError instead.
                    linkStatusListener.onScanListCompleted(scanListFiltered, null);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one. The temp key is read when the runnable runs 100 ms later, not when it
     * is scheduled.
     */
    public void subscribeGatewayLinkStatus(@NonNull final AlBleDevice bleDeviceWithConfig) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleDeviceWithConfig.readGatewayLinkStatus(EngageApplication.getTempKey());
            }
        }, 100L);
    }

    /**
     * Uses the same 100 ms delay on the calling thread's Looper as subscribeGatewayLinkStatus, so
     * it also needs a thread with a Looper.
     */
    public void unsubscribeGatewayLinkStatus(@NonNull final AlBleDevice bleDeviceWithConfig) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleDeviceWithConfig.unsubscribeGatewayLinkStatus();
            }
        }, 100L);
    }

    /**
     * Callback for linking status change
     */
    public OnLinkStatusListener linkStatusListener;

    /**
     * onError can receive a null message: nextRsiCreateSelected passes null for
     * ERROR_TYPE_WRONG_APM, and cause.getMessage() may be null.
     */
    public interface OnLinkStatusListener {
        void onAbortFailed(GatewayLinkingData linkData);

        void onAbortSuccessful(GatewayLinkingData linkData);

        void onDisconnected(AlBleDevice mLock, BleException e);

        void onError(GatewayLinkingErrorCodes errorCode, String errorMessage);

        void onGatewayLinkStatusChanged(AlBleDevice mLock, GatewayLinkingData linkData, BleException e);

        void onLinkingFailed(AlBleDevice mLock, GatewayLinkingData linkData, BleException e);

        void onLinkingSuccessful(GatewayLinkingData linkData);

        void onScanListCompleted(ArrayList<GatewayScanDevicesReadData> availableDevices, BleException e);
    }

    /**
     * Marks the link as app-initiated before validating, so the flag stays true even when the door
     * is rejected.
     */
    public void nextRsiCreateSelected() {
        setMappInitiatedLinking(true);
        int doorNumberSelected = getDoorNumberSelected();
        // Example: a low door of "20" lets doors up to 29 link, while door 30 gets
        // ERROR_TYPE_WRONG_APM. A low door that is not a number raises NumberFormatException,
        // which gives the same error.
        try {
            // Door number must be below the configured low door plus 10
            if (doorNumberSelected < Integer.valueOf(DeviceSettingsController.getInstance().getCurrBleDevice().getGatewayConfig().getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor()) + 10) {
                gatewayRsiCreateLink(doorNumberSelected);
            } else {
                linkStatusListener.onError(GatewayLinkingErrorCodes.ERROR_TYPE_WRONG_APM, null);
            }
        } catch (NumberFormatException e) {
            linkStatusListener.onError(GatewayLinkingErrorCodes.ERROR_TYPE_WRONG_APM, null);
            AlLog.e(e);
        }
    }

    public void setDoorNumberSelected(int doorNumber) {
        this.doorNumberSelected = doorNumber;
    }

    public int getDoorNumberSelected() {
        return this.doorNumberSelected;
    }

}

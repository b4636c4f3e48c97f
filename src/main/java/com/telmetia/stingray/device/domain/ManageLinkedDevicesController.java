/*
 * Singleton controller that runs gateway link management over BLE, sitting between a screen's
 * activity and fragment listeners, the web device service and the current BLE device held by
 * DeviceSettingsController. The link-list path goes fetchLinkList, then onLinkListFetched, then
 * readConfig, then onReadConfig and onReadConfigGateway, which shows or refreshes the
 * managed-devices fragment. The IP-mode add path goes onFABClick, then callGetList, then
 * gatewayFetchScanList, then onScanListFetched, which filters the scan list against verified web
 * devices before a record is picked and linked. Link status events come back through
 * onLinkStatusRead and are routed by status and by the fragment currently shown. Public boolean
 * flags carry state between these asynchronous steps, and both listeners must be registered before
 * any callback fires.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;
import android.os.Handler;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkedList;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.GatewayScanList;
import com.telmetia.blecore.data.parameters.gateway.EdgeDeviceFirmwareUrls;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceResponseHolder;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.utility.Lists;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.device.data.ManageLinkedFragmentType;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ManageLinkedDevicesController implements AlBleDevice.BleLinkListListener,
        ManageLinkedDevicesContract.toManageLinkController,
        ManageLinkedDevicesContract.toManageLinkControllerFromActivity, AlBleDevice.BleConfigListener {

    /**
     * Created lazily by getInstance; because it is public it can also be set directly.
     */
    public static ManageLinkedDevicesController instance;

    /**
     * Fragment-side listener set by registerManageLinkFragmentListener; used to push lists and
     * link status into the current fragment.
     */
    public ManageLinkedDevicesContract.toManageLinkFragment gateWayControllerToManageLinkFragment;
    /**
     * Activity-side listener set by registerManageLinkActivityListener; almost every path uses it
     * for progress, errors and fragment changes, so it must be registered before use.
     */
    public ManageLinkedDevicesContract.toActivityFromManageLinkController gateWayControllerToActivity;

    /**
     * True from the moment a link-list fetch or config read is requested until onReadConfig or
     * onReadConfigGateway clears it.
     */
    public boolean isReadingGweConfigData;

    /**
     * When true, the next config read after a link-list fetch updates the existing managed-devices
     * fragment instead of adding a new one; an IDLE status in that fragment also triggers a
     * refetch while it is set.
     */
    public boolean linkListRefreshed;
    /**
     * When true, the next scan-list result updates the open scan-list fragment in place instead of
     * adding one.
     */
    public boolean scanListRefreshed;

    /**
     * Marks a link, create or delete action started from this app, so status events can be told
     * apart from changes made elsewhere; the list-fetch callbacks reset it to false.
     */
    public boolean mappInitiatedLinking;
    /**
     * Lets an IDLE status seen in the device detail fragment trigger a link-list fetch; set by
     * initialize and cleared once the managed-devices fragment is first added.
     */
    public boolean fetchLinkListSelected;
    /**
     * Set only in onLinkListFetched so that the following config read takes the managed-devices
     * branch of onReadConfigGateway.
     */
    public boolean configForManageLinkedDevices;
    /**
     * Number of devices in the delete batch, fixed when the batch starts; compared with
     * deletedLinkedDevicesCounter when the batch ends.
     */
    public int deleteLinkedDevicesCount;
    /**
     * Counts ABORT_SUCCESS events during a delete batch; ABORT_FAIL never increments it.
     */
    public int deletedLinkedDevicesCounter;
    public GatewayConfigData gatewayConfigData;
    /**
     * Last parsed gateway link list; onReadConfigGateway writes firmware status into these entries
     * and nextRsiCreateSelected checks door numbers against them.
     */
    public ArrayList<LinkedDeviceReadData> linkedDevices;
    /**
     * Holds the same list object that was passed to deleteLinkedDevices, not a copy, so removing
     * the head on each abort result also shrinks the caller's list.
     */
    public ArrayList<LinkedDeviceReadData> linkedDevicesDeleteList;

    /**
     * One-shot flag set by onFABClick and used up by getBleDevicesInRange, so only a device-list
     * fetch started from the add button goes on to a scan-list fetch.
     */
    public boolean fetchScanList;

    /**
     * Holds the Handler from the most recent gatewayRsiCreateLink call; onLinkStatusRead uses it
     * to cancel the pending link timeout.
     */
    public Handler handler;

    /**
     * Posted 30000 ms after an RSI link create; if no link status arrives first to remove it, it
     * clears progress and shows error code 1.
     */
    private final Runnable linkTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            gateWayControllerToActivity.dismissProgress();
            gateWayControllerToActivity.showErrorCall(1, null);
        }
    };

    /**
     * Not synchronized, so the first call and any later ones are expected to come from the same
     * thread.
     */
    public static ManageLinkedDevicesController getInstance() {
        if (instance == null) {
            instance = new ManageLinkedDevicesController();
        }
        return instance;
    }

    /**
     * Fetches the web device list and stores it in DeviceListModel; onScanListFetched later uses
     * it as the set of verified devices. The subscription has no scheduler attached here, so the
     * callbacks run wherever DeviceService's Single delivers them.
     */
    public void callGetList(Context referenceContext) {
        String token = ApiUtility.getBearerToken();
        // Without a bearer token no request is made, and the user sees error code 5 asking them to
        // log in again.
        if(token!=null){
            DeviceService.INSTANCE.getDevicesList("40")
                    .subscribe(new DisposableSingleObserver<DeviceResponseHolder>() {
                        @Override
                        public void onSuccess(DeviceResponseHolder deviceResponseHolder) {
                            List<AlWebDevice> deviceList = deviceResponseHolder.getDevices();
                            // Only a non-empty list moves on to the scan step; a null or empty
                            // list clears fetchScanList and stops the progress indicator.
                            if (!Lists.isNullOrEmpty(deviceList)) {
                                PageInfo pageInfo = deviceResponseHolder.getPageInfo();
                                String patchInfo = deviceResponseHolder.getPatchInfo();
                                AlLog.d("Web AlWebDevice Count From Orca: %d", deviceList.size());
                                DeviceListModel.getInstance().setWebDevices(deviceList);
                                // Paging and patch data are applied only when both are present;
                                // the web devices themselves were already stored on the line
                                // above.
                                if (pageInfo != null && patchInfo != null) {
                                    DeviceListModel.getInstance().updateDevicesData(pageInfo, patchInfo,referenceContext);
                                }

                                getBleDevicesInRange();
                            } else {
                                fetchScanList = false;
                                gateWayControllerToActivity.dismissProgress();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            gateWayControllerToActivity.dismissProgress();
                            String errorMsg = e.getLocalizedMessage();
                            // A peer-verification failure gets a fixed readable message in place
                            // of the exception's localized text.
                            if (e instanceof SSLPeerUnverifiedException) {
                                errorMsg = "SSL peer verification failed";
                            }
                            gateWayControllerToActivity.showErrorCall(0, errorMsg);
                        }
                    });
        } else{
            gateWayControllerToActivity.showErrorCall(5, "Please log back in.");
        }


    }

    /**
     * Sends an abort for the first entry of the list only; each later entry is sent when the
     * previous entry's ABORT_SUCCESS or ABORT_FAIL arrives in handleStatusResultChange. Any
     * exception here, including get(0) on an empty list or a null config, is logged and the method
     * returns with progress still shown.
     */
    public void deleteLinkedDevices(ArrayList<LinkedDeviceReadData> linkedDevicesDelete) {
        gateWayControllerToActivity.setProgress();
        linkedDevicesDeleteList = linkedDevicesDelete;
        try {
            String linkId = linkedDevicesDeleteList.get(0).getLinkId();
            // In RSI mode the link ID is read as hexadecimal and used as the door number; for
            // example, link ID "1F" becomes 31 and is passed to onLinkAbortSelected. In every
            // other mode the link ID string is sent unchanged to the IP-mode abort.
            if (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.RsiMode) {
                int linkIdValue = Integer.parseInt(linkId,16);
                onLinkAbortSelected(linkIdValue);
            } else {
                byte[] pinbytes = EngageApplication.getTempKey();

                if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
                    gateWayControllerToActivity.setProgress();
                    DeviceSettingsController.getInstance().getCurrBleDevice().gatewayAbortLinkIpMode(pinbytes, linkId);
                }
            }
        } catch (Exception ex) {
            AlLog.e(ex);
        }
    }

    /**
     * The result arrives in onLinkListFetched.
     */
    public void gatewayFetchLinkList() {
        byte[] pinbytes = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
            isReadingGweConfigData = true;
            gateWayControllerToActivity.setProgress();
            DeviceSettingsController.getInstance().getCurrBleDevice().fetchLinkList(pinbytes);
        }
    }

    /**
     * The result arrives in onScanListFetched.
     */
    public void gatewayFetchScanList() {
        byte[] pinbytes = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
            gateWayControllerToActivity.setProgress();
            DeviceSettingsController.getInstance().getCurrBleDevice().fetchGatewayScanList(pinbytes);
        }
    }

    /**
     * RSI specific link creation
     *
     * @param doorNumberAdded the door number to link
     */
    public void gatewayRsiCreateLink(int doorNumberAdded) {
        // Nothing happens, not even the progress indicator, when there is no current BLE device or
        // no temp key.
        byte[] pinbytes = EngageApplication.getTempKey();

        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
            gateWayControllerToActivity.setProgress();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. Each call replaces the handler field, and the timeout is cancelled by
            // onLinkStatusRead.
            handler = new Handler();
            handler.postDelayed(linkTimeoutRunnable, 30000);
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayCreateLink(pinbytes, doorNumberAdded);
        }
    }

    /**
     * Reached after the web device list loads. It goes on to a scan-list fetch only when the flow
     * began at onFABClick, and clears scanListRefreshed so the result opens a new scan-list
     * fragment.
     */
    public void getBleDevicesInRange() {
        if (fetchScanList) {
            fetchScanList = false;
            scanListRefreshed = false;
            gatewayFetchScanList();
        } else {
            gateWayControllerToActivity.dismissProgress();
        }
    }

    public GatewayConfigData getGatewayConfigData() {
        return gatewayConfigData;
    }

    /**
     * Lower-cases the model and maps three names to their web models; for example, "ControlBM"
     * becomes "be467bm" and "Control" becomes "be467". Any other value comes back lower-cased,
     * such as "ABC" as "abc", and null comes back as null.
     */
    public String getOrcaModel(String lockModelType) {
        String lowerCaseLockType;
        if (lockModelType == null) {
            return null;
        }
        lowerCaseLockType = lockModelType.toLowerCase();
        switch (lowerCaseLockType) {
            case "controlbm":
                lowerCaseLockType = "be467bm";
                break;
            case "controlb":
                lowerCaseLockType = "be467b";
                break;
            case "control":
                lowerCaseLockType = "be467";
                break;
            default:
                return lowerCaseLockType;
        }
        return lowerCaseLockType;
    }

    /**
     * Routes a link-status value (IDLE, LINKING or LOOKING) by the fragment now shown. A fragment
     * type that no branch names is ignored.
     */
    public void handleStatusCodeChange(GatewayLinkingData data) {
        AlLog.d("Handle Status Code Change: %s", GatewayLinkingData.toJson(data));
        ManageLinkedFragmentType linkedFragmentType = gateWayControllerToActivity.returnDetailFragment();
        switch (data.getLinkStatus()) {

            case IDLE:
                // IDLE does not dismiss progress in the detail or managed-devices fragments; a
                // link-list fetch is started there only when the matching flag is set.
                if (linkedFragmentType == ManageLinkedFragmentType.DEVICEDETAILFRAGMENT) {
                    if (fetchLinkListSelected) {
                        gatewayFetchLinkList();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
                    if (linkListRefreshed) {
                        gatewayFetchLinkList();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToActivity.dismissProgress();
                    gateWayControllerToManageLinkFragment.setLinkStatusFragmentData(data);
                }
                break;

            case LINKING:
                gateWayControllerToActivity.dismissProgress();
                if (linkedFragmentType == ManageLinkedFragmentType.DEVICEDETAILFRAGMENT) {
                    gateWayControllerToActivity.addDetailFragmentLinkStatus(data, true);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToManageLinkFragment.setLinkStatusFragmentData(data);
                    if (hideAbortIpMode()) {
                        gateWayControllerToManageLinkFragment.hideAbort();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYRSICREATELINKFRAGMENT) {
                    // On the RSI create screen, a link this app started closes that screen and
                    // opens the link-status detail; a link started elsewhere is reported as an
                    // external change.
                    if (mappInitiatedLinking) {
                        gateWayControllerToActivity.popStackFragmentCall();
                        gateWayControllerToActivity.addDetailFragmentLinkStatus(data, false);
                    } else {
                        gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYSCANLISTFRAGMENT) {
                    // On the scan-list screen, an app-started link only switches the progress
                    // indicator to its linking form and leaves the screen where it is.
                    if (mappInitiatedLinking) {
                        gateWayControllerToActivity.setProgressLinking();
                    } else {
                        gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                    }
                }
                break;

            case LOOKING:
                gateWayControllerToActivity.dismissProgress();
                if (linkedFragmentType == ManageLinkedFragmentType.DEVICEDETAILFRAGMENT) {
                    gateWayControllerToActivity.addDetailFragmentLinkStatus(data, false);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToManageLinkFragment.setLinkStatusFragmentData(data);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYRSICREATELINKFRAGMENT) {
                    if (mappInitiatedLinking) {
                        gateWayControllerToActivity.popStackFragmentCall();
                        gateWayControllerToActivity.addDetailFragmentLinkStatus(data, false);
                    } else {
                        gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                }
                break;
        }
    }

    /**
     * Routes a link result code by the current fragment, and also drives the delete batch one
     * device at a time.
     */
    public void handleStatusResultChange(GatewayLinkingData gatewayLinking) {
        AlLog.d("Handle Status Result Change: %s", GatewayLinkingData.toJson(gatewayLinking));

        ManageLinkedFragmentType linkedFragmentType = gateWayControllerToActivity.returnDetailFragment();
        switch (gatewayLinking.getStatusCode()) {
            // The link-status fragment and the scan-list fragment show the success dialog with
            // true and false respectively; any other fragment treats the success as an external
            // change.
            case LINK_SUCCESS:
                gateWayControllerToActivity.dismissProgress();
                if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToActivity.showManagedLinkDialog(true);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYSCANLISTFRAGMENT) {
                    gateWayControllerToActivity.showManagedLinkDialog(false);
                } else {
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                }
                break;

            // Link errors are shown in detail only on the status screen, or on the create and scan
            // screens when this app started the link; otherwise they are reported as an external
            // change.
            case LINK_FAIL:
                gateWayControllerToActivity.dismissProgress();
                if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYRSICREATELINKFRAGMENT) {
                    if (mappInitiatedLinking) {
                        gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                    } else {
                        gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                    }
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYSCANLISTFRAGMENT) {
                    if (mappInitiatedLinking) {
                        gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                    } else {
                        gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                    }
                } else {
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                }
                break;

            case ABORT_SUCCESS:
                if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToActivity.dismissProgress();
                    gateWayControllerToActivity.popStackFragmentCall();
                    gateWayControllerToActivity.showManagedLinkDialogAbortSuccess();
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
                    deletedLinkedDevicesCounter = deletedLinkedDevicesCounter + 1;

                    // While more than one entry remains, the head is dropped, the next abort is
                    // sent and the switch is left, so no dialog appears until the last result.
                    if (linkedDevicesDeleteList != null && !linkedDevicesDeleteList.isEmpty() && linkedDevicesDeleteList.size() != 1) {
                        if (linkedDevicesDeleteList.size() > 1) {
                            linkedDevicesDeleteList.remove(0);
                            deleteLinkedDevices(linkedDevicesDeleteList);
                        }
                        break;
                    } else if (linkedDevicesDeleteList != null && linkedDevicesDeleteList.size() == 1) {
                        linkedDevicesDeleteList.remove(0);
                    }
                    // Reached only on the last device's result. A success with any earlier failure
                    // leaves the counter below the count, which shows the partial delete error.
                    if (deleteLinkedDevicesCount == deletedLinkedDevicesCounter) {
                        gateWayControllerToActivity.dismissProgress();
                        gateWayControllerToActivity.showManagedLinkDialogDeleteSuccess(deleteLinkedDevicesCount);
                        getInstance().onButtonRefreshScanSelected();
                    } else {
                        gateWayControllerToActivity.dismissProgress();
                        gateWayControllerToActivity.showManagedLinkDialogDeleteError();
                    }
                } else {
                    gateWayControllerToActivity.dismissProgress();
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                }
                break;

            case ABORT_FAIL:
                if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT) {
                    gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                } else if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
                    // A failure advances the batch the same way as a success but does not count.
                    // If the last result is a failure, a counter of 0 means nothing was deleted
                    // and shows the delete-link error; otherwise some devices were deleted and the
                    // general delete error is shown.
                    if (linkedDevicesDeleteList != null && !linkedDevicesDeleteList.isEmpty() && linkedDevicesDeleteList.size() != 1) {
                        if (linkedDevicesDeleteList.size() > 1) {
                            linkedDevicesDeleteList.remove(0);
                            deleteLinkedDevices(linkedDevicesDeleteList);
                        }
                        break;
                    } else if (linkedDevicesDeleteList != null && linkedDevicesDeleteList.size() == 1) {

                        linkedDevicesDeleteList.remove(0);
                    }
                    if (deletedLinkedDevicesCounter == 0) {
                        gateWayControllerToActivity.dismissProgress();
                        gateWayControllerToActivity.showManagedLinkDialogDeleteLinkError();
                    } else {
                        gateWayControllerToActivity.dismissProgress();
                        gateWayControllerToActivity.showManagedLinkDialogDeleteError();
                    }
                } else {
                    gateWayControllerToActivity.gatewayStatusChangedExternallyCall();
                }
                break;

            // Both list-fetch failures end progress and show the linking error for the data
            // received.
            case FETCH_LINK_LIST_FAILED:
                gateWayControllerToActivity.dismissProgress();
                gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                break;

            case FETCH_SCAN_LIST_FAILED:
                gateWayControllerToActivity.dismissProgress();
                gateWayControllerToActivity.handleLinkingErrorCall(gatewayLinking);
                break;
        }
    }

    /**
     * True for IpMode and IpClientMode; used to hide the abort control on the link-status screen.
     * It reads gatewayConfigData, so a config must already be loaded.
     */
    public boolean hideAbortIpMode() {
        return (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.IpMode) ||
                gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.IpClientMode;
    }

    /**
     * Resets the link flags for a new session; fetchLinkListSelected is set so that an IDLE status
     * in the detail fragment loads the link list.
     */
    public void initialize() {
        mappInitiatedLinking = false;
        linkListRefreshed = false;
        fetchLinkListSelected = true;
    }

    public boolean isReadingGweConfigData() {
        return isReadingGweConfigData;
    }

    /**
     * Checks the entered RSI door number before creating a link. It must be below lowDoor plus the
     * activity's maximum linked-device count, and it must not match any existing link ID read as
     * hex. For example, with lowDoor "1" and a maximum of 16, door 17 gets error 3, and door 10
     * matches link ID "0A", which opens the rsiDialog instead of creating a link.
     */
    @Override
    public void nextRsiCreateSelected() {
        // Set before any check, so even a rejected door number marks the flow as app-started.
        mappInitiatedLinking = true;
        boolean alreadyCreatedWithThisDoorNumber = false;
        int doorNumberAdded = gateWayControllerToManageLinkFragment.returnDoorNumber();
        AlLog.d("Selected Door Number : %s", doorNumberAdded);

        try {
            // A NumberFormatException thrown while parsing, such as from a link ID that is not
            // valid hex, is caught below and shows error code 4.
            if(doorNumberAdded < (Integer.valueOf(gatewayConfigData.getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor()) + gateWayControllerToActivity.returnMaxLinkedDevices())){
                for (LinkedDeviceReadData linkedDeviceReadData : linkedDevices) {
                    int linkID = Integer.valueOf(linkedDeviceReadData.getLinkId(),16);
                    if (linkID == doorNumberAdded) {
                        alreadyCreatedWithThisDoorNumber = true;
                        gateWayControllerToActivity.rsiDialog(doorNumberAdded);
                        break;
                    }
                }
                if (!alreadyCreatedWithThisDoorNumber) {
                    gatewayRsiCreateLink(doorNumberAdded);
                }
            } else {
                gateWayControllerToActivity.showErrorCall(3,null);
            }
        } catch (NumberFormatException e) {
            gateWayControllerToActivity.showErrorCall(4,null);
            AlLog.e(e);
        }
    }

    @Override
    public void onButtonRefreshScanListSelected() {
        scanListRefreshed = true;
        gatewayFetchScanList();
    }

    /**
     * Despite its name, this refreshes the link list: the flag makes onReadConfigGateway update
     * the existing managed-devices fragment. It also runs after a delete batch fully succeeds.
     */
    public void onButtonRefreshScanSelected() {
        linkListRefreshed = true;
        gatewayFetchLinkList();
    }

    @Override
    public void onFABClick(Context referenceContext) {
        ManageLinkedFragmentType linkedFragmentType = gateWayControllerToActivity.returnDetailFragment();
        if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT) {
            // This reads back this same singleton's field, so a config must already have been
            // loaded by onReadConfigGateway.
            gatewayConfigData = ManageLinkedDevicesController.getInstance().getGatewayConfigData();
            if (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.RsiMode) {
                gateWayControllerToActivity.addDetailFragmentRsiCreate(gatewayConfigData);
            } else if (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.IpMode ||
                    (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.IpClientMode)) {
                gateWayControllerToActivity.setProgress();
                //Get verified Locks list from Orca
                fetchScanList = true;
                callGetList(referenceContext);
            }
        }
    }

    @Override
    public void onLinkAbortSelected(int doorNumberSelected) {
        byte[] pinbytes = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
            gateWayControllerToActivity.setProgress();
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayAbortLink(pinbytes, doorNumberSelected);
        }
    }

    @Override
    public void onLinkListFetched(AlBleDevice bleDevice, String jsonStr, BleException exception) {
        //callback when link list fetched
        AlLog.d("Link List Fetched: %s", jsonStr);
        mappInitiatedLinking = false;
        DeviceSettingsController.getInstance().setCurrBleDevice(bleDevice);
        if (exception != null) {
            gateWayControllerToActivity.dismissProgress();
            gateWayControllerToActivity.showErrorCall(0,exception.getMessage());
            // A disconnect is reported to the activity as well as shown as error code 0.
            if(exception.isDisconnected()){
                gateWayControllerToActivity.setDisconnectedFromLock();
            }
            AlLog.e(exception);
        } else {
            AlLog.d("Link list : %s", jsonStr);
            GatewayLinkedList linkedList = GatewayLinkedList.fromJson(jsonStr);

            linkedDevices = linkedList.linkList;
            if (linkedDevices != null) {
                configForManageLinkedDevices = true;
                // The BLE config listener is registered before readConfig so that onReadConfig
                // receives the result.
                gateWayControllerToActivity.setBleConfigListener();
                gateWayControllerToActivity.setProgress();
                AlLog.d("Link list : %s", jsonStr);
                isReadingGweConfigData = true;
                DeviceSettingsController.getInstance().getCurrBleDevice().readConfig(
                        EngageApplication.getTempKey());
            }
        }
    }

    @Override
    public void onLinkStatusRead(AlBleDevice bleDevice, GatewayLinkingData linkingStatusCodes, BleException exception) {
        DeviceSettingsController.getInstance().setCurrBleDevice(bleDevice);
        if (handler != null) {
            handler.removeCallbacks(linkTimeoutRunnable);
        }
        AlLog.d("OnLinkStatusRead : %s", GatewayLinkingData.toJson(linkingStatusCodes));
        if (exception != null) {
            gateWayControllerToActivity.dismissProgress();
            gateWayControllerToActivity.showErrorCall(0,exception.getMessage());
            AlLog.e(exception);
            if(exception.isDisconnected()){
                gateWayControllerToActivity.setDisconnectedFromLock();
            }
        } else if (linkingStatusCodes != null) {
            if (linkingStatusCodes.getLinkStatus() != null) {
                handleStatusCodeChange(linkingStatusCodes);
            }
            if (linkingStatusCodes.getStatusCode() != null) {
                handleStatusResultChange(linkingStatusCodes);
            }
        } else {
            // Unknown error
            gateWayControllerToActivity.showErrorCall(1,null);
            AlLog.e("Linking data null, unknown failure");
        }
    }

    @Override
    public void onLinkedDevicesDeleted(ArrayList<LinkedDeviceReadData> linkedDevicesDelete) {
        deleteLinkedDevicesCount = linkedDevicesDelete.size();
        deletedLinkedDevicesCounter = 0;
        mappInitiatedLinking = true;
        deleteLinkedDevices(linkedDevicesDelete);
    }

    @Override
    public void onReadConfig(AlBleDevice bleDevice, String configuration, BleException exception) {
        isReadingGweConfigData = false;
        AlLog.d("Gateway controller: Read Config");
        if (ValidationUtility.isValidJson(configuration)) {
            DeviceSettingsController.getInstance().processJsonData(configuration, bleDevice);
            onReadConfigGateway(bleDevice, exception);
        } else if (exception != null) {
            gateWayControllerToActivity.dismissProgress();
            gateWayControllerToActivity.showErrorCall(0,exception.getMessage());
            if(exception.isDisconnected()){
                gateWayControllerToActivity.setDisconnectedFromLock();
            }
            AlLog.e(exception);
        } else{
            // Invalid JSON with no exception stops link status updates and shows error code 7.
            unSubscribeGatewayLinkStatus();
            gateWayControllerToActivity.showErrorCall(7,"Json is Corrupted");
        }
    }

    @Override
    public void onReadConfigAfterConnect(AlBleDevice creatingLockDevice, String configuration,
                                         BleException createException) {}

    @Override
    public void onWriteConfig(AlBleDevice alBleDevice, BleException e) {

    }

    @Override
    public void onWriteDoorName(AlBleDevice alBleDevice, BleException e) {

    }

    /**
     * Has two modes. After a link-list fetch it merges firmware status into linkedDevices and
     * shows or refreshes the managed-devices screen; otherwise it opens the RSI or IP gateway
     * detail screen based on the host protocol. A failure to get the config shows error code 2,
     * and with a null config nothing is shown.
     */
    public void onReadConfigGateway(AlBleDevice bleDevice, BleException exception) {
        isReadingGweConfigData = false;
        DeviceSettingsController.getInstance().setCurrBleDevice(bleDevice);
        gatewayConfigData = null;
        try {
            gatewayConfigData = DeviceSettingsController.getInstance().getGatewayConfigData();
        }catch(Exception e){
            gatewayConfigData = null;
            gateWayControllerToActivity.showErrorCall(2,e.getMessage());
        }

        if (configForManageLinkedDevices && gatewayConfigData != null) {
            // Cleared right away so that later config reads take the gateway detail branch.
            configForManageLinkedDevices = false;
            Boolean updateFwByGateway = false;
            String[] gatewayFeatureList = gatewayConfigData.getGatewayDeviceInfo().getGatewayFeatureList();
            if (gatewayFeatureList != null) {
                for (String gatewayFeature : gatewayFeatureList) {
                    // Firmware matching is done only when the gateway lists the lockFwUpgrade
                    // feature, compared without regard to case.
                    if (gatewayFeature.equalsIgnoreCase(GatewayDevice.GatewaySupportedFeatures.lockFwUpgrade.toString())) {
                        updateFwByGateway = true;
                    }
                }
            }

            if(updateFwByGateway){
                EdgeDeviceFirmwareUrls[] edgeDeviceFwUrls;
                String linkIdFwUpgrade = null;
                try {
                    edgeDeviceFwUrls = gatewayConfigData.getGatewayDeviceInfo().getEdgeDeviceFwUrls();
                    for (EdgeDeviceFirmwareUrls edgeDeviceFwUrl : edgeDeviceFwUrls) {
                        for (int i = 0; i < edgeDeviceFwUrl.getExtendedStatus().length; i++) {
                            String deviceID = edgeDeviceFwUrl.getExtendedStatus()[i].getDeviceId();
                            linkIdFwUpgrade = edgeDeviceFwUrl.getExtendedStatus()[i].getLinkId();
                            // A firmware entry's status is copied only to the first linked device
                            // with the same device ID and the same link ID whose model is not
                            // "Krill". Any exception in the loop, such as a null URL array, shows
                            // error code 2, but the screen below is still shown with the devices
                            // matched so far.
                            for (int j = 0; j < linkedDevices.size(); j++) {
                                if (deviceID.equals(linkedDevices.get(j).getDeviceId())
                                        && (!linkedDevices.get(j).getModelType().equals("Krill"))
                                        && linkIdFwUpgrade.equals(linkedDevices.get(j).getLinkId())) {
                                    linkedDevices.get(j).setStatus(edgeDeviceFwUrl.getStatus());
                                    linkedDevices.get(j).setExtendedStatus(edgeDeviceFwUrl.getExtendedStatus()[i]);
                                    linkedDevices.get(j).setUpdateFwByGateway(updateFwByGateway);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    gateWayControllerToActivity.showErrorCall(2,null);
                    AlLog.e(ex);
                }
            }

            if (gatewayConfigData != null) {
                // The first load adds the managed-devices fragment and stops IDLE-driven refetches
                // from the detail screen; a refresh clears its flag and updates the fragment that
                // is already open.
                if (!linkListRefreshed) {
                    fetchLinkListSelected = false;
                    gateWayControllerToActivity.addDetailFragmentManageLink(linkedDevices, updateFwByGateway);
                } else {
                    linkListRefreshed = false;
                    gateWayControllerToActivity.setManagedLinkFragment(updateFwByGateway, linkedDevices);
                }
            }
        } else if (gatewayConfigData != null) {
            //Valid gateway data
            gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().setDeviceName(DeviceSettingsController.getInstance().getCurrBleDevice().getName());
            if (gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol() == GatewayDevice.GatewayMode.RsiMode) {
                gateWayControllerToActivity.addDetailFragmentRsi();
            } else {
                gateWayControllerToActivity.addDetailFragmentIp();
            }
        }
    }

    @Override
    public void onScanListFetched(AlBleDevice bleDevice, String gatewayList, BleException exception) {
        mappInitiatedLinking = false;
        gateWayControllerToActivity.dismissProgress();
        if (exception != null) {
            gateWayControllerToActivity.showErrorCall(0,exception.getMessage());
            if(exception.isDisconnected()){
                gateWayControllerToActivity.setDisconnectedFromLock();
            }
            AlLog.e(exception);
        } else {
            AlLog.d("Scan list : %s", gatewayList);
            GatewayScanList gatewayScanList;
            try {
                // A parse failure with IllegalStateException shows error code 0 and returns
                // without changing the screen.
                gatewayScanList = GatewayScanList.fromJson(gatewayList);
            } catch (IllegalStateException e){
                gateWayControllerToActivity.showErrorCall(0,e.getMessage());
                AlLog.e(e);
                return;
            }
            if (gatewayScanList != null) {
                ArrayList<GatewayScanDevicesReadData> unFilteredList = gatewayScanList.gatewayScanList;
                ArrayList<GatewayScanDevicesReadData> filteredList = new ArrayList<GatewayScanDevicesReadData>();

                if (unFilteredList!=null) {
                    ArrayList<String> verifiedDeviceList = new ArrayList<>();
                    ArrayList<AlWebDevice> webDeviceList = DeviceListModel.getInstance().getWebDevices();
                    for (int iterator = 0; iterator < webDeviceList.size(); iterator++) {
                        verifiedDeviceList.add(PreferenceUtility.getReadableSerialNum(webDeviceList.get(iterator).getSerialNumber()).toLowerCase());
                    }
                    for (GatewayScanDevicesReadData record : unFilteredList) {
                        if (verifiedDeviceList.contains(record.getMainSn().toLowerCase())) {
                            filteredList.add(record);
                        }
                    }
                }
                AlLog.d("Filtered scan list : %s", GatewayScanDevicesReadData.toJson(filteredList));
                // A fresh fetch adds the scan-list fragment and fills it. A refresh clears its
                // flag and updates the list only if the scan-list fragment is still shown, also
                // calling activateButton(false).
                if (!scanListRefreshed) {
                    gateWayControllerToActivity.addDetailFragmentScanList(filteredList);
                    gateWayControllerToManageLinkFragment.updateList(filteredList);
                } else {
                    scanListRefreshed = false;

                    ManageLinkedFragmentType linkedFragmentType = gateWayControllerToActivity.returnDetailFragment();
                    if (linkedFragmentType == ManageLinkedFragmentType.GATEWAYSCANLISTFRAGMENT) {
                        gateWayControllerToManageLinkFragment.activateButton(false);
                        gateWayControllerToManageLinkFragment.updateList(filteredList);
                    }
                }
            }
        }
    }

    @Override
    public void onScannedDeviceSelected(GatewayScanDevicesReadData selectedRecord) {
        if (EngageApplication.getTempKey() != null) {
            gateWayControllerToActivity.setProgress();
            mappInitiatedLinking = true;
            scanListRefreshed = true;
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayCreateLinkIpMode(EngageApplication.getTempKey(), selectedRecord.getMainSn());
        }
    }

    /**
     * Register ManageLinkedDevicesActivityListener.
     *
     * @param listener the listener
     */
    public void registerManageLinkActivityListener(ManageLinkedDevicesContract.toActivityFromManageLinkController listener) {
        gateWayControllerToActivity = listener;
    }

    /**
     * Register ManageLinkedDevicesFragmentListener.
     *
     * @param listener the listener
     */
    public void registerManageLinkFragmentListener(ManageLinkedDevicesContract.toManageLinkFragment listener) {
        gateWayControllerToManageLinkFragment = listener;
    }

    @Override
    public void setRefresh() {
        linkListRefreshed = true;
    }

    /**
     * Reads the link status 100 ms later on a local Handler tied to the calling thread's Looper.
     * This is separate from the handler field, so onLinkStatusRead does not cancel it, and the
     * read is skipped if the device or temp key is missing by then.
     */
    public void subscribeGatewayLinkStatus() {

        // Read the gateway link status after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] pinbytes = EngageApplication.getTempKey();
                if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pinbytes != null) {
                    AlLog.d("Subscribing to gateway link status");
                    DeviceSettingsController.getInstance().getCurrBleDevice().readGatewayLinkStatus(pinbytes);
                }
            }
        }, 100);
    }

    @Override
    public void unSubscribeGatewayLinkStatus() {
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
            DeviceSettingsController.getInstance().getCurrBleDevice().unsubscribeGatewayLinkStatus();
        }
    }

}

/*
 * Keeps the device-list state for the whole app: it fetches the account's web devices from
 * DeviceService into DeviceListModel and passes BLE scan events and UI clicks to the one
 * registered IDeviceListController. refreshList is the usual entry point. It sets mContext,
 * creates the scanner on first use, then either starts a full fetch through getDevicesList or,
 * once every page has been retrieved, asks for updates through the model's patch link. Each
 * successful response updates the model, notifies the listener, records page counts with
 * updatePageInfo, and chains getDevicesNextPage while the model wants more pages. All failures
 * meet in handleError, which shares retryAttemptCounter and nextPageLink with the fetch methods
 * and restarts a full fetch at most three times.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.telmetia.blecore.BleEngageScanner;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.scanning.BleScanner;
import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlEventType;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceResponseHolder;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.analytics.DeviceAnalytics;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 *
 * The controller is for the list of devices that appears on the device list main page. It is a
 * singleton that can be called from any place that needs access to the devices on the device list
 * page.
 *
 **/

public class DeviceListController implements BleEngageScanner.BleScanCommissionedDevicesListener,
        BleScanner.BleScanListener  {

    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same scanner,
     * listener, counters and links map.
     */
    public static DeviceListController instance = null;
    /**
     * Null until refreshList first runs, so code that uses it without a null check needs
     * refreshList to have been called first.
     */
    public BleEngageScanner bleScanner;
    public BleEngageScanner getBleScanner(){return bleScanner;}
    public Context mContext;
    /**
     * Remembers the last next-page link taken from a successful response, so a later response with
     * a null device list can request that page again.
     */
    public String nextPageLink;
    public boolean isDeviceSyncing = false;
    public AlWebDevice currentWebDevice;
    public AlWebDevice getCurrentWebDevice(){return currentWebDevice;}
    public void setCurrentWebDevice(AlWebDevice webDevice) {currentWebDevice = webDevice;}
    public DeviceAnalytics deviceAnalytics;
    public DeviceAnalytics getDeviceAnalytics(){return deviceAnalytics;}

    /**
     * Filled by updateAccessLevels with pairs of string resources picked by the user's role;
     * getDefaultLinksList returns this same map, not a copy.
     */
    public HashMap<String, String> linksMap = new HashMap<>();
    public HashMap<String, String> getDefaultLinksList() {
        return linksMap;    }

    /**
     * Holds one listener only; registerListener replaces any earlier one, and every notification
     * checks it for null first.
     */
    public IDeviceListController deviceControlListener;

    public DeviceState deviceState = DeviceState.NONE;
    public DeviceState getDeviceState() { return deviceState; }

    public void setDeviceState(DeviceState state){this.deviceState = state;}

    public boolean isDeviceSyncing() {
        return isDeviceSyncing;
    }

    public void setDeviceSyncing(boolean syncing) {
        isDeviceSyncing = syncing;
    }

    /**
     * Stops the BLE scan when there is a scanner, then tells the listener, even when no scanner
     * exists yet.
     */
    public void stopScan() {
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
        if (deviceControlListener != null) {
            deviceControlListener.stopScanForDevices();
        }
    }

    /**
     * Counts retries across the fetch chain; resetCounters sets it back to zero after the last
     * page or after the final reported failure.
     */
    public int retryAttemptCounter = 0;

    /**
     * Returns the instance of the device list controller
     *
     * @return the controller
     */
    public static DeviceListController getInstance() {
        if (instance == null) {
            instance = new DeviceListController();
        }
        return instance;
    }

    /**
     * Sets this controller as the scanner's device listener.
     */
    public void setBleListener() {
        // Unlike registerForDeviceDiscoveryUpdates this has no null check, so bleScanner must
        // already exist (refreshList creates it).
        bleScanner.setonBleScanDeviceListener(this);
    }

    /**
     * Unregisters for device discovery updates.
     */
    public void unregisterForDeviceDiscoveryUpdates() {
        if (bleScanner != null) {
            bleScanner.setonBleScanDeviceListener(null);
        }
    }

    /**
     * Registers for device discovery updates.
     */
    public void registerForDeviceDiscoveryUpdates() {
        if (bleScanner != null){
            bleScanner.setonBleScanDeviceListener(this);
        }
    }

    /**
     * Registers the listener for the device list.
     *
     * @param listener the listener to register
     */
     public void registerListener(IDeviceListController listener) {
        deviceControlListener = listener;
    }

    /**
     * Unregisters the listener for the device list.
     */
    public void unregisterListener() {
        this.deviceControlListener  = null;
    }

    /**
     * Initiates a call to the back end system to get the devices to be displayed in the device list.
     */
    public final void getDevicesList() {
        // The network check comes first and hands its failure to handleError, which reports
        // no-internet errors at once without retrying.
        if(!NetworkUtility.isNetworkAvailable(mContext)){
            handleError(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
            return;
        }

        // A missing bearer token is reported to the listener directly, bypassing handleError, so
        // it never retries and leaves the counters as they are.
        boolean isBearerSet = ApiUtility.getBearerToken() != null;

        if (!isBearerSet) {
            Exception ex = new Exception("Please log back in.");
            if (deviceControlListener != null) {
                deviceControlListener.onGetWebDevices(null, ex);
            }

            return;
        }

        // Empties the model's web device list and forgets the old next-page link, so a full fetch,
        // including each retry from handleError, starts from the first page.
        DeviceListModel.getInstance().getWebDevices().clear();
        nextPageLink = null;
        DeviceService.INSTANCE.getDevicesList("40")
                .subscribe(new DisposableSingleObserver<DeviceResponseHolder>() {
                    @Override
                    public void onSuccess(@NonNull DeviceResponseHolder deviceResponse) {
                        // A null device list is treated differently from an empty one: only null
                        // goes to the retry branch.
                        final List<AlWebDevice> devices = deviceResponse.getDevices();
                        if (devices != null) {
                            final PageInfo pageInfo = deviceResponse.getPageInfo();
                            final String patchInfo = deviceResponse.getPatchInfo();
                            AlLog.d("Web AlWebDevice Count From ORCA: %s", devices.size());

                            //Update Model
                            DeviceListModel.getInstance().setWebDevices(devices);
                            // The model is updated before the listener is notified, so the UI
                            // callback already sees this page's data in DeviceListModel.
                            DeviceListModel.getInstance().setDeviceData(pageInfo, patchInfo);

                            //Update UI
                            if (deviceControlListener != null) {
                                deviceControlListener.onGetWebDevices(devices, null);
                            }

                            // Page counts are recorded before shouldFetchMoreDevices is asked,
                            // since that check reads the counts this call sets.
                            updatePageInfo(pageInfo);
                            if (DeviceListModel.getInstance().shouldFetchMoreDevices(pageInfo)) {
                                // Stored before following the link so that an empty next response
                                // can retry the same page.
                                nextPageLink = pageInfo.getNextPage();
                                // get next page
                                getDevicesNextPage(pageInfo.getNextPage(), mContext);
                            } else {
                                AlLog.trackEvent(AlEventType.SUCCESS, "Devices", "Device List Complete",
                                        Pair.create("TotalPagesRetrieved",
                                                DeviceListModel.getInstance().getTotalPagesRetrieved()),
                                        Pair.create("TotalPagesExpected",
                                                DeviceListModel.getInstance().getTotalPagesExpected()));
                                // Clearing the counters after the last page gives the next fetch a
                                // fresh set of three retries and zeroed page totals.
                                resetCounters();
                            }
                        } else {
                            //list is empty; try again only if less than three retry attempts
                            if (retryAttemptCounter < 3 && !TextUtils.isEmpty(nextPageLink)) {
                                getDevicesNextPage(nextPageLink, mContext);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An SSL peer failure is rebuilt with a fixed message and any other error
                        // is wrapped in a WebException holding only its message; handleError then
                        // sends both down its retry path.
                        Exception ex = (e instanceof SSLPeerUnverifiedException ? new SSLPeerUnverifiedException("SSL peer verification failed") : new WebException(e.getLocalizedMessage()));
                        handleError(ex);
                    }
                });
    }

    /**
     * Resets the retry and total pages values.
     */
    public final void resetCounters() {
        // Called after a finished chain or a final failure, so the next refresh starts counting
        // retries and pages from zero.
        retryAttemptCounter = 0;
        DeviceListModel.getInstance().setTotalPagesExpected(0);
        DeviceListModel.getInstance().setTotalPagesRetrieved(0);
    }

    /**
     * Gets the next page of devices.
     *
     * @param externalUrl the url that we are retrieving the devices from
     * @param context current context
     */
    public void getDevicesNextPage(String externalUrl, Context context) {
        // Keeps an existing context and only fills mContext when it is null, unlike refreshList,
        // which always overwrites it.
        if (this.mContext == null) {
            this.mContext = context;
        }

        if(!NetworkUtility.isNetworkAvailable(mContext)){
            handleError(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
            return;
        }

        boolean isBearerSet = ApiUtility.getBearerToken() != null;

        if (!isBearerSet) {
            Exception ex = new Exception("Please log back in.");
            // This path also logs the missing-token error, which getDevicesList does not; the
            // listener then gets it with a null device list.
            AlLog.e(ex);
            if (deviceControlListener != null) {
                deviceControlListener.onGetWebDevices(null, ex);
            }
            return;
        }

        // Follows the absolute link given by the previous page's PageInfo rather than building a
        // page request.
        DeviceService.INSTANCE.getDevicesNextPage(externalUrl)
                .subscribe(new DisposableSingleObserver<DeviceResponseHolder>() {
                    @Override
                    public void onSuccess(@NonNull DeviceResponseHolder deviceResponse) {
                        final List<AlWebDevice> devices = deviceResponse.getDevices();
                        if (devices != null) {
                            final PageInfo pageInfo = deviceResponse.getPageInfo();
                            final String patchInfo = deviceResponse.getPatchInfo();
                            AlLog.d("Web AlWebDevice Count From ORCA: %s", devices.size());

                            //Update Model
                            DeviceListModel.getInstance().setWebDevices(devices);
                            // Page data goes through setWebDevices just as in the first page, so
                            // the model decides how pages add up.
                            DeviceListModel.getInstance().setDeviceData(pageInfo, patchInfo);

                            //Update UI
                            if (deviceControlListener != null) {
                                deviceControlListener.onGetWebDevices(devices, null);
                            }

                            updatePageInfo(pageInfo);
                            if (DeviceListModel.getInstance().shouldFetchMoreDevices(pageInfo)) {
                                // The recursion ends once shouldFetchMoreDevices returns false;
                                // for example, with three pages expected, page 3 leads into the
                                // else branch and the completion event.
                                nextPageLink = pageInfo.getNextPage();
                                // get next page
                                getDevicesNextPage(pageInfo.getNextPage(), mContext);
                            } else {
                                AlLog.trackEvent(AlEventType.SUCCESS, "Devices", "Device List Complete",
                                        Pair.create("TotalPagesRetrieved",
                                                DeviceListModel.getInstance().getTotalPagesRetrieved()),
                                        Pair.create("TotalPagesExpected",
                                                DeviceListModel.getInstance().getTotalPagesExpected()));
                                resetCounters();
                            }
                        } else {
                            //list is empty; try again only if less than three retry attempts
                            if (retryAttemptCounter < 3 && !TextUtils.isEmpty(nextPageLink)) {
                                // The counter goes up before the same link is requested again, so
                                // at most three retries follow a null device list: counter values
                                // 0, 1 and 2 allow a retry, and 3 stops it.
                                retryAttemptCounter++;
                                getDevicesNextPage(nextPageLink, mContext);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from any page go to handleError, whose retry calls
                        // getDevicesList, so a failure on a later page restarts the whole fetch
                        // from page one.
                        Exception ex = (e instanceof SSLPeerUnverifiedException ? new SSLPeerUnverifiedException("SSL peer verification failed") : new WebException(e.getLocalizedMessage()));
                        handleError(ex);
                    }
                });
    }

    /**
     * Assigns the TotalPagesExpected and TotalPagesRetrieved to their values held in the pageInfo
     * object.
     *
     * @param pageInfo holds info about the pages
     */
    public static void updatePageInfo(PageInfo pageInfo) {
        // Page counts change only when all three fields are non-empty; otherwise the model keeps
        // its previous totals. Non-numeric strings make the parse calls throw
        // NumberFormatException.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getItemsPerPage()) && !TextUtils.isEmpty(pageInfo.getTotalItems()) && !TextUtils.isEmpty(pageInfo.getCurrentPage())) {
            //total pages expected; save to check against pages retrieved
            double pageCount = Math.ceil(Double.parseDouble(pageInfo.getTotalItems()) / Double.parseDouble(pageInfo.getItemsPerPage()));
            // Example: totalItems "95" and itemsPerPage "40" give 95 / 40 = 2.375, which Math.ceil
            // turns into 3 expected pages; totalItems "0" gives 0, which is raised to 1.
            if (pageCount > 0) {
                pageCount = (int) pageCount;
            } else {
                pageCount = 1;
            }
            // The expected total comes from the item counts, while the retrieved count is the
            // server's current page number, so page "2" of 3 stores 2 retrieved.
            DeviceListModel.getInstance().setTotalPagesExpected((int) pageCount);
            //device retrieved
            DeviceListModel.getInstance().setTotalPagesRetrieved(Integer.parseInt(pageInfo.getCurrentPage()));
            AlLog.d("updatePageInfo: TotalPagesExpected = %s; TotalPagesRetrieved = %s", pageCount, pageInfo.getCurrentPage());
        }
    }

    /**
     * Handles an exception for when we are getting the list of devices.
     *
     * @param ex the thrown exception
     */
    public final void handleError(Exception ex) {
        // Every error is logged before the decision between retrying and reporting.
        AlLog.e(ex);
        // Only a WebException carrying the no-internet code goes straight to the listener;
        // retrying without a network would fail again, and the counters are left unchanged.
        if (ex instanceof WebException && ((WebException) ex).getErrorCode() == WebException.WebExceptionType.NO_INTERNET_CONNECTION) {
            if (deviceControlListener != null) {
                deviceControlListener.onGetWebDevices(null, ex);
            }
        } else {
            //Failure; check if we need to retry
            if (retryAttemptCounter < 3) {
                //retry
                retryAttemptCounter++;
                // Each retry is a full getDevicesList, which clears the model and starts again
                // from the first page. Counter 0 becomes 1, 2 and 3 across three retries, so the
                // fourth straight failure is reported.
                getDevicesList();
            } else {
                // Once the retries are used up, the listener gets the error with a null device
                // list, a failure event records how many pages arrived, and the counters reset.
                if (deviceControlListener != null) {
                    deviceControlListener.onGetWebDevices(null, ex);
                }
                 AlLog.trackEvent(AlEventType.FAILURE,
                         "Devices",
                         "Error Getting Devices",
                         Pair.create("TotalPagesRetrieved",
                                 DeviceListModel.getInstance().getTotalPagesRetrieved()),
                         Pair.create("TotalPagesExpected",
                                 DeviceListModel.getInstance().getTotalPagesExpected()));
                resetCounters();
            }
        }
    }

    /**
     * Refreshes the list that contains devices that are in range.
     *
     * @param mContext the current application context
     */
    public void refreshList(final Context mContext) {
        // The in-range view is cleared before any scan or fetch, so devices found earlier are not
        // shown against a list that may change.
        if (deviceControlListener != null) {
            deviceControlListener.clearInRangeDevices();
        }
        // Always replaces the stored context, so later fetches and chained pages use the context
        // of the latest refresh.
        this.mContext = mContext;
        // The scanner is built only once, with this controller as its scan-start and scan-stop
        // listener; later refreshes reuse it.
        if(bleScanner == null) {
            bleScanner = new BleEngageScanner(mContext);
            bleScanner.setOnBleScanListener(this);
        }
        // Both in-range collections are emptied so that only devices found by the next scan count
        // as in range.
        DeviceListModel.getInstance().getWebInRangeDevices().clear();
        DeviceListModel.getInstance().getAlBleDevicesInRange().clear();

        boolean isDeviceListEmpty = DeviceListModel.getInstance().getWebDevices().isEmpty();
        boolean isPatchLinkEmpty = TextUtils.isEmpty(DeviceListModel.getInstance().getDevicesPatchLink());
        // A full fetch runs when there are no web devices yet or the model has no patch link,
        // since the update request needs that link.
        if (isDeviceListEmpty || isPatchLinkEmpty) {
            //first time through, retrieve list
            getDevicesList();
        } else {
            // Updates are requested only after every expected page has arrived; a partly loaded
            // list is fetched again in full at the else branch below.
            if (DeviceListModel.getInstance().areAllPagesRetrieved()) {
                if (!NetworkUtility.isNetworkAvailable(this.mContext)) {
                    handleError(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
                    return;
                }

                // Same missing-token handling as in the full fetch: reported to the listener with
                // no retry.
                boolean isBearerSet = ApiUtility.getBearerToken() != null;

                if (!isBearerSet) {
                    Exception ex = new Exception("Please log back in.");
                    if (deviceControlListener != null) {
                        deviceControlListener.onGetWebDevices(null, ex);
                    }
                    return;
                }

                //we have retrieved all the device in the current account
                DeviceService.INSTANCE.getDeviceUpdates(DeviceListModel.getInstance().getDevicesPatchLink())
                        .subscribe(new DisposableSingleObserver<DeviceResponseHolder>() {
                            @Override
                            public void onSuccess(@NonNull DeviceResponseHolder deviceResponse) {
                                List<AlWebDevice> devices = deviceResponse.getDevices();
                                if (devices != null) {
                                    PageInfo pageInfo = deviceResponse.getPageInfo();
                                    final String patchInfo = deviceResponse.getPatchInfo();

                                    //Update Model
                                    DeviceListModel.getInstance().setDeviceData(pageInfo, patchInfo);
                                    // Patch results go through updatePatchData instead of
                                    // setWebDevices, so the model merges the changes into the list
                                    // it already has.
                                    DeviceListModel.getInstance().updatePatchData(devices, pageInfo, patchInfo);
                                    //Update UI
                                    if (deviceControlListener != null) {
                                        // The listener gets onGetDevicesUpdate with only the
                                        // changed devices, not onGetWebDevices with a full page.
                                        deviceControlListener.onGetDevicesUpdate(devices);
                                    }

                                    DeviceListController.updatePageInfo(pageInfo);
                                    // A patch response can itself be paged; following pages go
                                    // through getDevicesNextPage and so are stored with
                                    // setWebDevices.
                                    if (DeviceListModel.getInstance().shouldFetchMoreDevices(pageInfo)) {
                                        nextPageLink = pageInfo.getNextPage();
                                        getDevicesNextPage(pageInfo.getNextPage(), DeviceListController.this.mContext);
                                    } else {
                                        // Logged as an INFO update event instead of the SUCCESS
                                        // completion event used by full fetches.
                                        AlLog.trackEvent(AlEventType.INFO, "Devices", "Device List Update",
                                                Pair.create("TotalPagesRetrieved",
                                                        DeviceListModel.getInstance().getTotalPagesRetrieved()),
                                                Pair.create("TotalPagesExpected",
                                                        DeviceListModel.getInstance().getTotalPagesExpected()));
                                        resetCounters();
                                    }
                                } else {
                                    //list is empty; try again only if less than three retry attempts
                                    if (retryAttemptCounter < 3 && !TextUtils.isEmpty(nextPageLink)) {
                                        getDevicesNextPage(nextPageLink, DeviceListController.this.mContext);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Patch failures also go to handleError, so their retries become
                                // full list fetches, not new patch requests.
                                Exception ex = (e instanceof SSLPeerUnverifiedException ? new SSLPeerUnverifiedException("SSL peer verification failed") : new WebException(e.getLocalizedMessage()));
                                handleError(ex);
                            }
                        });
            } else {
                getDevicesList();
            }
        }
    }

    /**
     * Starts a device sync if there is an in-range bleDevice.
     *
     * @param webDevice the web device that we will sync
     * @param mContext context of current activity
     */
    public void performSync(final AlWebDevice webDevice, Context mContext) {
        // A sync can only start when the model has a BLE device from the current scan matching
        // this web device; otherwise nothing happens.
        AlBleDevice bleDevice = DeviceListModel.getInstance().getInRangeBleDevice(webDevice);

        if (bleDevice != null) {
            if (deviceControlListener != null) {
                deviceControlListener.onSyncSelected(bleDevice, webDevice);
                // A new analytics timer starts only when a listener has been told of the sync;
                // logDeviceSyncAnalytics later stops and reports it.
                deviceAnalytics = new DeviceAnalytics(mContext);
                deviceAnalytics.startTimer();
            }
        }
    }

    /**
     * Notifies the listener that the scan has started.
     *
     * @param exception exception that occurred when starting scan
     */
    @Override
    public void onStartScan(BleException exception) {
        // Passes on the scanner's start result, including any exception raised when the scan
        // began.
        if (deviceControlListener != null) {
            deviceControlListener.onScanStarted(exception);
        }
    }

    /**
     * Notifies the listener that the scan has completed.
     */
    @Override
    public void onStopScan() {
        if (deviceControlListener != null) {
            deviceControlListener.onScanCompleted();
        }
    }

    /**
     * Passes the item click to the listener.
     *
     * @param state the state of the clicked item
     */
    public void onItemClick(DeviceState state) {
        if (deviceControlListener != null) {
            deviceControlListener.onItemClick(state);
        }
    }
    /**
     *  Passes the more click to the listener.
     *
     *  @param webDevice web device that was clicked
     */
    public void onMoreClicked(final AlWebDevice webDevice) {
        if (deviceControlListener != null) {
            deviceControlListener.onMoreClicked(webDevice);
        }
    }

    /**
     * Adds new device based on the bleDevice found.
     *
     * @param result the blesDevice found
     * @param exception any exception that was thrown while looking for devices
     */
    @Override
    public void onBleDeviceFound(AlBleDevice result, BleException exception) {
        // The model matches the scanned BLE device to a known web device; scans with no match give
        // null and are dropped without notice.
        AlWebDevice newInRangeDevice = DeviceListModel.getInstance().getInRangeWebDevice(result);

        if (newInRangeDevice != null) {
            if (deviceControlListener != null) {
                deviceControlListener.onNewInRangeDeviceFound(newInRangeDevice);
            }
        }
    }

    /**
     * Passes the FAB click to the listener.
     *
     */
    public void onFABClick() {
        if (deviceControlListener != null) {
            deviceControlListener.onFABClick();
        }
    }

    /**
     * Turns bluetooth on and scans for devices.
     *
     */
    public void turnBluetoothOnAndScan() {
        // Registers this controller for found devices before scanning; both calls need the scanner
        // made by refreshList.
        setBleListener();
        bleScanner.turnOnAndScan(10);
    }

    /**
     * Scans for devices.
     *
     */
    public void scanForDevices() {
        // Registers the device listener again before each scan, so a call to
        // unregisterForDeviceDiscoveryUpdates is undone here.
        bleScanner.setonBleScanDeviceListener(this);
        bleScanner.startScan(10);
    }

    public void updateAccessLevels(AlWebDevice webDevice, Context context) {
        // The map is rebuilt from scratch on each call, so entries from a device or role used
        // earlier do not remain.
        linksMap.clear();

        // The role compare ignores case; every role other than Operator gets the full set of
        // links, while Operator gets only the last two.
        if (!EngageApplication.getRole().equalsIgnoreCase("Operator")) {
            linksMap.put(context.getString(R.string.ui_default_Sync), context.getString(R.string.ui_default_database));
            linksMap.put(context.getString(R.string.ui_drawerItemManageUsers), context.getString(R.string.ui_default_access));
            // Don't add audits if the device is a reader
            AlWebDevice device = DeviceSettingsController.getInstance().getCurrWebDevice();
            DeviceType deviceType = null;
            if (device != null) {
                deviceType = device.getDeviceType();
            }
            // The audits link is added only when the device type is known and is not KRILL_READER;
            // a null device or null type leaves it out.
            if (deviceType != null && deviceType != DeviceType.KRILL_READER) {
                linksMap.put(context.getString(R.string.ui_audits), context.getString(R.string.ui_default_audits));
            }
            linksMap.put(context.getString(R.string.ui_drawerItemManageHolidays), context.getString(R.string.ui_default_deviceholidayschedules));
            linksMap.put(context.getString(R.string.ui_drawerItemManageSchedule), context.getString(R.string.ui_default_deviceeventschedules));
            linksMap.put(context.getString(R.string.ui_enableFingerprintGoToSettingsText), context.getString(R.string.ui_default_metadata));
            linksMap.put(context.getString(R.string.ui_firmware_update), context.getString(R.string.ui_default_scheduleFirmwareUpdate));
        } else {
            linksMap.put(context.getString(R.string.ui_enableFingerprintGoToSettingsText), context.getString(R.string.ui_default_metadata));
            linksMap.put(context.getString(R.string.ui_firmware_update), context.getString(R.string.ui_default_scheduleFirmwareUpdate));
        }

        // The listener is told only after the map is complete, so it can read getDefaultLinksList
        // straight away.
        if (deviceControlListener != null) {
            deviceControlListener.onUpdateAccessLevels(webDevice);
        }
    }

    /**
     * Callback for when the sync is complete. Notifies the listener and refreshes the list.
     *
     * @param context the current application context
     */
    public void onSyncComplete(Context context) {
        // The syncing flag is cleared before the listener hears of completion, so the callback
        // sees isDeviceSyncing as false.
        isDeviceSyncing = false;
        if (deviceControlListener != null) {
            deviceControlListener.onSyncComplete();
        }
        // Refreshing after a sync clears the in-range lists and loads patch or full data, so the
        // list shows the device's new state.
        refreshList(context);
    }

    /**
     * Logs the sync analytics.
     *
     * @param exception exception that occurred during the sync, or null on success
     */
    public void logDeviceSyncAnalytics(Exception exception){
        // Does nothing unless performSync started a timer; success is simply a null exception.
        if (getDeviceAnalytics() != null) {
            getDeviceAnalytics().stopTimer();
            getDeviceAnalytics().setSuccessful(exception == null);
            // The devices come from DeviceSettingsController, not from the sync call, so its
            // current devices must still be the synced ones.
            getDeviceAnalytics().setAlWebDevice(DeviceSettingsController.getInstance().getCurrWebDevice());
            getDeviceAnalytics().setAlBleDevice(DeviceSettingsController.getInstance().getCurrBleDevice());
            if (exception != null) {
                getDeviceAnalytics().setFailureReason(exception.getMessage());
            }
            getDeviceAnalytics().logSyncAnalytics();
            // Dropping the analytics object makes sure one sync is logged once; a second call
            // finds null and returns.
            deviceAnalytics = null;
        }
    }

    /**
     * Notifies the listener of deleted devices.
     *
     * @param deletedDevices the devices that were deleted
     */
    public void devicesDeleted(List<AlWebDevice> deletedDevices) {
        // Only passes the deleted devices to the listener; the model is not changed here.
        if (deviceControlListener != null) {
            deviceControlListener.onDevicesDeleted(deletedDevices);
        }
    }
}

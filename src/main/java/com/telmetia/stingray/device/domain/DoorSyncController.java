/*
 * Runs one lock sync between a BLE lock and the web service, moving forward through BLE callbacks
 * and RxJava results instead of one call chain. updateDoorFile starts it. On a connected lock it
 * either fetches the web device and goes down the BLE path, or has the lock update its own
 * database over Wi-Fi. On a disconnected lock it connects first, and onConnected reads the config.
 * onReadConfigAfterConnect then sends metadata, runs the HMAC step and requests the door file,
 * which writeDatabase sends to the lock. After that write, onWriteDatabaseFile uploads audits, and
 * onUpdateDatabaseFromServer reports the Wi-Fi path's progress strings. Steps share state through
 * the singleton instance, the DeviceSettingsController singleton and public flags such as
 * metaData, syncState and disableSyncListener.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlEventType;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.analytics.AuditAnalytics;
import com.telmetia.stingray.analytics.DeviceAnalytics;
import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.common.utility.HmacJsonUtility;
import com.telmetia.stingray.common.utility.LocationUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.AuditSyncOperation;
import com.telmetia.stingray.device.data.SyncSteps;
import com.telmetia.stingray.device.ui.IDrawerEnable;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.gson.JsonSyntaxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Receives the BLE config, connection, database-write and server-update callbacks once
 * updateDoorFile registers it; several of those overrides call super first so the base connector
 * still sees each event.
 */
public class DoorSyncController extends BleConnector implements AlBleDevice.BleConfigListener {
    /**
     * Created lazily by getInstance and shared by the static helpers; some methods use this and
     * others getInstance(), which is the same object as long as callers reach the controller
     * through getInstance.
     */
    public static DoorSyncController instance = null;
    /**
     * Watchdog created only on the samServerUpdate Wi-Fi path; success, failure, disconnected and
     * resetTimer cancel it, while successWC restarts it.
     */
    public CountDownTimer timer;
    /**
     * Passed to getDoorFile as its syncButtonPressed argument, so the server request sees the
     * long-press flag rather than the plain button flag.
     */
    public boolean syncLongPressed = false;
    public URI fileURI;
    public AlWebDevice currWebDevice;
    /**
     * True when the lock updates itself over Wi-Fi; onWriteDatabaseFile uploads audits only when
     * this is false.
     */
    public boolean updateFromServer = false;
    /**
     * When set without samServerUpdate it forces the BLE path even if the lock has a Wi-Fi SSID;
     * it also stops success and failure handlers from disconnecting the lock, and
     * doorConfigBackground clears it.
     */
    public boolean scheduleSync = false;
    /**
     * One-shot request for the timed Wi-Fi update; updateDoorFile clears it on every path after
     * the null-device check.
     */
    public boolean samServerUpdate = false;
    public boolean samServerGUI = false;
    /**
     * Reset at the start of each sync and set once the first success or failure has been reported,
     * so later callbacks of the same sync do not notify the UI a second time.
     */
    public boolean disableSyncListener = false;

    /**
     * 1 once a sync is under way on a connected lock or after a connect request succeeds, 0 when a
     * sync ends in success or failure or there is no underlying BLE device.
     */
    public int syncState;

    /**
     * Resolved through Koin only when getValue is first called, in the audit upload after the
     * database write.
     */
    public Lazy<AuditRepository> auditRepository = KoinJavaComponent.inject(AuditRepository.class);
    public CompositeDisposable compositeDisposable;
    /**
     * Set by the successWC status; the watchdog's onFinish reads it to choose between the DNS
     * failure and the Wi-Fi timeout message.
     */
    public boolean writeDatabaseComplete;
    /**
     * Holds errorCode == 11 only while the failure status reaches syncFailed, then reset, so
     * getError11 is meaningful only inside that UI callback.
     */
    public boolean error11;
    public AuditAnalytics auditAnalytics;
    public LocationUtility locationUtility;
    public onUpdateDoorFileListener listener;
    /**
     * Config JSON from the last successful read after connect; hmacStep sends it with
     * putHMACEnable.
     */
    public String savedJson;
    /**
     * Set after a config read so getDevice routes to updateMetaData before the door file; cleared
     * only by updateMetaData's success callback.
     */
    public boolean metaData = false;

    /**
     * Receives failure exceptions from handleException and from updateDoorFile's null and JSON
     * checks; cancelCallback drops it so later results go only to logs and analytics.
     */
    public interface onUpdateDoorFileListener {
        void onUpdateDoorFile(Exception e);
    }

    public IDrawerEnable uiListener;

    /**
     * Records the failing step by its toString name; does nothing when DeviceListController has no
     * analytics object.
     */
    public static void addFailureStepToAnalytics(SyncSteps step) {
        DeviceAnalytics deviceAnalytics = DeviceListController.getInstance().getDeviceAnalytics();
        if (deviceAnalytics != null) {
            deviceAnalytics.setFailedStep(step.toString());
        }
    }

    public static DoorSyncController getInstance() {
        if (instance == null) {
            instance = new DoorSyncController();
        }

        return instance;
    }

    public void cancelCallback() {
        listener = null;
    }

    public void registerUIListener(IDrawerEnable syncInterface) {
        this.uiListener = syncInterface;
    }

    public void unRegisterUIListener() {
        this.uiListener = null;
    }

    public void setLocationUtility(LocationUtility location) {
        locationUtility = location;
    }

    public void setScheduleSync(boolean scheduleSync) {
        this.scheduleSync = scheduleSync;
    }

    public void setSamServerUpdate(boolean samServerUpdate) {
        this.samServerUpdate = samServerUpdate;
    }

    public int getSyncState() {
        return syncState;
    }

    public boolean getSamServerGUI() {
        return samServerGUI;
    }

    /**
     * Reads through the singleton, matching how onUpdateDatabaseFromServer writes the flag.
     */
    public boolean getError11() {
        return getInstance().error11;
    }

    public void setSamServerGUI(boolean value) {
        samServerGUI = value;
    }

    /**
     * Entry point of a sync. The callback is cast straight to onUpdateDoorFileListener, so a null
     * callback is allowed but any other non-listener object fails the cast.
     */
    public void updateDoorFile(final Context context, final AlBleDevice device, AlWebDevice webDevice,
                               boolean syncButtonPressed, boolean isLongPressSync,
                               Object callback, CompositeDisposable compositeDisposable) {
        this.syncLongPressed = isLongPressSync;
        this.mContext = context;
        this.listener = (onUpdateDoorFileListener) callback;
        this.compositeDisposable = compositeDisposable;
        auditAnalytics = new AuditAnalytics(context);

        // Example: button pressed with long press gives LONG_PRESS_SYNC, button pressed alone
        // gives SYNC, and no button gives SAVE_SETTINGS whatever isLongPressSync is.
        auditAnalytics.setOperation(syncButtonPressed ?
                isLongPressSync ? AuditSyncOperation.LONG_PRESS_SYNC : AuditSyncOperation.SYNC
                : AuditSyncOperation.SAVE_SETTINGS);

        currBleDevice = device;
        DeviceSettingsController.getInstance().setCurrBleDevice(currBleDevice);
        // A null device is reported before any BLE listener is registered, and on this path
        // samServerUpdate keeps its value.
        if (currBleDevice == null) {
            if (listener != null) {
                listener.onUpdateDoorFile(new Exception("Ble Device is null"));
            }
            return;
        }
        // Registering this controller is what routes the later connect, config and database
        // callbacks back into this class.
        AlBleDevice.setOnBleDBAuditsListener(this, context);
        AlBleDevice.setOnBleConfigListener(this, context);
        // Clearing the flag lets this sync's first outcome reach the UI, even if an earlier sync
        // left it set.
        disableSyncListener = false;
        currWebDevice = webDevice;
        DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);

        if (currBleDevice.getBleDevice() != null) {
            if (currBleDevice.getBleDevice().isConnected()) {
                WifiParameters wifiPrmtrs = currBleDevice.getConfig() != null ? currBleDevice.getConfig().getWifiPrmtrs() : null;
                syncState = 1;
                // Example: scheduleSync true and samServerUpdate false gives the BLE path through
                // getDevice; no scheduled sync plus a known SSID gives the Wi-Fi path. A
                // samServerUpdate request on a lock without an SSID enters this branch but starts
                // nothing.
                if ((scheduleSync && !samServerUpdate) || (wifiPrmtrs == null) || (wifiPrmtrs.getSsid() == null)) {
                    if (!samServerUpdate) {
                        if (uiListener != null) {
                            uiListener.updatingBle();
                        }

                        // False here so onWriteDatabaseFile goes on to upload audits after the
                        // door file is written.
                        updateFromServer = false;
                        // Update to our server
                        getDevice();
                    }
                } else {
                    if (uiListener != null) {
                        uiListener.connectingSync();
                    }
                    updateFromServer = true;
                    // Update directly to server by connecting to Wifi
                    writeDatabaseComplete = false;
                    // Only the samServerUpdate path gets a watchdog: 55 seconds in total, with
                    // one-second ticks that only log.
                    if (samServerUpdate) {
                        AlLog.d("Timer Started ");
                        timer = new CountDownTimer(55000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                AlLog.d("Timer running: %d", millisUntilFinished);
                            }

                            public void onFinish() {
                                AlLog.d("Timer Ended ");
                                setSamServerGUI(false);
                                // A finished characteristic write with no final status yields the
                                // DNS failure message; otherwise the Wi-Fi timeout message is
                                // shown, and only when a UI listener is registered.
                                if (writeDatabaseComplete) {
                                    writeDatabaseComplete = false;
                                    updateFailureToUI(context.getString(R.string.ui_sync_dns_failure), SyncSteps.TRIGGER_DB_UPDATE);
                                } else {
                                    if (uiListener != null) {
                                        updateFailureToUI(context.getString(R.string.ui_sync_wifi_timeout_failure), SyncSteps.TRIGGER_DB_UPDATE);
                                    }
                                }
                            }
                        }.start();
                    }

                    // The lock fetches its database itself; progress comes back as status strings
                    // in onUpdateDatabaseFromServer.
                    currBleDevice.updateDatabaseFromServer();
                    getInstance().setSamServerUpdate(false);
                }
                getInstance().setSamServerUpdate(false);
            } else {
                // A disconnected lock is connected only when no samServerUpdate was requested;
                // onConnected continues the sync after the connection is made.
                if (!samServerUpdate) {
                    if (uiListener != null) {
                        uiListener.connectSync();
                    }
                    boolean connect = connectDevice(context, currBleDevice);
                    // Connect failure
                    if (!connect) {
                        // On a failed connect request only the snackbar is dismissed; syncState
                        // and the listener are left unchanged.
                        SnackbarUtility.dismiss();
                    } else {
                        syncState = 1;
                    }
                }
            }
            getInstance().setSamServerUpdate(false);
        } else {
            getInstance().setSamServerUpdate(false);
            // Without an underlying BLE device the sync is marked idle and nobody is notified.
            syncState = 0;
        }
    }

    /**
     * Only cancels; the timer object is kept, so a later successWC status could still restart it.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * True only when the device supports Wi-Fi and the config carries Wi-Fi parameters with a
     * non-null SSID.
     */
    public boolean configNullCheck(AlBleDevice currBleDevice, ConfigData config) {
        return currBleDevice.supportsWifi() && config != null
                && config.getWifiPrmtrs() != null && config.getWifiPrmtrs().getSsid() != null;
    }

    @Override
    public void onReadConfigAfterConnect(AlBleDevice bleDevice, final String savedJson, BleException e) {
        if (e == null) {
            currBleDevice = bleDevice;
            DeviceSettingsController.getInstance().setCurrBleDevice(currBleDevice);
            if (AlAccountSettings.isNonEngageManaged()) {
                DeviceSettingsController.getInstance().updateWebDevice();
            }
            AlLog.d("Json on read after connect: %s; currentBle device config %b", savedJson, currBleDevice.getConfig() != null);
            // A gateway only has its SSID parsed from the JSON; the sync does not go on to
            // getDevice from here.
            if (currBleDevice instanceof GatewayDevice) {
                WifiParameters wifiParametersConfig = WifiParameters.fromJson(savedJson);
                WifiController.getInstance().setCurrentSSID(wifiParametersConfig.getSsid());
                // Read config data for wifi ssid.
            } else {
                DeviceSettingsController.getInstance().setCurrBleDevice(currBleDevice);
                // A JSON error is reported wrapped in UnsupportedOperationException, and the
                // method returns before savedJson is stored.
                try {
                    DeviceSettingsController.getInstance().processJsonData(savedJson, currBleDevice);
                } catch (JsonSyntaxException jsonException) {
                    if (listener != null) {
                        listener.onUpdateDoorFile(new UnsupportedOperationException("JSON ERROR", jsonException));
                    }
                    AlLog.e(jsonException);
                    return;
                }
                DeviceSettingsController.getInstance().updateConfigData(currBleDevice.getConfig());
                getInstance().savedJson = savedJson;
                // The sync continues only if processJsonData left config data; otherwise it stops
                // with no callback.
                if (DeviceSettingsController.getInstance().getConfigData() != null) {
                    // Makes getDevice send the metadata before requesting the door file;
                    // updateMetaData consumes it.
                    getInstance().metaData = true;
                    getDevice();
                }
            }
        } else {
            AlLog.w("Ble read config error = %s", e.getMessage());
            addFailureStepToAnalytics(SyncSteps.GET_BLE_DEVICE);
            // A failed read after connect is recorded as the GET_BLE_DEVICE step.
            handleException(e);
        }
    }

    /**
     * Requires currWebDevice with a self link and a compositeDisposable from updateDoorFile; it
     * refreshes the web device before either the metadata update or the door file request.
     */
    public final void getDevice() {
        IllegalArgumentException getDeviceException = getDeviceNullException();
        if (getDeviceException != null) {
            addFailureStepToAnalytics(SyncSteps.GET_WEB_DEVICE);
            handleException(getDeviceException);
            return;
        }
        // The long-press flag is what getDoorFile receives as syncButtonPressed.
        // After a config read (metaData set), the lock's metadata goes to the server first; the
        // door file follows (updateMetaData -> HMAC step -> getDoorFile), and updateMetaData
        // consumes the flag.
        compositeDisposable.add(DeviceService.INSTANCE.getDevice(currWebDevice).subscribe(updatedWebDevice -> {
                    // The fresh device is stored in both controllers so later steps that read
                    // DeviceSettingsController see the same object.
                    currWebDevice = updatedWebDevice;
                    DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);
                    DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);
                    if (getInstance().metaData) {
                        updateMetaData(DeviceSettingsController.getInstance().getCurrBleDevice(),
                                DeviceSettingsController.getInstance().getCurrWebDevice());
                    } else {
                        getDoorFile(currWebDevice, syncLongPressed);
                    }
                },
                throwable -> {
                    addFailureStepToAnalytics(SyncSteps.GET_WEB_DEVICE);
                    handleException(new Exception(throwable));
                }
        ));
    }

    /**
     * Returns the error instead of throwing it so each caller can pick its own analytics step; it
     * uses mContext, so updateDoorFile must have run first.
     */
    public final IllegalArgumentException getDeviceNullException() {
        if (currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
            IllegalArgumentException e = new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found));
            AlLog.e(e);
            return e;
        }
        return null;
    }

    /**
     * A null device is reported as "Device Get failed"; with no config data nothing is requested
     * and no one is notified.
     */
    public final void getDoorFile(AlWebDevice updatedWebDevice, boolean syncButtonPressed) {
        if (updatedWebDevice != null) {
            currWebDevice = updatedWebDevice;
            DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);
            ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
            if (configData != null && configData.getLockPrmtrs() != null) {
                // The lock's reported mode overrides the web device's mode; onWriteDatabaseFile
                // later compares it with "410rsi".
                currWebDevice.setDeviceMode(configData.getLockPrmtrs().getLckMode());
            }

            if (configData != null) {
                IllegalArgumentException getListException = getDeviceNullException();
                if (getListException != null) {
                    handleException(getListException);
                    AlLog.e(getListException);
                    return;
                }
                // The HMAC JSON of the current BLE device goes with the database request.
                String json = HmacJsonUtility.toHmacJson(DeviceSettingsController.getInstance().getCurrBleDevice());
                compositeDisposable.add(DeviceService.INSTANCE.getDatabase(mContext, currWebDevice, json, syncButtonPressed)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                fileURI -> {
                                    AlLog.d("fileURI: %s", fileURI);
                                    // The door file goes to the lock over BLE; without a file or a
                                    // site key the sync ends as a failed database update.
                                    URI uri = null;
                                    try {
                                        // The lambda parameter shadows the field, so the parsed
                                        // URI is stored through this.fileURI; a parse error leaves
                                        // uri null and lands in the failure branch below as well.
                                        this.fileURI = new URI(fileURI);
                                        uri = this.fileURI;
                                    } catch (URISyntaxException e) {
                                        handleException(e);
                                    }
                                    byte[] tempKey = EngageApplication.getTempKey();
                                    // A missing URI, an empty path or no temp key ends the sync as
                                    // an UPDATE_DATABASE failure instead of writing to the lock.
                                    if (uri == null || TextUtils.isEmpty(uri.getPath()) || tempKey == null) {
                                        doorConfigBackground(false);
                                        if (!disableSyncListener) {
                                            updateFailureToUI(null, SyncSteps.UPDATE_DATABASE);
                                        }
                                        // Set even when the failure was not shown, so later
                                        // callbacks of this sync stay silent.
                                        disableSyncListener = true;
                                        syncState = 0;
                                    } else {
                                        // The write result arrives in onWriteDatabaseFile.
                                        currBleDevice.writeDatabase(uri, tempKey);
                                    }
                                },
                                throwable -> {
                                    addFailureStepToAnalytics(SyncSteps.GET_DATABASE);
                                    // Analytics record the step either way, but the error is
                                    // logged and passed on only while a listener is registered.
                                    if (listener != null) {
                                        handleException(new Exception(throwable));
                                    }
                                }
                        ));
            }
        } else {
            handleException(new Exception("Device Get failed"));
        }
    }

    /**
     * Informs only the log, the device-sync analytics and the listener; the UI listener is not
     * told.
     */
    public final void handleException(Exception ex) {
        AlLog.e(ex);
        DeviceListController.getInstance().logDeviceSyncAnalytics(ex);

        if (listener != null) {
            listener.onUpdateDoorFile(ex);
        }
    }

    /**
     * Reached from hmacStep and from DoorSyncHmacObserver.onComplete after HMAC is enabled on the
     * server; it chooses between the lock's own Wi-Fi update and the BLE door file.
     */
    public final void hmacOperation() {
        ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
        currBleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();
        if (currBleDevice.supportsWifi() && configData != null && configData.getWifiPrmtrs() != null) {
            WifiController.getInstance().setCurrentSSID(configData.getWifiPrmtrs().getSsid());
        }

        // This check reads the BLE device's own config, while the SSID above comes from the
        // settings controller's config.
        if (currBleDevice.getConfig().getWifiPrmtrs() != null && currBleDevice.getConfig().getWifiPrmtrs().getSsid() != null) {
            if (uiListener != null) {
                uiListener.connectingSync();
            }
            AlLog.d("Ble updates from server ");
            currBleDevice.updateDatabaseFromServer();
        } else {
            IllegalArgumentException getListException = getDeviceNullException();
            if (getListException != null) {
                addFailureStepToAnalytics(SyncSteps.GET_WEB_DEVICE);
                handleException(getListException);
            } else {
                // In the hmacStep chain updateMetaData has already cleared metaData, so this
                // normally goes on to getDoorFile.
                if (getInstance().metaData) {
                    updateMetaData(DeviceSettingsController.getInstance().getCurrBleDevice(),
                            DeviceSettingsController.getInstance().getCurrWebDevice());
                } else
                    getDoorFile(currWebDevice, syncLongPressed);
                AlLog.d("Ble update from bluetooth ");
            }
        }
    }

    /**
     * After a clean connect the config is read with the temp key; the result arrives in
     * onReadConfigAfterConnect.
     */
    @Override
    public void onConnected(AlBleDevice bleDevice, BleException e) {
        super.onConnected(bleDevice, e);
        if (e != null) {
            addFailureStepToAnalytics(SyncSteps.CONNECT_BLE_DEVICE);
            handleException(e);
        } else {
            currBleDevice.readConfigAfterConnect(EngageApplication.getTempKey());
        }
    }

    /**
     * A disconnect error goes to the listener; a clean one unregisters the settings listeners.
     */
    @Override
    public void onDisconnected(AlBleDevice bleDevice, BleException e) {
        super.onDisconnected(bleDevice, e);
        if (e != null) {
            handleException(e);
        } else {
            // If no exception, we want to disconnect successfully, and unregister listeners
            DeviceSettingsController.getInstance().unregisterListeners();
            // if not sync service, but certain activity
            if (mContext instanceof ListDevicesActivity) {
                // Only a device-list context is marked disconnected and rescanned; other contexts
                // get no UI update.
                ListDevicesActivity activity = (ListDevicesActivity) mContext;
                activity.setDisconnectedFromLock();
                activity.onRefreshScanSelected();
            }
        }
    }

    /**
     * Maps the lock's server-update status strings, compared case-insensitively, to UI and state
     * changes; no status is acted on while WifiController is testing a Wi-Fi connection.
     */
    @Override
    public void onUpdateDatabaseFromServer(final AlBleDevice bleDevice, final int errorCode, final String status, final String message, final int statusCode) {
        super.onUpdateDatabaseFromServer(bleDevice, errorCode, status, message, statusCode);
        AlLog.i("Update from Server Result. ErrorCode = %d; Status = %s; Message = %s", errorCode, status, message);
        if (!WifiController.getInstance().isTestingWifiConnection()) {

            if (status.equalsIgnoreCase("initiate")) {
                if (uiListener != null) {
                    uiListener.connectingServer();
                }
            } else if (status.equalsIgnoreCase("update")) {
                if (uiListener != null) {
                    uiListener.downloadingDatabase();
                }
            } else if (status.equalsIgnoreCase("success")) {
                // Success stops the watchdog so its onFinish cannot report a timeout afterwards.
                if (timer != null) {
                    timer.cancel();
                }
                AlLog.trackEvent(AlEventType.SUCCESS, "Update Door File", "Update Door File (210)");
                syncState = 0;
                AlLog.d("updateDatabase success scheduleSync: %s", scheduleSync);
                // Only a non-scheduled sync disconnects the lock, and only if the settings
                // controller still holds a BLE device.
                if (!scheduleSync && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                    doorSyncDeconfig();
                }
                if (!disableSyncListener && uiListener != null) {
                    uiListener.syncSuccessful();
                }
                disableSyncListener = true;
                // Drops the UI listener after syncSuccessful, so later status callbacks of this
                // sync reach no UI.
                doorConfigBackground(true);
            } else if (status.equalsIgnoreCase("successWC")) {
                // Records that the characteristic write finished, which changes the watchdog's
                // message to the DNS failure.
                writeDatabaseComplete = true;
                if (timer != null) {
                    // Restart the timer after a successful characteristic write, so the outcome of the
                    // server update can still be detected.
                    timer.cancel();
                    // Restarting runs the full 55 seconds again from this status.
                    timer.start();
                }
                AlLog.i("Success write characteristic");
            } else if (status.equalsIgnoreCase("failure")) {
                setSamServerGUI(false);
                if (timer != null) {
                    timer.cancel();
                }
                AlLog.trackEvent(AlEventType.FAILURE, "Update Door File", "Update Door File (210)");
                syncState = 0;
                // Exposed through getError11 only while updateFailureToUI runs, then reset below.
                getInstance().error11 = errorCode == 11;
                if (!scheduleSync && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                    doorSyncDeconfig();
                }
                doorConfigBackground(false);

                if (!disableSyncListener) {
                    updateFailureToUI(message, SyncSteps.TRIGGER_DB_UPDATE);
                }
                getInstance().error11 = false;
                disableSyncListener = true;
            } else if (status.equalsIgnoreCase("disconnected")) {
                setSamServerGUI(false);
                if (timer != null) {
                    timer.cancel();
                }

                AlLog.trackEvent(AlEventType.FAILURE, "Update Door File", "Update Door File (210)");
                AlLog.w("status disconnected");
                doorConfigBackground(false);
                syncState = 0;

                if (!disableSyncListener) {
                    updateFailureToUI(message, SyncSteps.TRIGGER_DB_UPDATE);
                }
                disableSyncListener = true;
            }
        }
    }

    /**
     * Uses the settings controller's BLE device, which must be non-null; the handlers in this
     * class check that before calling.
     */
    public final void doorSyncDeconfig() {
        DeviceSettingsController.getInstance().unregisterListeners();
        DeviceSettingsController.getInstance().getCurrBleDevice().disconnect();

        // if not sync service, but certain activity
        if (mContext instanceof ListDevicesActivity) {
            DeviceListController.getInstance().refreshList(mContext);
        }
    }

    /**
     * Always clears scheduleSync; drops the UI listener only when asked.
     */
    public static void doorConfigBackground(boolean unregisterUI) {
        getInstance().setScheduleSync(false);
        if (unregisterUI) {
            getInstance().unRegisterUIListener();
        }
    }

    /**
     * Result of sending the door file to the lock: error handling, the "410rsi" mode without
     * audits, or the audit upload.
     */
    @Override
    public void onWriteDatabaseFile(AlBleDevice bleDevice, BleException e) {
        super.onWriteDatabaseFile(bleDevice, e);
        AlLog.d("status write database");
        if (e != null) {
            syncState = 0;
            if (!scheduleSync && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                doorSyncDeconfig();
            }
            doorConfigBackground(false);

            // The first failure goes to the UI; if a result was already reported, the error goes
            // to the listener instead.
            if (!disableSyncListener) {
                updateFailureToUI(e.getMessage(), SyncSteps.UPDATE_DATABASE);
                disableSyncListener = true;
            } else {
                handleException(e);
            }
        } else if (DeviceSettingsController.getInstance().getCurrWebDevice() != null
                && DeviceSettingsController.getInstance().getCurrWebDevice().getDeviceMode().equalsIgnoreCase("410rsi")) {
            // Dont read audits in 410Rsi mode
            AlLog.i("Not reading audits as lock is in 410Rsi Mode ");
            // syncState is reset only when success is actually reported here.
            if (!disableSyncListener && uiListener != null) {
                uiListener.syncSuccessful();
                disableSyncListener = true;
                syncState = 0;
            }
        } else {
            DeviceSettingsController.getInstance().setCurrBleDevice(bleDevice);
            // Audits are uploaded only on the BLE path; on the Wi-Fi path this callback ends after
            // storing the device.
            if (!updateFromServer && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                currWebDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
                currBleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();

                // doOnEvent runs updateMetaData on both success and error, before the subscribe
                // callbacks below; metaData is normally false by now, so that update does not lead
                // to the HMAC step again.
                compositeDisposable.add(auditRepository.getValue()
                        .getAuditsAndUpload(mContext, currBleDevice, currWebDevice, auditAnalytics, auditAnalytics.getOperation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnEvent(throwable -> updateMetaData(bleDevice, currWebDevice))
                        .subscribe(() -> {
                            AlLog.i("Audits uploaded successfully");

                            // The web device is checked again after the upload; a missing self
                            // link is reported as a successful sync with failed audits.
                            IllegalArgumentException getListException = getDeviceNullException();
                            if (getListException != null) {
                                AlLog.e(getListException, "getListException");
                                syncState = 0;
                                if (!scheduleSync && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                                    doorSyncDeconfig();
                                }
                                doorConfigBackground(false);
                                if (!disableSyncListener && uiListener != null) {
                                    addFailureStepToAnalytics(SyncSteps.GET_DEVICES_LIST);
                                    uiListener.syncSuccessfulAuditFailed();
                                    disableSyncListener = true;
                                } else {
                                    handleException(getListException);
                                }

                            } else {
                                syncState = 0;
                                if (!disableSyncListener && uiListener != null) {
                                    uiListener.syncSuccessful();
                                }
                                disableSyncListener = true;
                                // Example: a scheduled sync passes true and drops the UI listener;
                                // a manual sync passes false and keeps it, and scheduleSync is
                                // cleared in both cases.
                                doorConfigBackground(scheduleSync);
                            }
                        }, throwable -> {
                            // If audit sync off, dont show audit failure toasts
                            if (AlDeviceSettingsUtility.isAuditSyncOff(throwable)) {
                                AlLog.w("Audit Sync is off upload not needed");
                                syncState = 0;

                                if (!disableSyncListener && uiListener != null) {
                                    uiListener.syncSuccessful();
                                }
                                disableSyncListener = true;
                                doorConfigBackground(scheduleSync);

                            } else {
                                AlLog.e(throwable);
                                // Other errors show success with failed audits once, or go to the
                                // listener if a result was already reported; syncState is not
                                // changed on this branch.
                                if (!disableSyncListener && uiListener != null) {
                                    uiListener.syncSuccessfulAuditFailed();
                                } else {
                                    handleException(new Exception(throwable));
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void onReadConfig(AlBleDevice bleDevice, String savedJson, BleException e) {
        // No implementation required.
    }

    @Override
    public void onWriteConfig(AlBleDevice bleDevice, BleException e) {
        // No implementation required.
    }

    @Override
    public void onWriteDoorName(AlBleDevice bleDevice, BleException e) {
        // No implementation required.
    }

    @Override
    public void onReadAudits(AlBleDevice bleDevice, ArrayList<String> strings, BleException e) {
        // No implementation required.
    }

    /**
     * The step is recorded even when no UI listener is registered; message may be null, as
     * getDoorFile passes.
     */
    public final void updateFailureToUI(String message, SyncSteps step) {
        addFailureStepToAnalytics(step);
        if (uiListener != null) {
            uiListener.syncFailed(message);
        }
    }

    /**
     * After the metadata update: a lock that supports HMAC and has it enabled (or any HMAC lock of
     * a non-Engage-managed account) gets HMAC enabled on the server first, then hmacOperation
     * continues; other HMAC locks go on through hmacOperation, the rest straight to the door file.
     */
    final void hmacStep(AlWebDevice updatedWebDevice) {
        currWebDevice = updatedWebDevice;
        DeviceSettingsController settings = DeviceSettingsController.getInstance();
        settings.setCurrWebDevice(currWebDevice);
        AlLog.i("HMAC running ");
        // && binds tighter than ||. Example: an HMAC-capable lock on an Engage-managed account
        // with HmacEnable "F" fails this test and takes the hmacOperation branch; with "T" the
        // server enable call runs first.
        if (settings.canDeviceSupportHmac()
                && (AlAccountSettings.isNonEngageManaged()
                || settings.getConfigData() != null
                && settings.getConfigData().getHmacData() != null
                && settings.getConfigData().getGenParameters() != null
                && "T".equals(settings.getConfigData().getGenParameters().getHmacEnable()))) {
            IllegalArgumentException deviceNullException = getDeviceNullException();
            if (deviceNullException != null) {
                addFailureStepToAnalytics(SyncSteps.UPDATE_HMAC);
                handleException(deviceNullException);
            } else {
                // DoorSyncHmacObserver continues with hmacOperation on completion; on errors it
                // resets the sync and disconnects, except for the "does not support hmac." case.
                DeviceService.INSTANCE.putHMACEnable(currWebDevice, savedJson)
                        .subscribe(new DoorSyncHmacObserver(this));
            }
        } else if (settings.canDeviceSupportHmac()) {
            hmacOperation();
        } else {
            getDoorFile(currWebDevice, syncLongPressed);
        }
    }

    /**
     * Does nothing, and notifies no one, unless both devices and the config data are present.
     * Fields are copied onto currentWebDevice but the request sends currWebDevice, which callers
     * keep in step with the settings controller's web device.
     */
    public final void updateMetaData(final AlBleDevice currentBleDevice, AlWebDevice currentWebDevice) {
        ConfigData config = DeviceSettingsController.getInstance().getConfigData();
        if ((currentWebDevice != null) && (currentBleDevice != null) && (config != null)) {
            // include firmware version
            if (config.getFwVerPrmtrs() != null) {
                currentWebDevice.setCurrentFirmwareVersion(config.getFwVerPrmtrs().getMainFirmware());
            }

            // include lock mode
            if (config.getLockPrmtrs() != null && !TextUtils.isEmpty(config.getLockPrmtrs().getLckMode())) {
                currentWebDevice.setDeviceMode(config.getLockPrmtrs().getLckMode());
            }

            // include voltages and device profile
            if (!(currentBleDevice instanceof GatewayDevice)) {
                // include voltages
                if (config.getLinePrmtrs() != null) {
                    if (config.getLinePrmtrs().getLineVMain() != null) {
                        currentWebDevice.setCurrentLineVMain(config.getLinePrmtrs().getLineVMain());
                    }

                    if (config.getLinePrmtrs().getLineVPower() != null) {
                        currentWebDevice.setCurrentLineVPower(config.getLinePrmtrs().getLineVPower());
                    }
                }

                // include device profile
                if (config.getDeviceProfile() != null) {
                    currentWebDevice.setDvcProfile(config.getDeviceProfile().toJSON());
                }
            } else {
                // For a gateway, the firmware from the gateway config replaces the one taken from
                // the lock config.
                GatewayConfigData gatewayConfigData = DeviceSettingsController.getInstance().getGatewayConfigData();
                if (gatewayConfigData != null) {
                    currentWebDevice.setCurrentFirmwareVersion(gatewayConfigData.getMainFirmware());
                }
            }

            // A missing self link is only logged and recorded; metaData stays set and the sync
            // does not continue.
            IllegalArgumentException getListException = getDeviceNullException();
            if (getListException != null) {
                AlLog.e(getListException);
                addFailureStepToAnalytics(SyncSteps.UPDATE_METADATA);
                return;
            }
            // Location is optional; without a LocationUtility the coordinates already on the
            // device are sent.
            if (locationUtility != null) {
                currWebDevice.setLongitude(locationUtility.getLongitude());
                currWebDevice.setLatitude(locationUtility.getLatitude());
            }

            // The reader serial is sent with the metadata update.
            final String readerSerialNumber = AlDeviceSettingsUtility.getReaderSerialNumber(currentBleDevice);
            // Only the update after the config read (metaData, consumed here) leads on to the HMAC
            // step and the door file; the one after the audits ends the sync.
            compositeDisposable.add(DeviceService.INSTANCE.updateMetadata(currWebDevice, readerSerialNumber)
                    .subscribe(updatedWebDevice -> {
                                if (getInstance().metaData) {
                                    getInstance().metaData = false;
                                    hmacStep(updatedWebDevice);
                                }
                            },
                            throwable -> {
                                // A failed update records UPDATE_METADATA and ends the chain;
                                // metaData stays set because only the success callback clears it.
                                AlLog.e(readerSerialNumber, "failed to save metadata: %s", readerSerialNumber);
                                AlLog.e(throwable);
                                addFailureStepToAnalytics(SyncSteps.UPDATE_METADATA);
                            }
                    ));
        }
    }
}

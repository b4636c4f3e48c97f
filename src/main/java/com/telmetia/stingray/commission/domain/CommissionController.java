/*
 * Runs the commissioning of a BLE lock or gateway as a singleton state machine.
 * performCommissionStep issues one BLE or web request for each CommissionStep, and the matching
 * callback (onReadConfig, onCaptureFirstStep, a web observer's onSuccess, and so on) calls
 * performNextCommissionStep. That method asks CommissionStep.getNextStep for the successor from
 * the device type, the non-Engage account setting and the step held in commissionData. The BLE
 * device must be set before connect, and startCaptureSteps creates fresh CommissionData;
 * HANDSHAKE_COMPLETE does not advance, and completeRestOfCommissionProcess resumes from the stored
 * step. State is shared through public fields and through the DeviceSettingsController,
 * DeviceListController and WifiController singletons. Reported failures go through
 * respondWithError or respondWithDisconnectedError, which log failure analytics and notify the
 * commission listener, or the connect listener when none is attached.
 */
package com.telmetia.stingray.commission.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.telmetia.blecore.BleEngageScanner;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.central.devices.UWEDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.blecore.data.parameters.DeviceProfile;
import com.telmetia.blecore.data.parameters.EthernetConfig;
import com.telmetia.blecore.data.parameters.LineParameters;
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig;
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.commission.data.CaptureReturn;
import com.telmetia.orcalib.commission.domain.CommissionService;
import com.telmetia.orcalib.common.exception.UnAuthorizedException;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.analytics.AuditAnalytics;
import com.telmetia.stingray.analytics.CommissionAnalytics;
import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.commission.data.CommissionData;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.data.LockFunction;
import com.telmetia.stingray.commission.data.MechanicalVariant;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.utility.HmacJsonUtility;
import com.telmetia.stingray.common.utility.Installation;
import com.telmetia.stingray.common.utility.LocationUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.VersionUtility;
import com.telmetia.stingray.device.data.AuditSyncOperation;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.device.domain.BleConnector;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.IWifiController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.stingray.site.domain.SitesController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.telmetia.webtransport.exception.WebException;
import com.google.common.base.Strings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Registers itself as the listener for calibration, config, capture and Wi-Fi test callbacks from
 * the BLE layer, and as the Wi-Fi controller's listener, so that every asynchronous result comes
 * back here and can move the step chain forward.
 */
public class CommissionController extends BleConnector implements AlBleDevice.BleCalibrateDPSListener,
        AlBleDevice.BleConfigListener, AlBleDevice.BleCaptureListener, IWifiController, AlBleDevice.BleTestWifiListener {

    public static final String MANDATORY_FW_UPDATE = "MandatoryFWUpdate";
    /**
     * Set on the first getInstance call and reused afterwards; because it is a public field, other
     * code can also replace or clear it.
     */
    public static CommissionController instance;
    /**
     * Counts automatic reconnects made while the step is CAPTURE_FIRST. onDisconnected increments
     * it and gives up once it passes 2, and ORCA_CREATE resets it after a successful first
     * capture.
     */
    public int connectCounter = 0;
    /**
     * Filled from the gateway host protocol or the lock's lck mode in onReadConfig, sent to the
     * web service as the device mode in updateMetaData, and reset to an empty string by resetData.
     */
    public String currentDeviceMode = "";
    /**
     * Written into the lock parameters' type during WRITE_CONFIG for Swordfish, Marlin and UWE
     * devices; read through getLockFunction, which can override it.
     */
    public String lockFunction;
    /**
     * Read through getDeviceName, which fills a default for Krill devices when this is empty.
     */
    public String deviceName;
    public String deviceType;
    /**
     * Holds the current step, the first capture bytes and the capture return. While it is null,
     * performNextCommissionStep does nothing and step updates only reach the listener.
     */
    public CommissionData commissionData;
    /**
     * A profile kept aside until updateMetaData merges it with the profile read from the lock; it
     * is cleared after the metadata request is sent.
     */
    public DeviceProfile deviceProfileTemp = null;

    /**
     * Filled asynchronously in onConnected; setAuxAttachment looks up the chosen display value
     * here to find the key stored in auxRelay.
     */
    public List<LookupModel> auxLookupList;
    public String auxRelay;
    /**
     * Filled asynchronously in onConnected; setStrikeAttachment maps a display value to the key
     * stored in strikeSelect.
     */
    public List<LookupModel> strikeLookupList;
    public String strikeSelect;
    /**
     * Gets progress, success and failure events once the step chain has started; cleared on
     * disconnect and by unregisterReceiversAndListeners.
     */
    public ICommissionInterface commissionListener;
    /**
     * Gets the result of connect; it also receives failures when no commission listener is
     * attached.
     */
    public IConnectInterface connectListener;
    /**
     * Compared to "usb" case-insensitively in several steps to skip the Wi-Fi test and to write
     * only the host config; connect resets it to null.
     */
    public String communicationMode;
    public Context context;
    public AlBleDevice currentAlBleDevice;
    public String currentFirmwareVersion;
    public AlWebDevice currentWebDevice;
    public LocationUtility locationUtility;
    public BleEngageScanner mBleScanner;
    /**
     * Set by disconnect so that onDisconnected does not report a communication error for a
     * disconnect the user asked for; connect and the start methods clear it again.
     */
    public boolean userInitiatedDisconnect;

    /**
     * Chooses the host protocol written to a gateway in WRITE_CONFIG and whether the RSI or the IP
     * mode config is attached.
     */
    public GatewayDevice.GatewayMode gatewayMode;
    public GatewayRsiModeConfig gatewayRsiModeConfig;
    public GatewayIpModeConfig gatewayIpModeConfig;
    /**
     * Sum of idle intervals passed to addIdleTime, sent with the analytics for Wi-Fi commissioning
     * and reset to 0 by resetData.
     */
    public long idleTime;
    /**
     * Resolved through Koin on first use, when readAudits calls getValue.
     */
    public Lazy<AuditRepository> auditRepository;
    public EthernetConfig ethConfig;

    public CommissionAnalytics commissionAnalytics;
    /**
     * True between connect and the first onConnected callback, which tells a fresh connection
     * apart from a reconnect made during CAPTURE_FIRST.
     */
    public boolean isConnectedFirstTime;

    /**
     * Holds the outcome and details of the last onTestWifi callback so that the UI can read them
     * after a failure.
     */
    public boolean isWifiTestSuccessful = false;
    public int wifiTestErrorCode;
    public String wifiTestErrorMessage;

    /**
     * Number of times Wi-Fi settings were entered again, sent with the analytics and reset to 0 by
     * resetData.
     */
    public int wifiReentered = 0;

    /**
     * The audit repository is bound lazily here, so building the controller does not resolve it.
     */
    public CommissionController() {
        auditRepository = KoinJavaComponent.inject(AuditRepository.class);
    }

    /**
     * The instance is created lazily and then returned on every later call.
     */
    public static CommissionController getInstance() {
        if (instance == null) {
            instance = new CommissionController();
        }

        return instance;
    }

    /**
     * Adds to the running total; the log line shows only the interval just added, not the new
     * total.
     */
    public void addIdleTime(long idleTimeVal) {
        idleTime += idleTimeVal;
        AlLog.d("CommissionController: idleTime : %d", idleTimeVal);
    }

    /**
     * Continues an existing run from the step stored in commissionData, for example after
     * HANDSHAKE_COMPLETE, re-registering the BLE listeners first so that callbacks reach this
     * instance.
     */
    public void completeRestOfCommissionProcess(Context context, ICommissionInterface listener) {
        this.context = context;

        setCommissionListener(listener);
        setBleListener();
        userInitiatedDisconnect = false;

        performNextCommissionStep();
    }

    /**
     * currentAlBleDevice must already be set, because its device type is read and it is passed to
     * connectDevice. The communication mode and the web device from an earlier run are cleared
     * here.
     */
    public void connect(Context context, IConnectInterface listener) {
        this.context = context;
        connectListener = listener;
        isConnectedFirstTime = true;
        userInitiatedDisconnect = false;
        communicationMode = null;
        currentWebDevice = null;

        // An analytics object that is still pending is kept, so the timer restarts on it;
        // logAnalytics sets the field to null after sending.
        if (commissionAnalytics == null) {
            commissionAnalytics = new CommissionAnalytics(context);
        }

        commissionAnalytics.setDeviceType(currentAlBleDevice.getDeviceType());

        // Get the start time to time the process
        commissionAnalytics.startTimer();

        connectDevice(context, currentAlBleDevice, true);
    }

    /**
     * The flag is raised before the BLE disconnect so that the resulting onDisconnected treats it
     * as expected instead of reporting an error.
     */
    public void disconnect() {
        unregisterReceivers();
        userInitiatedDisconnect = true;
        currentAlBleDevice.disconnect();
    }


    public String getAuxRelay() {
        return auxRelay;
    }

    public CommissionAnalytics getCommissionAnalytics() {
        return commissionAnalytics;
    }

    /**
     * Falls back to UNKNOWN when no commissioning data exists yet.
     */
    public CommissionStep getCommissionStep() {
        return commissionData == null ? CommissionStep.UNKNOWN : commissionData.getCurrentStep();
    }

    public String getCommunicationMode() {
        return communicationMode;
    }

    public AlBleDevice getCurrentAlBleDevice() {
        return currentAlBleDevice;
    }

    public AlWebDevice getCurrentAlWebDevice() {
        return currentWebDevice;
    }

    /**
     * For Krill devices an empty name is replaced by the localized default and kept in deviceName;
     * other devices return whatever was set, possibly null. context must be set before this runs.
     */
    public String getDeviceName() {
        if (currentAlBleDevice instanceof KrillDevice) {
            if (TextUtils.isEmpty(this.deviceName)) {

                deviceName = context.getString(R.string.mt20w_commissionName);
            }
        }

        return deviceName;
    }

    /**
     * Only an SSL peer verification failure stops commissioning here; any other error is logged
     * and the chain moves on without the names.
     */
    public void getDeviceNames() {
        updateCommissionStep(CommissionStep.GET_VIRTUAL_DEVICE_NAMES);

        DeviceService.INSTANCE.getVirtualDeviceNames().subscribe(new DisposableSingleObserver<List<DeviceNames>>() {
            @Override
            public void onSuccess(List<DeviceNames> names) {
                DeviceSettingsController.getInstance().setDeviceNames(names);
                performNextCommissionStep();
            }

            @Override
            public void onError(Throwable e) {
                Exception exception;
                AlLog.e(e);

                if (e instanceof SSLPeerUnverifiedException) {
                    exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                    respondWithError(exception, false);
                } else {
                    performNextCommissionStep();
                }
            }
        });
    }

    public DeviceProfile getDeviceProfileTemp() {
        return deviceProfileTemp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public EthernetConfig getEthernetConfig() {
        return ethConfig;
    }

    public GatewayIpModeConfig getGatewayIpModeConfig() {
        return gatewayIpModeConfig;
    }

    public GatewayRsiModeConfig getGatewayRsiModeConfig() {
        return gatewayRsiModeConfig;
    }

    public String getLockFunction() {
        if ("nde".equalsIgnoreCase(currentWebDevice.getModel())) {
            return "strm";
        }

        return lockFunction;
    }

    // A device without a self link cannot be addressed on the web service
    public final IllegalArgumentException getNullDeviceException(AlWebDevice device) {
        // Returns the exception instead of throwing it, so each caller reports it through
        // respondWithError and stops the current step.
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            return new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found));
        }

        return null;
    }

    public String getStrikeSelect() {
        return strikeSelect;
    }

    /**
     * Refreshes the current web device from the service and shares the result with the device list
     * and settings controllers before advancing.
     */
    public void getWebDevice() {
        updateCommissionStep(CommissionStep.GET_WEB_DEVICE);

        final IllegalArgumentException exception = getNullDeviceException(currentWebDevice);
        if (exception != null) {
            respondWithError(exception, false);
            return;
        }

        DeviceService.INSTANCE.getDevice(currentWebDevice).subscribe(new DisposableSingleObserver<AlWebDevice>() {
            @Override
            public void onSuccess(AlWebDevice updatedDevice) {
                currentWebDevice = updatedDevice;

                DeviceListController.getInstance().setCurrentWebDevice(currentWebDevice);
                DeviceSettingsController.getInstance().setCurrWebDevice(currentWebDevice);

                performNextCommissionStep();
            }

            @Override
            public void onError(Throwable e) {
                Exception exception;

                // SSL peer failures keep their type so that callers can tell them apart; all other
                // errors are wrapped as WebException using the original localized message.
                if (e instanceof SSLPeerUnverifiedException) {
                    exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                } else {
                    exception = new WebException(e.getLocalizedMessage());
                }

                respondWithError(exception, false);
            }
        });
    }

    public int getWifiReentered() {
        return wifiReentered;
    }

    public int getWifiTestErrorCode() {
        return wifiTestErrorCode;
    }

    public String getWifiTestErrorMessage() {
        return wifiTestErrorMessage;
    }

    /**
     * Null or empty mode gives false; otherwise "usb" is matched ignoring case, so "USB" also
     * counts.
     */
    public boolean isCommunicationModeUsb() {
        return !TextUtils.isEmpty(getCommunicationMode()) && "usb".equalsIgnoreCase(getCommunicationMode());
    }

    /**
     * Applies to Swordfish devices only. The main firmware must equal 1.8.18 or 1.8.23 exactly, or
     * Wi-Fi must be on and the firmware below 2.6.0. For example 2.5.9 with Wi-Fi on gives true,
     * while 2.6.0 gives false. Missing config or a version that fails to parse gives false.
     */
    public final boolean isMandatoryFirmwareUpdateRequired() {
        if (getCurrentAlBleDevice() instanceof SwordfishDevice) {
            try {
                if (DeviceSettingsController.getInstance().getConfigData() != null
                        && DeviceSettingsController.getInstance().getConfigData().getFwVerPrmtrs() != null) {
                    final String mainFirmware = DeviceSettingsController.getInstance().getConfigData().getFwVerPrmtrs().getMainFirmware();
                    if (VersionUtility.compareStatic(mainFirmware, "1.8.18") == 0
                            || VersionUtility.compareStatic(mainFirmware, "1.8.23") == 0) {
                        return true;
                    }
                    if (WifiController.getInstance().isWifiOn()
                            && VersionUtility.compareStatic(mainFirmware, "2.6.0") < 0) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                AlLog.e(e);
            }
        }

        return false;
    }

    /**
     * True when the Wi-Fi test is supported and the device is not a USB-capable one currently set
     * to usb. For example, a USB-capable device in "wifi" mode qualifies, while the same device in
     * "usb" mode does not.
     */
    public boolean isTestWifiAndUsbConnectionSupported(AlWebDevice device) {
        final boolean isUsbCommunicationModeSupported = DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(device);
        return (!isUsbCommunicationModeSupported || !"usb".equalsIgnoreCase(getCommunicationMode()))
                && isTestWifiSupported();
    }

    /**
     * Needs a Krill BLE device, a known web device and web components that report the Wi-Fi test
     * capability.
     */
    public boolean isTestWifiSupported() {
        final boolean isTestWifiBLEObj = currentAlBleDevice instanceof KrillDevice;
        final boolean isAlWebDeviceExist = currentWebDevice != null;
        return isTestWifiBLEObj && isAlWebDeviceExist
                && DeviceSettingsController.getInstance().isDeviceHavingWifiTestCapabilities(currentWebDevice.getComponents());
    }

    public boolean isWifiTestSuccessful() {
        return isWifiTestSuccessful;
    }

    /**
     * Fills in the remaining analytics fields, sends them, and sets the field to null so that one
     * run is reported only once.
     */
    public void logAnalytics() {
        // Error could be received after logFailureAnalytics method has been called
        if (commissionAnalytics != null) {

            // FINISH leaves the timer running when a mandatory firmware update is needed, so a
            // successful run of that kind stops its timer here, at reporting time.
            if (isMandatoryFirmwareUpdateRequired() && commissionAnalytics.getSuccessful()) {
                commissionAnalytics.stopTimer();
            }

            if (currentAlBleDevice instanceof KrillDevice) {
                // Wi-Fi Test for KM20
                if (isTestWifiSupported() && "wifi".equalsIgnoreCase(currentWebDevice.getCommunicationMode())) {
                    // Send info about idle time and number of HostConfig repeats in case of Wi-Fi configuration
                    commissionAnalytics.setIdleTime(idleTime);
                    // Idle time and the re-entry count are only attached for Krill devices that
                    // support the Wi-Fi test and whose web device uses the "wifi" communication
                    // mode.
                    commissionAnalytics.setRetryWifi(getWifiReentered());
                }
            }

            // Reported as text: "Unknown" without a web device, otherwise "True" or "False"
            // depending on HID support.
            final String isSeosEnabled;
            if (DeviceSettingsController.getInstance().getCurrWebDevice() == null) {
                isSeosEnabled = "Unknown";
            } else if (DeviceSettingsController.getInstance().isIClassHIDSupported()
                    == DeviceSettingsController.HIDCompatibility.SUPPORTED) {
                isSeosEnabled = "True";
            } else {
                isSeosEnabled = "False";
            }
            commissionAnalytics.setSEOSEnabled(isSeosEnabled);

            //Xe360 mechanical variant
            final ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
            // For UWE devices the lock model is joined with the localized name of the mechanical
            // variant; a variant that matches none of the three known values is reported as null.
            if (currentAlBleDevice != null && configData != null) {
                String xe360MechanicalVariant = null;

                if (currentAlBleDevice instanceof UWEDevice) {
                    final String mechVariant = configData.getChassisPrmtrs().getMechanicalVariant();
                    final String model = currentAlBleDevice.getConfig().getLockPrmtrs().getModel();
                    if (mechVariant.equalsIgnoreCase(MechanicalVariant.MORTISE.getValue())) {
                        xe360MechanicalVariant = model + context.getString(R.string.Mortise);
                    } else if (mechVariant.equalsIgnoreCase(MechanicalVariant.TUBULAR.getValue())) {
                        xe360MechanicalVariant = model + context.getString(R.string.Tubular);
                    } else if (mechVariant.equalsIgnoreCase(MechanicalVariant.WIDE_EXIT.getValue())) {
                        xe360MechanicalVariant = model + context.getString(R.string.WideExit);
                    }
                    commissionAnalytics.setXe360MechanicalVariant(xe360MechanicalVariant);
                }
            }

            //Lock function
            if (currentAlBleDevice != null && configData != null) {
                // The lock type from the config is compared to localized strings, so the mapping
                // follows the app's current language; an unmatched type leaves the lock function
                // unset.
                if (currentAlBleDevice instanceof SwordfishDevice || currentAlBleDevice instanceof MarlinDevice ||
                        currentAlBleDevice instanceof UWEDevice) {
                    final String lockType = configData.getLockPrmtrs().getType();
                    if (lockType.equalsIgnoreCase(context.getString(R.string.Apartment))) {
                        commissionAnalytics.setLockFunction(LockFunction.APARTMENT);
                    } else if (lockType.equalsIgnoreCase(context.getString(R.string.Privacy))) {
                        commissionAnalytics.setLockFunction(LockFunction.PRIVACY);
                    } else if (lockType.equalsIgnoreCase(context.getString(R.string.Storeroom))) {
                        commissionAnalytics.setLockFunction(LockFunction.STOREROOM);
                    } else if (lockType.equalsIgnoreCase(context.getString(R.string.Office))) {
                        commissionAnalytics.setLockFunction(LockFunction.OFFICE);
                    }
                }
            }

            commissionAnalytics.logAnalytics();
            commissionAnalytics = null;
        }
    }

    /**
     * Records the step that was active when the failure occurred, or UNKNOWN, and sends the
     * analytics right away. When no analytics object is pending, nothing is recorded.
     */
    public void logFailureAnalytics(@Nullable Exception e) {

        final CommissionStep commissionStep;

        if (commissionData != null && commissionData.getCurrentStep() != null) {
            commissionStep = commissionData.getCurrentStep();
        } else {
            commissionStep = CommissionStep.UNKNOWN;
        }

        if (commissionAnalytics != null) {
            commissionAnalytics.stopTimer();
            commissionAnalytics.setSuccessful(false);
            commissionAnalytics.setFailedStep(commissionStep.name());
            // WebException supplies a context-aware message; other exceptions use their plain
            // message, and a null exception is recorded as "Unknown reason".
            commissionAnalytics.setFailureReason((e instanceof WebException)
                    ? ((WebException) e).getMessage(context) : ((e != null) ? e.getMessage() : "Unknown reason"));
            commissionAnalytics.setAlWebDevice(currentWebDevice);

            logAnalytics();
        }
    }

    /**
     * A calibration error ends the run and asks for a factory reset only when the error reports a
     * disconnect; otherwise the chain advances.
     */
    @Override
    public void onCalibrateDPS(AlBleDevice alBleDevice, BleException e) {
        if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            performNextCommissionStep();
        }
    }

    /**
     * A null payload is checked before the error, so it always disconnects and fails with the
     * factory-reset flag set. Valid bytes are kept in commissionData for ORCA_CREATE.
     */
    @Override
    public void onCaptureFirstStep(AlBleDevice alBleDevice, byte[] data, BleException e) {
        if (data == null) {
            AlLog.w("onCaptureFirstStep: Data for capture is null");
            currentAlBleDevice.disconnect();
            respondWithError(new Exception(context.getString(R.string.error_commissionFailedGenericNoFdr)), true);
        } else if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            AlLog.i("Calling on capture first");
            commissionData.setCaptureFirstData(data);
            performNextCommissionStep();
        }
    }

    /**
     * The lock's reply is decoded with the platform's default charset and must be exactly
     * "Captured"; any other text fails the run without asking for a factory reset.
     */
    @Override
    public void onCaptureSecondStep(AlBleDevice alBleDevice, byte[] data, BleException e) {
        if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            final String strResult = new String(data);
            AlLog.i("Calling on capture second with: %s", strResult);

            if (strResult.compareTo("Captured") == 0) {
                performNextCommissionStep();
            } else {
                AlLog.w("Bad capture.");
                respondWithError(new Exception("Bad Capture. Please try your action again."), false);
            }
        }
    }

    /**
     * Also records the connected device in the settings controller, even when the connection
     * failed.
     */
    @Override
    public void onConnected(AlBleDevice alBleDevice, BleException e) {
        super.onConnected(alBleDevice, e);
        DeviceSettingsController.getInstance().setCurrBleDevice(alBleDevice);

        if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            // A first connection only reports success to the caller. A reconnect continues the run
            // only during CAPTURE_FIRST, which onDisconnected triggers; in any other step the
            // device is disconnected again.
            if (isConnectedFirstTime) {
                // Here means connect to start commissioning happened and we need to notify the caller this function has finished.
                isConnectedFirstTime = false;

                if (connectListener != null) {
                    connectListener.onConnectSuccess();
                }
            } else {
                // Reconnected after a disconnect; resume only the capture first step
                if (commissionData != null && commissionData.getCurrentStep() == CommissionStep.CAPTURE_FIRST) {
                    performCommissionStep(CommissionStep.CAPTURE_FIRST);
                } else {
                    alBleDevice.disconnect();
                }
            }
        }

        // Both lookup lists are fetched again after each connect callback, including failed ones;
        // errors are ignored, so a list keeps its previous value, which may be null.
        LookupManager.getInstance().getLookups(LookUpType.ACTIVATE_AUX_RELAY).subscribe(auxList -> {
            auxLookupList = auxList;
        }, error -> {

        });

        LookupManager.getInstance().getLookups(LookUpType.STRIKE_SELECT).subscribe(strikeList -> {
            strikeLookupList = strikeList;
        }, error -> {

        });
    }

    /**
     * Marks the connection as down, then either reports the error, retries during CAPTURE_FIRST,
     * or reports an unexpected disconnect.
     */
    @Override
    public void onDisconnected(AlBleDevice alBleDevice, BleException e) {
        super.onDisconnected(alBleDevice, e);

        DeviceSettingsController.getInstance().setConnectionStatus(false);

        if (e != null) {
            AlLog.e(e);
            respondWithDisconnectedError(e);
        } else {
            // This checks for an auto disconnect when capture first occurs.
            if (commissionData != null && commissionData.getCurrentStep() == CommissionStep.CAPTURE_FIRST) {
                // Pre-increment means the third automatic disconnect during CAPTURE_FIRST (counter
                // 3 > 2) gives up, as does a missing current device; the first two reconnect
                // instead.
                if (++connectCounter > 2 || currentAlBleDevice == null) {
                    connectCounter = 0;
                    respondWithDisconnectedError(new BleException(true, context.getString(R.string.ui_bleErrorConnectMessage)));
                } else {
                    connectDevice(context, alBleDevice, true);
                    // Returning here keeps both listeners attached, so the resumed CAPTURE_FIRST
                    // can still report to the caller.
                    return;
                }
            } else if (!userInitiatedDisconnect) {
                respondWithDisconnectedError(new BleException(true, context.getString(R.string.ui_bleErrorCommunicatingMessage)));
            }
        }

        // Drop the listeners after a disconnect
        commissionListener = null;
        // Reached on every disconnect path except the CAPTURE_FIRST retry, so later events from
        // this device reach no listener.
        connectListener = null;
    }

    /**
     * Stops listening to the Wi-Fi controller before reporting; a null error only unregisters.
     */
    @Override
    public void onError(BleException e) {
        WifiController.getInstance().unregisterListener(this);

        if (e != null) {
            respondWithError(e, e.isDisconnected());
        }
    }

    /**
     * Called after a token was fetched because CAPTURE_FIRST or READ_CONFIG_AFTER_CONNECT found
     * none; it repeats the current step instead of advancing.
     */
    @Override
    public void onGetToken(TokenResult token, Exception exception) {
        if (exception != null) {
            respondWithError(exception, false);
        } else {
            performCommissionStep(commissionData.getCurrentStep());
        }
    }

    /**
     * Errors disconnect the device unless it is already gone and always ask for a factory reset.
     * Valid JSON is handed to the settings controller, the device mode and firmware version are
     * captured, and the chain advances; invalid or null JSON fails the run.
     */
    @Override
    public void onReadConfig(AlBleDevice device, String jsonData, BleException e) {
        AlLog.i("onReadConfig: called with Config = %s", jsonData);

        if (e != null) {
            if (!e.isDisconnected()) {
                currentAlBleDevice.disconnect();
            }

            respondWithError(e, true);
        } else {
            if (jsonData != null && ValidationUtility.isValidJson(jsonData)) {
                DeviceSettingsController.getInstance().processJsonData(jsonData, device);

                if (currentAlBleDevice instanceof GatewayDevice) {
                    final GatewayConfigData gatewayConfigData = currentAlBleDevice.getGatewayConfig();
                    if (gatewayConfigData != null && gatewayConfigData.getGatewayDeviceInfo() != null
                            && gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters() != null) {
                        currentDeviceMode = gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocolInString();
                    }
                } else {
                    final ConfigData configData = currentAlBleDevice.getConfig();
                    if (configData != null && configData.getLockPrmtrs() != null) {
                        // A lock that reports no mode gets one chosen by whether Wi-Fi is on, and
                        // the same value becomes currentDeviceMode.
                        if (TextUtils.isEmpty(configData.getLockPrmtrs().getLckMode())) {
                            configData.getLockPrmtrs().setLckMode(WifiController.getInstance().isWifiOn() ? "210" : "200");
                        }
                        currentDeviceMode = configData.getLockPrmtrs().getLckMode();
                    }
                }
                updateCurrentFirmwareVersion();

                performNextCommissionStep();
            } else {
                respondWithGenericError();
            }
        }
    }

    /**
     * Handles errors the same way as onReadConfig, but only processes the JSON and the firmware
     * version; the device mode is left unchanged.
     */
    @Override
    public void onReadConfigAfterConnect(AlBleDevice device, String jsonData, BleException e) {

        if (e != null) {
            if (!e.isDisconnected()) {
                currentAlBleDevice.disconnect();
            }
            respondWithError(e, true);
        } else {
            if (jsonData != null && ValidationUtility.isValidJson(jsonData)) {
                AlLog.d("Calling onreadConfig after connect");
                DeviceSettingsController.getInstance().processJsonData(jsonData, device);
                updateCurrentFirmwareVersion();
                performNextCommissionStep();
            } else {
                respondWithGenericError();
            }
        }
    }

    /**
     * Stores the code and message first, so the UI can read them. "success" advances; "failure"
     * only notifies the listener without advancing or ending the run; "disconnected" reports a
     * disconnect. Any other status is ignored.
     */
    @Override
    public void onTestWifi(AlBleDevice device, int statusCode, String status, String errorMsg, int warning) {
        wifiTestErrorCode = statusCode;
        wifiTestErrorMessage = errorMsg;

        if (status.equalsIgnoreCase("success")) {
            isWifiTestSuccessful = true;
            performNextCommissionStep();
        } else if (status.equalsIgnoreCase("failure")) {
            isWifiTestSuccessful = false;
            AlLog.e(errorMsg);
            // Krill devices do not log failure analytics here; the run stays open, so the user can
            // try the Wi-Fi test again.
            if (!(device instanceof KrillDevice)) {
                logFailureAnalytics(new Exception(errorMsg));
            }
            if (commissionListener != null) {
                commissionListener.onWifiTestFailure(errorMsg);
            }
        } else if (status.equalsIgnoreCase("disconnected")) {
            isWifiTestSuccessful = false;
            respondWithDisconnectedError(new BleException(true, context.getString(R.string.ui_bleErrorCommunicatingMessage)));
        }
    }

    /**
     * The cached builder is cleared and the listener removed before advancing, so a later Wi-Fi
     * write starts from fresh data.
     */
    @Override
    public void onWifiControllerWrite() {
        AlLog.i("onWifiControllerWrite");

        // Cleanup registered listeners
        WifiController.getInstance().setWifiDataBuilder(null);
        WifiController.getInstance().unregisterListener(this);
        performNextCommissionStep();
    }

    /**
     * Like the other write callbacks, an error asks for a factory reset only when it reports a
     * disconnect.
     */
    @Override
    public void onWriteConfig(AlBleDevice device, BleException e) {
        AlLog.i("onWriteConfig");

        if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            performNextCommissionStep();
        }
    }

    /**
     * A failed database write disconnects and asks for a factory reset. For the four listed device
     * classes, a successful write is followed by a one-second pause on the calling thread before
     * the next step starts.
     */
    @Override
    public void onWriteDatabaseFile(AlBleDevice alBleDevice, BleException e) {
        super.onWriteDatabaseFile(alBleDevice, e);

        if (e != null) {
            currentAlBleDevice.disconnect();
            respondWithError(e, true);
        } else {
            AlLog.d("Wrote out database.");

            if (currentAlBleDevice instanceof SwordfishDevice || currentAlBleDevice instanceof CTEDevice ||
                    currentAlBleDevice instanceof MarlinDevice || currentAlBleDevice instanceof UWEDevice) {
                // Wait a second after the database write before going on
                try {
                    Thread.sleep(1000L);
                } catch (Exception error) { //NOSONAR
                    respondWithGenericError();
                }
            }
            performNextCommissionStep();
        }
    }

    /**
     * Advances after the door name is written; an error asks for a factory reset only when it
     * reports a disconnect.
     */
    @Override
    public void onWriteDoorName(AlBleDevice device, BleException e) {
        AlLog.i("onWriteDoorName");

        if (e != null) {
            respondWithError(e, e.isDisconnected());
        } else {
            performNextCommissionStep();
        }
    }

    /**
     * Each case records its step through updateCommissionStep, which also notifies the listener,
     * then starts one request. The matching callback later calls performNextCommissionStep, so the
     * chain is continued by callbacks and never by a loop here.
     */
    public void performCommissionStep(CommissionStep commissionStep) {

        AlLog.i("Performing commission step : %s", commissionStep);

        // A null step ends the chain quietly, with no error reported.
        if (commissionStep == null) {
            return;
        }

        switch (commissionStep) {
            case CAPTURE_FIRST:
                updateCommissionStep(CommissionStep.CAPTURE_FIRST);
                if (currentAlBleDevice == null) { //NOSONAR
                    respondWithGenericError();
                } else {
                    // Generate the device id and attach the token first
                    byte[] uniqueIdBytes = Installation.getUniqueId(EngageApplication.getInstance().getApplicationContext()).getBytes();
                    byte[] token = EngageApplication.getAppToken();
                    AlLog.d("Duid hex: %s", HexConverter.bytesToString(uniqueIdBytes));

                    // Append the app token if it exists
                    if (token != null && token.length > 0) {

                        // The payload is the id bytes followed by the token bytes. For example, a
                        // 10-byte id and a 4-byte token give 14 bytes, with the id at offsets 0 to
                        // 9 and the token at 10 to 13. Without a token, the token is fetched and
                        // onGetToken repeats this step.
                        final ByteArrayOutputStream concat = new ByteArrayOutputStream(uniqueIdBytes.length + token.length);

                        // Make sure we send with duid appended first
                        concat.write(uniqueIdBytes, 0, uniqueIdBytes.length);
                        concat.write(token, 0, token.length);

                        AlLog.i("Calling capture first step");

                        currentAlBleDevice.captureFirstStep(concat.toByteArray());
                    } else {
                        SitesController.getInstance().getToken(context, this);
                    }
                }
                break;
            case ORCA_CREATE:
                updateCommissionStep(CommissionStep.ORCA_CREATE);

                if (commissionData != null && commissionData.getCaptureFirstData() != null) {
                    // A first capture that reached this step ends the CAPTURE_FIRST reconnect
                    // budget.
                    connectCounter = 0;

                    byte[] captureData = commissionData.getCaptureFirstData();

                    // Only used for the log line; Arrays.copyOfRange pads with zero bytes when the
                    // capture holds fewer than 16 bytes, so this line does not throw on short
                    // data.
                    String serialNumber = Base64.encodeToString(Arrays.copyOfRange(captureData, 0, 16), Base64.DEFAULT);
                    AlLog.d("Serial Number: %s", serialNumber);

                    // The capture must hold more than 16 bytes: 16 bytes are rejected, while 17
                    // are sent to the service.
                    if (captureData.length <= 16) {
                        respondWithError(new IllegalArgumentException("Invalid capture data received"), false);
                    } else {
                        // The service result is stored for CAPTURE_SECOND; a null commissionData
                        // at that point fails the run.
                        CommissionService.INSTANCE.capture(Installation.getUniqueId(context), captureData, "").subscribe(new DisposableSingleObserver<CaptureReturn>() {
                            @Override
                            public void onSuccess(CaptureReturn captureReturn) {
                                if (commissionData != null) {
                                    commissionData.setCaptureReturn(captureReturn);
                                    performNextCommissionStep();
                                } else {
                                    AlLog.d("Commissioning failed due to null data");
                                    respondWithGenericError();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Exception exception;

                                if (e instanceof SSLPeerUnverifiedException) {
                                    exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                                } else {
                                    exception = new WebException(e.getLocalizedMessage());
                                }

                                respondWithError(exception, false);
                            }
                        });
                    }
                } else {
                    respondWithGenericError();
                }
                break;
            case CAPTURE_SECOND:
                updateCommissionStep(CommissionStep.CAPTURE_SECOND);

                if (commissionData != null && commissionData.getCaptureReturn() != null) {
                    CaptureReturn captureReturn = commissionData.getCaptureReturn();
                    // The commissioned device returned by the service becomes the current web
                    // device, and its id is set to the last path segment of its self link, for
                    // example 42 from a link ending in /devices/42.
                    currentWebDevice = captureReturn.commissionedDevice;
                    DeviceSettingsController.getInstance().setCurrWebDevice(currentWebDevice);

                    //Strip raw id out of self link
                    currentWebDevice.setId(captureReturn.commissionedDevice.getLinkURL("self").substring(captureReturn.commissionedDevice.getLinkURL("self").lastIndexOf('/') + 1));

                    AlLog.d("captureSecond: Payload = %s", captureReturn.payload);

                    // The base64 payload from the service is decoded and sent after the
                    // installation id, in the same layout as the first capture.
                    byte[] secondData = Base64.decode(captureReturn.payload, Base64.DEFAULT);
                    byte[] uniqueIdBytes = Installation.getUniqueId(context).getBytes();

                    final ByteArrayOutputStream concat = new ByteArrayOutputStream(uniqueIdBytes.length + secondData.length);

                    // Make sure we send with duid appended first
                    concat.write(uniqueIdBytes, 0, uniqueIdBytes.length);
                    concat.write(secondData, 0, secondData.length);

                    currentAlBleDevice.captureSecondStep(concat.toByteArray());
                } else {
                    respondWithGenericError();
                }
                break;
            case READ_AUDITS:
                readAudits();
                break;
            case UPDATE_METADATA:
                updateMetaData(currentWebDevice, CommissionStep.UPDATE_METADATA);
                break;
            case UPDATE_METADATA_2:
                updateMetaData(currentWebDevice, CommissionStep.UPDATE_METADATA_2);
                break;
            // This step does not advance; the listener is told that the capture steps are done,
            // and completeRestOfCommissionProcess must be called to go on.
            case HANDSHAKE_COMPLETE:
                updateCommissionStep(CommissionStep.HANDSHAKE_COMPLETE);
                if (commissionListener != null) {
                    commissionListener.onCaptureStepsCompleted();
                }
                break;
            case WRITE_CONFIG:
                updateCommissionStep(CommissionStep.WRITE_CONFIG);

                // The version read from the config is passed to the device before it writes its
                // config.
                if (currentFirmwareVersion != null) {
                    currentAlBleDevice.setFirmareVersionHandler(currentFirmwareVersion);
                }

                // The gateway branch expects the settings controller to already hold gateway
                // config data with device info and gateway parameters, as onReadConfig provides.
                if (currentAlBleDevice instanceof GatewayDevice) {
                    final DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
                    final GatewayConfigData gatewayConfigData = DeviceSettingsController.getInstance().getGatewayConfigData();
                    gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().setDeviceName(deviceName);
                    gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters().setHostProtocol(gatewayMode);

                    // RSI mode attaches the RSI config when one is set; in any other case the IP
                    // config is attached when one is set. RSI mode without an RSI config can
                    // therefore still attach an IP config.
                    if (gatewayMode == GatewayDevice.GatewayMode.RsiMode && gatewayRsiModeConfig != null) {
                        gatewayConfigData.getGatewayDeviceInfo().setGatewayRsiModeConfig(gatewayRsiModeConfig);
                    } else if (gatewayIpModeConfig != null) {
                        gatewayConfigData.getGatewayDeviceInfo().setGatewayIpModeConfig(gatewayIpModeConfig);
                    }

                    deviceSettingsController.writeConfigToLock(gatewayConfigData);
                } else {
                    // Web settings are merged into the lock config first. A missing config,
                    // missing lock parameters or an empty name fails the run.
                    DeviceSettingsController.getInstance().updateConfigFromWeb();
                    ConfigData configData = DeviceSettingsController.getInstance().getConfigData();

                    if (configData != null && configData.getLockPrmtrs() != null && !TextUtils.isEmpty(getDeviceName())) {
                        configData.getLockPrmtrs().setName(getDeviceName());

                        if (currentAlBleDevice instanceof SwordfishDevice || currentAlBleDevice instanceof MarlinDevice
                                || currentAlBleDevice instanceof UWEDevice) {
                            // Swordfish, Marlin and UWE locks need a lock function; without one
                            // the run fails and the switch is left before anything is written.
                            if (TextUtils.isEmpty(getLockFunction())) {
                                respondWithGenericError();
                                break;
                            }
                            configData.getLockPrmtrs().setType(getLockFunction());
                        }

                        // The local name holds whether the device supports USB communication mode;
                        // only such devices get the chosen communication mode written into their
                        // config.
                        final boolean isWifiSupported = DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(getCurrentAlWebDevice());
                        if (isWifiSupported) {
                            configData.getLockPrmtrs().setCommunicationMode(communicationMode);
                        }

                        // CTE devices skip the lock write and advance directly; the name and mode
                        // set above stay in the controller's config only.
                        if (currentAlBleDevice instanceof CTEDevice) {
                            performNextCommissionStep();
                        } else {
                            DeviceSettingsController.getInstance().writeConfigToLock(configData);
                        }
                    } else {
                        respondWithGenericError();
                    }
                }
                break;
            case READ_CONFIG_AFTER_CONNECT:
                updateCommissionStep(CommissionStep.READ_CONFIG_AFTER_CONNECT);

                AlLog.i("Calling readConfig on lock");

                // Reads the config with the cached temporary key when it exists; otherwise a token
                // is fetched and onGetToken repeats this step.
                if (currentAlBleDevice == null) { //NOSONAR
                    respondWithGenericError();
                } else if (EngageApplication.getTempKey() != null) {
                    currentAlBleDevice.readConfigAfterConnect(EngageApplication.getTempKey());
                } else {
                    SitesController.getInstance().getToken(context, this);
                }
                break;
            case READ_CONFIG:
                updateCommissionStep(CommissionStep.READ_CONFIG);

                // Uses the temporary key as it stands, with no null checks on it or on the device.
                currentAlBleDevice.readConfig(EngageApplication.getTempKey());
                break;
            case PERFORM_TEST_WIFI:
                updateCommissionStep(CommissionStep.PERFORM_TEST_WIFI);

                // A USB-capable device in usb mode skips the test; otherwise the test runs only
                // where isTestWifiSupported allows it, and its result arrives in onTestWifi.
                final boolean isWifiSupported = DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(getCurrentAlWebDevice());
                if (isWifiSupported && "usb".equalsIgnoreCase(communicationMode)) {
                    performNextCommissionStep();
                } else if (isTestWifiSupported()) {
                    currentAlBleDevice.testWifi();
                } else {
                    performNextCommissionStep();
                }
                break;
            // Both steps share writeWifi; the flag tells it to write saved configurations.
            case WRITE_WIFI:
            case WRITE_SAVED_WIFI:
                writeWifi(commissionStep == CommissionStep.WRITE_SAVED_WIFI);
                break;
            case WRITE_DOOR_NAME:
                updateCommissionStep(CommissionStep.WRITE_DOOR_NAME);

                currentAlBleDevice.writeDoorName(getDeviceName(), EngageApplication.getTempKey());
                break;
            case CALIBRATE_DPS:
                updateCommissionStep(CommissionStep.CALIBRATE_DPS);

                // Web devices of model "ndeb" skip calibration; all others calibrate with the
                // temporary key and continue in onCalibrateDPS.
                if ("ndeb".equalsIgnoreCase(currentWebDevice.getModel())) {
                    performNextCommissionStep();
                } else {
                    currentAlBleDevice.calibrateDPS(EngageApplication.getTempKey());
                }
                break;
            case UPDATE_WEB_DEVICE:
                updateCommissionStep(CommissionStep.UPDATE_WEB_DEVICE);

                DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();

                // Gateways and locks are prepared by different settings-controller methods. Locks
                // also get the current name, and strike and aux values only when non-empty, so an
                // unset choice leaves the existing value.
                if (currentAlBleDevice instanceof GatewayDevice) {
                    deviceSettingsController.updateGatewayWebDevice();
                } else {
                    deviceSettingsController.updateWebDevice();
                    deviceSettingsController.getCurrWebDevice().setName(getDeviceName());
                    if(!Strings.isNullOrEmpty(strikeSelect)) {
                        deviceSettingsController.getCurrWebDevice().setStrikeSelect(strikeSelect);
                    }
                    if(!Strings.isNullOrEmpty(auxRelay)) {
                        deviceSettingsController.getCurrWebDevice().setAuxRelay(auxRelay);
                    }
                }
                // Only a device with a self link is sent; the refreshed copy returned by the
                // service becomes the current web device in both this controller and the settings
                // controller.
                final AlWebDevice updatedDevice = deviceSettingsController.getCurrWebDevice();
                if (updatedDevice != null) {
                    AlLog.i("AlWebDevice Update:Calling update Orca AlWebDevice with: %s", ObjectMapper.toJson(updatedDevice));

                    final IllegalArgumentException exception = getNullDeviceException(updatedDevice);
                    if (exception != null) {
                        respondWithError(exception, false);
                        break;
                    }


                    DeviceService.INSTANCE.updateDevice(updatedDevice).subscribe(new DisposableSingleObserver<AlWebDevice>() {
                        @Override
                        public void onSuccess(AlWebDevice refreshedDevice) {
                            currentWebDevice = refreshedDevice;
                            DeviceSettingsController.getInstance().setCurrWebDevice(currentWebDevice);

                            performNextCommissionStep();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Exception exception;

                            if (e instanceof SSLPeerUnverifiedException) {
                                exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                            } else {
                                exception = new WebException(e.getLocalizedMessage());
                            }

                            respondWithError(exception, false);
                        }
                    });
                }
                break;
            case UPDATE_DATABASE:
                updateCommissionStep(CommissionStep.UPDATE_DATABASE);

                // The audits to upload are built from the connected BLE device before the web
                // device is checked.
                String uploadAudits = HmacJsonUtility.toHmacJson(DeviceSettingsController.getInstance().getCurrBleDevice());
                final IllegalArgumentException exception = getNullDeviceException(currentWebDevice);
                if (exception != null) {
                    respondWithError(exception, false);
                    break;
                }

                // The service returns a file name that is parsed as a URI and written to the lock;
                // the write result arrives in onWriteDatabaseFile.
                DeviceService.INSTANCE.getDatabase(mContext, currentWebDevice, uploadAudits, true).subscribe(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String databaseFileName) {
                        AlLog.d("Calling lock database");
                        AlLog.d("Return from AlWebDevice Database with fileName: %s", databaseFileName);

                        URI uri = null;

                        // A name that cannot be parsed is reported and leaves uri null, so nothing
                        // further happens. A parsed URI with an empty path, or a missing temporary
                        // key, fails the run.
                        try {
                            uri = new URI(databaseFileName);
                        } catch (Exception e) {
                            respondWithError(e, false);
                        }

                        if (uri != null && !uri.getPath().equals("") && EngageApplication.getTempKey() != null) {
                            currentAlBleDevice.writeDatabase(uri, EngageApplication.getTempKey());
                        } else if (uri != null) {
                            respondWithGenericError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception exception;

                        if (e instanceof SSLPeerUnverifiedException) {
                            exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            exception = new WebException(e.getLocalizedMessage());
                        }

                        respondWithError(exception, false);
                    }
                });
                break;
            case GET_WEB_DEVICE:
                getWebDevice();
                break;
            case GET_VIRTUAL_DEVICE_NAMES:
                getDeviceNames();
                break;
            case FINISH:

                // The timer is stopped here unless a mandatory firmware update is needed, in which
                // case logAnalytics stops it later.
                if (commissionAnalytics != null) {
                    if (!isMandatoryFirmwareUpdateRequired()) {
                        commissionAnalytics.stopTimer();
                    }
                    commissionAnalytics.setAlWebDevice(currentWebDevice);
                    commissionAnalytics.setSuccessful(true);
                }

                if (commissionListener != null) {
                    commissionListener.onCommissionSuccess();
                }

                // When the Wi-Fi test is supported, listeners and data are kept after success so
                // that the device stays usable for later Wi-Fi steps; otherwise everything is
                // cleared through resetData.
                if (!isTestWifiSupported()) {
                    unregisterReceiversAndListeners();
                }
                break;
            // Any step that has no case of its own fails the run.
            default:
                respondWithGenericError();
                break;
        }
    }

    public void performNextCommissionStep() {
        if (commissionData != null) {
            // The successor depends on the device type, the account's non-Engage flag and the
            // stored step; with no commissionData the call does nothing.
            performCommissionStep(CommissionStep.getNextStep(getDeviceType(), AlAccountSettings.isNonEngageManaged(), commissionData.getCurrentStep()));
        }
    }

    /**
     * The result is switched to the main thread before the chain advances or fails, so later steps
     * start there.
     */
    @SuppressLint("CheckResult")
    public void readAudits() {
        updateCommissionStep(CommissionStep.READ_AUDITS);
        auditRepository.getValue().getAuditsAndUpload(context, currentAlBleDevice, currentWebDevice, new AuditAnalytics(context), AuditSyncOperation.COMMISSIONING).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    performNextCommissionStep();
                }, throwable -> {
                    respondWithError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable), false);
                });
    }

    /**
     * Keeps the data object and only resets its step to UNKNOWN.
     */
    public void resetCommissionState() {
        if (commissionData != null) {
            commissionData.setCurrentStep(CommissionStep.UNKNOWN);
        }
    }

    /**
     * Clears the per-run choices and counters. Fields such as communicationMode, gatewayMode,
     * auxRelay, strikeSelect and ethConfig keep their values.
     */
    public void resetData() {
        setGatewayRsiModeConfig(null);
        setGatewayIpModeConfig(null);
        setDeviceName(null);
        setDeviceProfileTemp(null);
        setLockFunction(null);
        setCommissionData(null);
        setWiFiReentered(0);

        idleTime = 0;
        currentDeviceMode = "";
    }

    /**
     * Logs failure analytics first and then reports the step active at the time, or UNKNOWN, to
     * whichever listener is attached.
     */
    public final void respondWithDisconnectedError(Exception e) {
        logFailureAnalytics(e);
        final CommissionStep commissionStep;

        if (commissionData != null && commissionData.getCurrentStep() != null) {
            commissionStep = commissionData.getCurrentStep();
        } else {
            commissionStep = CommissionStep.UNKNOWN;
        }

        if (commissionListener != null) {
            commissionListener.onDisconnected(e, commissionStep);
        } else if (connectListener != null) {
            // No commission listener attached, report to the connect listener.
            connectListener.onConnectFailure(e);
        }

        AlLog.e(e, commissionStep.toString());
    }

    /**
     * fdrRequired is passed to the commission listener as given; the connect listener only
     * receives the exception.
     */
    public final void respondWithError(Exception e, boolean fdrRequired) {
        // A duplicate device name is not logged as a failure
        boolean oddExceptionType = e instanceof WebException &&
                e.getMessage().contains("Device with matching name already exists");

        // The check depends on a WebException's message containing that exact text; such errors
        // still reach the listener but are not logged as failures.
        if (!oddExceptionType) {
            logFailureAnalytics(e);
        }

        final CommissionStep commissionStep;

        if (commissionData != null && commissionData.getCurrentStep() != null) {
            commissionStep = commissionData.getCurrentStep();
        } else {
            commissionStep = CommissionStep.UNKNOWN;
        }

        if (commissionListener != null) {
            commissionListener.onCommissionFailed(e, fdrRequired, commissionStep);
        } else if (connectListener != null) {
            // No commission listener attached, report to the connect listener.
            connectListener.onConnectFailure(e);
        }

        AlLog.e(e, commissionStep.toString());
    }

    /**
     * The first call logs the analytics with "Unknown reason" and sets them to null, so the call
     * inside respondWithError finds nothing left to log.
     */
    public final void respondWithGenericError() {
        logFailureAnalytics(null);

        respondWithError(new Exception(context.getString(R.string.error_commissionFailedGenericFdrRequired)), false);
    }

    /**
     * auxLookupList must already be filled by onConnected. The first value matching the name,
     * ignoring case, sets auxRelay to its key; no match leaves auxRelay unchanged, and a null
     * value throws NullPointerException.
     */
    public void setAuxAttachment(String auxName) {
        for (LookupModel auxModel : auxLookupList) {
            Objects.requireNonNull(auxModel.getValue());
            if (auxModel.getValue().equalsIgnoreCase(auxName)) {
                setAuxRelay(auxModel.getKey());
                break;
            }
        }
    }

    public void setAuxRelay(String auxRelay) {
        this.auxRelay = auxRelay;
    }

    /**
     * Must run before the steps start, because every BLE callback that advances the chain is
     * delivered to the listener registered here.
     */
    public final void setBleListener() {
        AlBleDevice.setOnBleCalibrateDPSListener(this, context);
        AlBleDevice.setOnBleConfigListener(this, context);
        AlBleDevice.setOnBleConnectListener(this, context);
        AlBleDevice.setOnBleDBAuditsListener(this, context);
        AlBleDevice.setOnBleCaptureListener(this, context);
        AlBleDevice.setTestWifiListener(this, context);
    }

    public void setCommissionAnalytics(CommissionAnalytics commissionAnalytics) {
        this.commissionAnalytics = commissionAnalytics;
    }

    public void setCommissionData(CommissionData commissionData) {
        this.commissionData = commissionData;
    }

    public void setCommissionListener(ICommissionInterface listener) {
        commissionListener = listener;
    }

    /**
     * Unlike updateCommissionStep, this does not notify the listener.
     */
    public void setCommissionStep(CommissionStep commissionStep) {
        if (commissionData != null) {
            commissionData.setCurrentStep(commissionStep);
        }
    }

    public void setCommunicationMode(String communicationMode) {
        this.communicationMode = communicationMode;
    }

    public void setConnectListener(IConnectInterface connectListener) {
        this.connectListener = connectListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCurrentAlBleDevice(AlBleDevice alBleDevice) {
        this.currentAlBleDevice = alBleDevice;
    }

    public void setCurrentAlWebDevice(AlWebDevice alWebDevice) {
        this.currentWebDevice = alWebDevice;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceProfileTemp(DeviceProfile deviceProfileTemp) {
        this.deviceProfileTemp = deviceProfileTemp;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeDisplayName(String deviceType) {

    }

    public void setEthernetConfig(EthernetConfig ethConfig) {
        this.ethConfig = ethConfig;
    }

    public void setGatewayIpModeConfig(GatewayIpModeConfig gatewayIpModeConfig) {
        this.gatewayIpModeConfig = gatewayIpModeConfig;
    }

    public void setGatewayMode(GatewayDevice.GatewayMode gatewayMode) {
        this.gatewayMode = gatewayMode;
    }

    public void setGatewayRsiModeConfig(GatewayRsiModeConfig gatewayRsiModeConfig) {
        this.gatewayRsiModeConfig = gatewayRsiModeConfig;
    }

    public void setLocationUtility(LocationUtility locationUtility) {
        this.locationUtility = locationUtility;
    }

    public void setLockFunction(String lockFunction) {
        this.lockFunction = lockFunction;
    }

    /**
     * Same lookup as setAuxAttachment, over strikeLookupList, setting strikeSelect to the matching
     * key.
     */
    public void setStrikeAttachment(String strikeName) {
        for (LookupModel strikeModel : strikeLookupList) {
            Objects.requireNonNull(strikeModel.getValue());
            if (strikeModel.getValue().equalsIgnoreCase(strikeName)) {
                setStrikeSelect(strikeModel.getKey());
                break;
            }
        }
    }

    public void setStrikeSelect(String strikeSelect) {
        this.strikeSelect = strikeSelect;
    }

    public void setWiFiReentered(int repeats) {
        wifiReentered = repeats;
    }

    /**
     * Discards any earlier data with a new CommissionData, records START, and lets getNextStep
     * pick the first real step.
     */
    public void startCaptureSteps(Context context, ICommissionInterface listener) {
        this.context = context;

        setCommissionListener(listener);
        setBleListener();
        userInitiatedDisconnect = false;

        commissionData = new CommissionData();
        updateCommissionStep(CommissionStep.START);

        performNextCommissionStep();
    }

    /**
     * Fails with a BleException when location services are off; otherwise remembers the scanner so
     * that stopScan can stop it.
     */
    public void startScan(int timeoutInSeconds, BleEngageScanner bleEngageScanner, Context context) throws BleException {

        AlLog.i("[START] Scanning for Devices. Timeout = %d", timeoutInSeconds);
        if (!LocationUtility.Companion.isLocationEnabled(context)) {
            throw new BleException("locDisabled", context.getString(R.string.ui_location_disabled_error_message));
        } else {
            mBleScanner = bleEngageScanner;

            bleEngageScanner.startScan(timeoutInSeconds);
        }
    }

    /**
     * Also disconnects the location utility when one is set.
     */
    public void stopScan() {
        AlLog.i("[STOP] Scanning for Devices");
        if (mBleScanner != null) {
            mBleScanner.stopScan();
        }
        if (locationUtility != null) {
            locationUtility.disconnect();
        }
    }

    /**
     * Same location check as startScan; a null scanner leaves the previous scanner in place and
     * starts nothing.
     */
    public void turnBluetoothOnAndScan(int timeoutInSeconds, BleEngageScanner bleEngageScanner, Context context) throws BleException {
        if (!LocationUtility.Companion.isLocationEnabled(context)) {
            throw new BleException("locDisabled", context.getString(R.string.ui_location_disabled_error_message));
        } else if (bleEngageScanner != null) {
            mBleScanner = bleEngageScanner;

            bleEngageScanner.turnOnAndScan(timeoutInSeconds);
        }
    }

    public void unregisterReceivers() {
        WifiController.getInstance().unregisterListener(this);
    }

    /**
     * Removes the Wi-Fi listener, drops both listeners and then clears the per-run data.
     */
    public void unregisterReceiversAndListeners() {
        unregisterReceivers();

        setCommissionListener(null);
        setConnectListener(null);
        resetData();
    }

    /**
     * Stores the step when data exists and always notifies an attached listener, even without
     * commissionData.
     */
    public final void updateCommissionStep(CommissionStep commissionStep) {
        if (commissionData != null) {
            commissionData.setCurrentStep(commissionStep);
        }

        if (commissionListener != null) {
            commissionListener.onCommissionStepUpdated(commissionStep);
        }
    }

    /**
     * Gateways read the version from gateway device info, other devices from the lock config;
     * missing data keeps the previous value.
     */
    public final void updateCurrentFirmwareVersion() {
        if (currentAlBleDevice instanceof GatewayDevice) {
            GatewayConfigData gatewayConfigData = DeviceSettingsController.getInstance().getGatewayConfigData();
            if (gatewayConfigData != null && gatewayConfigData.getGatewayDeviceInfo() != null &&
                    gatewayConfigData.getGatewayDeviceInfo().getFirmwareParameters() != null) {
                currentFirmwareVersion = gatewayConfigData.getGatewayDeviceInfo().getFirmwareParameters().getMainFirmware();
            }
        } else {
            final ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
            if (configData != null && configData.getFwVerPrmtrs() != null) {
                currentFirmwareVersion = configData.getFwVerPrmtrs().getMainFirmware();
            }
        }
    }

    /**
     * Sets the step directly, without notifying the listener. A null device returns at once
     * without advancing or reporting.
     */
    public final void updateMetaData(AlWebDevice deviceToUpdate, CommissionStep commissionStep) {

        commissionData.setCurrentStep(commissionStep);

        if (deviceToUpdate == null) {
            return;
        }

        // A lock config with no profile gets the temporary profile.
        if (currentAlBleDevice.getConfig() != null && currentAlBleDevice.getConfig().getDeviceProfile() == null && getDeviceProfileTemp() != null) {
            currentAlBleDevice.getConfig().setDeviceProfile(getDeviceProfileTemp());
        }

        // Location, firmware version and device mode are copied onto the device; the firmware and
        // mode may be null or empty if no config was read.
        if (locationUtility != null) {
            deviceToUpdate.setLatitude(locationUtility.getLatitude());
            deviceToUpdate.setLongitude(locationUtility.getLongitude());
        }
        deviceToUpdate.setCurrentFirmwareVersion(currentFirmwareVersion);
        deviceToUpdate.setDeviceMode(currentDeviceMode);

        DeviceProfile deviceProfile;

        ConfigData configData = DeviceSettingsController.getInstance().getConfigData();

        if (configData != null) {
            // Line voltages come only from non-gateway configs, and each one is copied only when
            // present.
            if (!(currentAlBleDevice instanceof GatewayDevice)) {
                LineParameters lineParameters = configData.getLinePrmtrs();

                if (lineParameters != null) {

                    if (lineParameters.getLineVMain() != null) {
                        deviceToUpdate.setCurrentLineVMain(lineParameters.getLineVMain());
                    }

                    if (lineParameters.getLineVPower() != null) {
                        deviceToUpdate.setCurrentLineVPower(lineParameters.getLineVPower());
                    }
                }
            }

            // Profile handling runs only when the settings controller holds a lock config.
            deviceProfile = DeviceSettingsController.getInstance().getDeviceProfile();

            DeviceProfile deviceProfileTemp = getDeviceProfileTemp();

            //merge temp deviceProfile with the deviceProfile from the lock
            if (deviceProfileTemp != null && deviceProfile != null && deviceProfile.getExtns() != null) {
                // The lock's extensions are appended to the temporary profile, which then wins.
                // For example, a temporary profile with one extension and a lock profile with two
                // gives three, with the temporary one first.
                deviceProfileTemp.getExtns().addAll(deviceProfile.getExtns());
                deviceProfile = deviceProfileTemp;
            } else if (deviceProfile == null) {
                // Without a lock profile the temporary one is used, which may itself be null, so
                // no profile is sent.
                deviceProfile = deviceProfileTemp;
            }

            if (deviceProfile != null) {
                deviceToUpdate.setDvcProfile(deviceProfile.toJSON());
            }
        }

        final IllegalArgumentException exception = getNullDeviceException(deviceToUpdate);
        if (exception != null) {
            respondWithError(exception, false);
        } else {
            // The reader serial number comes from currBleDevice and is sent with the metadata.
            final String readerSN = AlDeviceSettingsUtility.getReaderSerialNumber(currBleDevice);
            DeviceService.INSTANCE.updateMetadata(deviceToUpdate, readerSN).subscribe(new DisposableSingleObserver<AlWebDevice>() {
                @Override
                public void onSuccess(AlWebDevice alWebDevice) {
                    currentWebDevice = alWebDevice;
                    DeviceSettingsController.getInstance().setCurrWebDevice(currentWebDevice);

                    performNextCommissionStep();
                }

                @Override
                public void onError(Throwable e) {
                    Exception exception;

                    if (e instanceof SSLPeerUnverifiedException) {
                        exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                    } else {
                        exception = new WebException(e.getLocalizedMessage());
                    }
                    respondWithError(exception, false);
                }
            });

            // Cleared right after the request is started, before its result arrives.
            setDeviceProfileTemp(null);
        }
    }

    /**
     * Writes Wi-Fi or host settings through WifiController; a started write finishes in
     * onWifiControllerWrite, which advances the chain.
     */
    public final void writeWifi(boolean writeSavedWifiConfigs) {
        WifiData.Builder hostConfig;

        if (!writeSavedWifiConfigs) {
            updateCommissionStep(CommissionStep.WRITE_WIFI);
        } else {
            // This is for writing saved settings (if they exist)
            updateCommissionStep(CommissionStep.WRITE_SAVED_WIFI);
        }

        // Over USB only the host config is written
        final boolean isWifiSupported = DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(getCurrentAlWebDevice());
        // For USB-capable devices in usb mode, only a host configuration is written.
        if (isWifiSupported && "usb".equalsIgnoreCase(communicationMode)) {
            hostConfig = WifiController.getInstance().getWifiDataBuilder();
            if (hostConfig == null) { //NOSONAR
                hostConfig = new WifiData.Builder();
                // A builder is created only when none is cached. Its server comes from the active
                // facility for non-Engage accounts, or from the current environment otherwise.
                hostConfig.setSaveConfigs("T");

                String baseOrcaURL;

                if (AlAccountSettings.isNonEngageManaged()) {
                    baseOrcaURL = EngageApplication.getActiveFacility().getDefaultHostAddress();
                } else {
                    baseOrcaURL = AlStingrayEnvironment.getCurrent().getBaseOrcaUrl();
                }

                final HostConfig defaultHostConfig = WifiController.getInstance().getDefaultHostConfig(baseOrcaURL);

                // Server fields are set only for a default host config with a non-empty server,
                // choosing "ipAddr" or "dmnNm" and "https" or "http" from its flags.
                if (defaultHostConfig != null && !TextUtils.isEmpty(defaultHostConfig.getServer())) {

                    hostConfig.setDiscoveryType(defaultHostConfig.isIp() ? "ipAddr" : "dmnNm");
                    hostConfig.setServer(defaultHostConfig.getServer());
                    hostConfig.setSecureConnection(defaultHostConfig.isSecure() ? "https" : "http");
                }

                // Cached in WifiController so that a repeat of this step reuses the same builder.
                WifiController.getInstance().setWifiDataBuilder(hostConfig);
            }
            // The listener is registered before writing so that the completion callback reaches
            // this instance.
            try {
                WifiController.getInstance().registerListener(this);
                WifiController.getInstance().writeHostConfig(hostConfig, context);
            } catch (UnAuthorizedException | IllegalArgumentException e) {
                respondWithError(e, false);
            }
        } else {
            hostConfig = WifiController.getInstance().getWifiDataBuilder();

            // Without entered Wi-Fi data, the SSID is reset and the step is skipped.
            if (hostConfig == null) { //NOSONAR
                WifiController.getInstance().resetWifiSSID();
                performNextCommissionStep();
            } else {
                try {
                    WifiController.getInstance().registerListener(this);
                    // The flag selects writing saved configurations instead of newly entered ones.
                    WifiController.getInstance().writeWifi(context, writeSavedWifiConfigs);
                } catch (UnAuthorizedException | IllegalArgumentException e) {
                    respondWithError(e, false);
                }
            }
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onWifiControllerRead() {
    }

    @Override
    public void onWifiScanResults(List<WifiData> list) {
    }

}

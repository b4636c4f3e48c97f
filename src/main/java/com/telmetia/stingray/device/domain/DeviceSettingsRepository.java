package com.telmetia.stingray.device.domain;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.device.data.LockTypes;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.common.data.DbServerUpdateStatus;
import com.telmetia.stingray.common.utility.HmacJsonUtility;
import com.telmetia.stingray.common.utility.LocationUtility;
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rx access to what the device settings screens load and save: lookup lists, the virtual door
 * names, saving a device to the server, writing its config or door file to a connected lock, and
 * the lock commands (calibrate door position, diagnostics, update from server).
 * BLE results arrive through the static listeners of AlBleDevice; each operation sets its own
 * listener while it runs and gives the config listener back to DeviceSettingsController.
 */
public class DeviceSettingsRepository {

    public final Context context;
    public final LocationUtility locationUtility;
    public AuditRepository auditRepository;

    public DeviceSettingsRepository(Context context, LocationUtility locationUtility) {
        this.context = context;
        this.locationUtility = locationUtility;
        DeviceSettingsController.getInstance().setLocationUtility(locationUtility);
    }

    //region Lookups
    public Single<List<LookupModel>> getLookup(LookUpType lookUpType) {
        return LookupManager.getInstance().getLookups(lookUpType);
    }

    public Single<List<LookupModel>> getBleCredentialRangeValues() {
        return getLookup(LookUpType.BLE_CREDENTIAL_RANGE);
    }

    public Single<List<LookupModel>> getBlePerformanceValues() {
        return getLookup(LookUpType.BLE_PERFORMANCE);
    }

    public Single<List<LookupModel>> getRelockDelayValues() {
        return getLookup(LookUpType.RELOCK_DELAY);
    }

    public Single<List<LookupModel>> getRelockDelayValues(AlWebDevice webDevice) {
        return getRelockDelayValues();
    }

    public Single<List<LookupModel>> getAdaRelockDelayValues() {
        return getLookup(LookUpType.ADA_RELOCK_DELAY);
    }

    public Single<List<LookupModel>> getProppedDoorDelayValues() {
        return getLookup(LookUpType.PROPPED_DOOR);
    }

    public Single<List<LookupModel>> getBatteryFailValues() {
        return getLookup(LookUpType.FAIL_MODE);
    }

    public Single<List<LookupModel>> getIPSecProfile() {
        return getLookup(LookUpType.IPSEC_PROFILE);
    }

    public Single<List<LookupModel>> getReaderSensitivity() {
        return getLookup(LookUpType.READER_SENSITIVITY);
    }

    /**
     * The beeper is a switch on the lock: on ("1") or off ("0").
     */
    public Single<List<LookupModel>> getBeeperValues(AlWebDevice webDevice) {
        return Single.just(new ArrayList<>(Arrays.asList(new LookupModel("1", "On"), new LookupModel("0", "Off"))));
    }

    /**
     * The lock types the device offers.
     */
    public Single<List<LookupModel>> getLockTypeValues(AlWebDevice webDevice) {
        // The lock functions a device offers (Storeroom, Office, ...) come from LockTypes by the
        // device's model, else by its type; the codes are what the lock stores, the values what
        // the web device stores and the spinner shows.
        return Single.fromCallable(() -> {
            List<LookupModel> types = new ArrayList<>();
            if (webDevice == null) {
                return types;
            }
            if (webDevice.getModel() != null) {
                types = LockTypes.getLockTypes(webDevice.getModel());
            }
            if (types.isEmpty()) {
                types = LockTypes.getLockTypes(webDevice.getDeviceType());
            }
            return types;
        });
    }

    /**
     * Rebuilds DeviceSettingsController's lock type table for its current device, which the
     * advanced settings read the lock's type through.
     */
    public void readDeviceLockType() {
        if (DeviceSettingsController.getInstance().getCurrWebDevice() != null) {
            DeviceSettingsController.getInstance().initLockTypes();
        }
    }

    public Single<List<DeviceNames>> getVirtualDeviceNames() {
        return DeviceService.INSTANCE.getVirtualDeviceNames()
                .map(names -> (List<DeviceNames>) new ArrayList<>(names));
    }
    //endregion

    //region Saving
    /**
     * Saves the device on the server only; the lock gets the settings with its next door sync.
     */
    public Single<AlWebDevice> updateNotConnectedDeviceSettings(AlWebDevice webDevice) {
        return DeviceService.INSTANCE.updateDevice(webDevice)
                .onErrorResumeNext(throwable -> Single.error(updateDeviceError(throwable)));
    }

    /**
     * Saves the device on the server, then downloads its door file and writes it to the connected
     * lock, which takes its settings from it.
     */
    public Single<Pair<AlWebDevice, AlBleDevice>> updateConnectedDeviceSettings(AlWebDevice webDevice, AlBleDevice bleDevice) {
        return updateNotConnectedDeviceSettings(webDevice)
                .flatMap(updated -> updateDatabase(updated, bleDevice))
                .map(updated -> Pair.create(updated, bleDevice));
    }

    /**
     * Saves the device on the server, then writes the settings to the connected lock as config
     * (no door file) and reads the config back.
     */
    public Single<Pair<AlWebDevice, AlBleDevice>> updateConnectedDeviceSettingsDeviceWithoutDb(AlBleDevice bleDevice, AlWebDevice webDevice) {
        return updateNotConnectedDeviceSettings(webDevice)
                .flatMap(updated -> writeConfig(bleDevice, updated)
                        .andThen(readConfig(bleDevice))
                        .map(device -> Pair.create(updated, device)));
    }

    /**
     * Downloads the door file of the web device and writes it to the lock.
     */
    public Single<AlWebDevice> updateDatabase(AlWebDevice webDevice, AlBleDevice bleDevice) {
        return DeviceService.INSTANCE.getDatabase(context, webDevice, HmacJsonUtility.toHmacJson(bleDevice), false)
                .flatMapCompletable(fileUri -> writeDatabase(bleDevice, fileUri))
                .onErrorResumeNext(throwable -> Completable.error(
                        error(DeviceSettingsRepositoryError.ErrorType.UPDATE_DATABASE_ERROR, throwable)))
                .toSingleDefault(webDevice);
    }

    private Completable writeDatabase(AlBleDevice bleDevice, String fileUri) {
        return Completable.create(emitter -> {
            AlBleDevice.setOnBleDBAuditsListener(new AlBleDevice.BleDBAuditsListener() {
                @Override
                public void onUpdateDatabaseFromServer(AlBleDevice device, int errorCode, String status, String message, int percentComplete) {
                }

                @Override
                public void onWriteDatabaseFile(AlBleDevice device, BleException exception) {
                    if (exception != null) {
                        emitter.tryOnError(exception);
                    } else {
                        emitter.onComplete();
                    }
                }

                @Override
                public void onReadAudits(AlBleDevice device, @Nullable ArrayList<String> auditData, BleException exception) {
                }
            }, context);
            bleDevice.writeDatabase(URI.create(fileUri), EngageApplication.getTempKey());
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the web device's settings to the lock: a gateway gets its gateway config, a lock
     * the config updated from the web device.
     */
    private Completable writeConfig(AlBleDevice bleDevice, AlWebDevice webDevice) {
        return Completable.create(emitter -> {
            DeviceSettingsController controller = DeviceSettingsController.getInstance();
            controller.setCurrBleDevice(bleDevice);
            controller.setCurrWebDevice(webDevice);
            AlBleDevice.setOnBleConfigListener(new ConfigListener() {
                @Override
                public void onWriteConfig(AlBleDevice device, BleException exception) {
                    AlBleDevice.setOnBleConfigListener(controller, context);
                    if (exception != null) {
                        emitter.tryOnError(error(DeviceSettingsRepositoryError.ErrorType.WRITE_CONFIG_ERROR, exception));
                    } else {
                        emitter.onComplete();
                    }
                }
            }, context);
            if (bleDevice instanceof GatewayDevice) {
                controller.writeConfigToLock(controller.getGatewayConfigData());
            } else {
                controller.updateConfigFromWeb();
                controller.writeConfigToLock(controller.getConfigData());
            }
        });
    }

    /**
     * Reads the lock's config into the device (and DeviceSettingsController) and gives the device.
     */
    public Single<AlBleDevice> readConfig(AlBleDevice bleDevice) {
        return Single.<AlBleDevice>create(emitter -> {
            DeviceSettingsController controller = DeviceSettingsController.getInstance();
            AlBleDevice.setOnBleConfigListener(new ConfigListener() {
                @Override
                public void onReadConfig(AlBleDevice device, String configJson, BleException exception) {
                    AlBleDevice.setOnBleConfigListener(controller, context);
                    if (exception != null) {
                        emitter.tryOnError(exception);
                    } else {
                        controller.processJsonData(configJson, device);
                        emitter.onSuccess(device);
                    }
                }
            }, context);
            bleDevice.readConfig(EngageApplication.getTempKey());
        }).observeOn(AndroidSchedulers.mainThread());
    }
    //endregion

    //region Lock commands
    public Completable calibrateDoorPosition(AlBleDevice bleDevice) {
        return Completable.create(emitter -> {
            AlBleDevice.setOnBleCalibrateDPSListener((device, exception) -> {
                AlBleDevice.setOnBleCalibrateDPSListener(DeviceSettingsController.getInstance(), context);
                if (exception != null) {
                    emitter.tryOnError(exception);
                } else {
                    emitter.onComplete();
                }
            }, context);
            if (!bleDevice.calibrateDPS(EngageApplication.getTempKey())) {
                AlBleDevice.setOnBleCalibrateDPSListener(DeviceSettingsController.getInstance(), context);
                emitter.tryOnError(new IllegalStateException("Device not connected"));
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Completable runDiagnostics(AlBleDevice bleDevice) {
        return Completable.create(emitter -> {
            AlBleDevice.setOnBleRunDiagnosticsListener((device, exception) -> {
                AlBleDevice.setOnBleRunDiagnosticsListener(DeviceSettingsController.getInstance(), context);
                if (exception != null) {
                    emitter.tryOnError(exception);
                } else {
                    emitter.onComplete();
                }
            }, context);
            bleDevice.runDiagnostics();
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the lock to fetch its door file from the server over its own Wi-Fi; emits each status
     * the lock reports and completes with "success", "failure" or "disconnected".
     */
    public Observable<DbServerUpdateStatus> updateFromServer(AlWebDevice webDevice, AlBleDevice bleDevice) {
        return Observable.<DbServerUpdateStatus>create(emitter -> {
            AlBleDevice.setOnBleDBAuditsListener(new AlBleDevice.BleDBAuditsListener() {
                @Override
                public void onUpdateDatabaseFromServer(AlBleDevice device, int errorCode, String status, String message, int percentComplete) {
                    emitter.onNext(new DbServerUpdateStatus(device, errorCode, status, message, percentComplete));
                    if ("success".equalsIgnoreCase(status) || "failure".equalsIgnoreCase(status)
                            || "disconnected".equalsIgnoreCase(status)) {
                        emitter.onComplete();
                    }
                }

                @Override
                public void onWriteDatabaseFile(AlBleDevice device, BleException exception) {
                }

                @Override
                public void onReadAudits(AlBleDevice device, @Nullable ArrayList<String> auditData, BleException exception) {
                }
            }, context);
            bleDevice.updateDatabaseFromServer();
        }).observeOn(AndroidSchedulers.mainThread());
    }
    //endregion

    private static DeviceSettingsRepositoryError updateDeviceError(Throwable throwable) {
        if (throwable instanceof WebException || throwable instanceof SocketException) {
            return error(DeviceSettingsRepositoryError.ErrorType.CONNECTION_ERROR, throwable);
        }
        return error(DeviceSettingsRepositoryError.ErrorType.UPDATE_DEVICE_ERROR, throwable);
    }

    private static DeviceSettingsRepositoryError error(DeviceSettingsRepositoryError.ErrorType type, Throwable throwable) {
        return throwable instanceof DeviceSettingsRepositoryError ? (DeviceSettingsRepositoryError) throwable
                : new DeviceSettingsRepositoryError(type, throwable);
    }

    /**
     * Config listener with no-op callbacks; each operation overrides the one it waits for.
     */
    private abstract static class ConfigListener implements AlBleDevice.BleConfigListener {
        @Override
        public void onReadConfig(AlBleDevice device, String configJson, BleException exception) {
        }

        @Override
        public void onReadConfigAfterConnect(AlBleDevice device, String configJson, BleException exception) {
        }

        @Override
        public void onWriteConfig(AlBleDevice device, BleException exception) {
        }

        @Override
        public void onWriteDoorName(AlBleDevice device, BleException exception) {
        }
    }
}

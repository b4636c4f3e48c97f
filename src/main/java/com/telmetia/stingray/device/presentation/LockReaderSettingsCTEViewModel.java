package com.telmetia.stingray.device.presentation;

import androidx.core.util.Pair;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Helper class to handle business logic for CTE overlay readers
 */

public class LockReaderSettingsCTEViewModel extends LockReaderSettingsViewModel
{
    public LockReaderSettingsCTEViewModel(DeviceSettingsRepository deviceSettingsRepository)
    {
        super(deviceSettingsRepository);
    }

    @Override
    public Maybe<Pair<AlWebDevice, AlBleDevice>> saveSettings(final AlBleDevice alBleDevice, final AlWebDevice alWebDevice)
    {
        // The connected path runs only with a non-null BLE device and a live controller
        // connection. Otherwise only the web device is updated.
        if (alBleDevice != null && DeviceSettingsController.getInstance().isConnected())
        {
            // Results are observed on the main thread, so progress, errors and the firmware reload
            // reach the UI there. The other branch has no such switch.
            return deviceSettingsRepository.updateConnectedDeviceSettings(alWebDevice, alBleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> getProgressSubject().onNext(true))
                    .doOnSuccess(pair -> {
                        getProgressSubject().onNext(false);
                        // The firmware version is reloaded from the BLE device returned by the
                        // update, not from the one passed in.
                        reloadCredentialReaderFwVersion(pair.second);
                    })
                    .doOnError(throwable -> {
                        // Progress is cleared on error as well as on success. The error still
                        // propagates to the subscriber after being reported.
                        getProgressSubject().onNext(false);
                        errorSubject.onNext(GENERAL_CONFIG_ERROR);
                    })
                    .toMaybe();
        }
        else
        {
            return deviceSettingsRepository.updateNotConnectedDeviceSettings(alWebDevice)
                    .doOnSubscribe(disposable -> getProgressSubject().onNext(true))
                    .doOnSuccess(webDevice -> getProgressSubject().onNext(false))
                    .doOnError(throwable -> {
                        getProgressSubject().onNext(false);
                        errorSubject.onNext(GENERAL_CONFIG_ERROR);
                    })
                    .map(webDevice -> new Pair<>(webDevice, (AlBleDevice)null))
                    .toMaybe();
        }
    }
}

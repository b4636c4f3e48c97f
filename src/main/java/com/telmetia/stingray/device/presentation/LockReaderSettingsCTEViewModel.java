/*
 * Saves reader settings for CTE locks and picks a path by BLE connection. When a BLE device is
 * given and the controller reports a connection, the repository writes to the lock; otherwise only
 * the web device is updated. Both paths turn progress on at subscribe and off on success, and pass
 * errors to handleSaveSettingsError. Callers receive a Maybe of the web and BLE device pair.
 */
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
        // Both conditions are required: a non-null BLE device with no active connection takes the
        // web-only path.
        if (alBleDevice != null && DeviceSettingsController.getInstance().isConnected())
        {
            // observeOn places the success and error side effects on the Android main thread.
            return deviceSettingsRepository.updateConnectedDeviceSettings(alWebDevice, alBleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> getProgressSubject().onNext(true))
                    // The repository reads the lock's config back after writing it, so the
                    // returned BLE device carries the reader's current firmware version.
                    .doOnSuccess(pair -> getProgressSubject().onNext(false))
                    .doOnError(this::handleSaveSettingsError)
                    .toMaybe();
        }
        else
        {
            // Here the side effects run on whatever thread the repository emits on. Progress is
            // switched off only on success; on error it is left to handleSaveSettingsError.
            return deviceSettingsRepository.updateNotConnectedDeviceSettings(alWebDevice)
                    .doOnSubscribe(disposable -> getProgressSubject().onNext(true))
                    .doOnSuccess(webDevice -> getProgressSubject().onNext(false))
                    .doOnError(this::handleSaveSettingsError)
                    .map(webDevice -> new Pair<>(webDevice, (AlBleDevice)null))
                    .toMaybe();
        }
    }
}

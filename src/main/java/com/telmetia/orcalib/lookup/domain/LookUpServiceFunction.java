/*
 * An RxJava Function that holds two objects and picks its mapping by classId. With id 0 the
 * objects are a LookUpType and a Context, and the incoming list is returned unchanged unless the
 * type is fail mode or operator role, in which case LookupUtility supplies the list. Any other id
 * treats the objects as a DeviceSettingsRepository and an AlBleDevice and turns an incoming
 * AlWebDevice into a device database request.
 */
package com.telmetia.orcalib.lookup.domain;

import android.content.Context;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.stingray.common.utility.HmacJsonUtility;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository$$ExternalSyntheticLambda14;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository$$ExternalSyntheticLambda17;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class LookUpServiceFunction implements Function {
    public final int classId;
    public final Object first;
    public final Object second;

    /**
     * The objects must match the casts apply makes for the given id, or apply throws
     * ClassCastException.
     */
    public LookUpServiceFunction(int i, Object obj, Object obj2) {
        this.classId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // Id 0 maps a lookup result; any other id reloads the device database
        switch (this.classId) {
            case 0:
                LookUpType lookUpType = (LookUpType) this.first;
                Context context = (Context) this.second;
                List list = (List) obj;
                return (lookUpType == LookUpType.FAIL_MODE || lookUpType == LookUpType.OPERATOR_ROLE) ? new LookupUtility(context).getLookUp(lookUpType) : list;
            default:
                DeviceSettingsRepository deviceSettingsRepository = (DeviceSettingsRepository) this.first;
                AlBleDevice alBleDevice = (AlBleDevice) this.second;
                AlWebDevice alWebDevice = (AlWebDevice) obj;
                // Dereferences the repository, so a null first object fails here with
                // NullPointerException.
                deviceSettingsRepository.getClass();
                // A handler holding the repository and the BLE device flat-maps the database
                // request into a Completable, and errors go to a repository handler. On completion
                // the same AlWebDevice is emitted.
                return DeviceService.INSTANCE.getDatabase(deviceSettingsRepository.context, alWebDevice, HmacJsonUtility.toHmacJson(alBleDevice), false).flatMapCompletable(new DeviceSettingsRepository$$ExternalSyntheticLambda17(deviceSettingsRepository, alBleDevice)).subscribeOn(Schedulers.io()).onErrorResumeNext(new DeviceSettingsRepository$$ExternalSyntheticLambda14(deviceSettingsRepository, 0)).toSingleDefault(alWebDevice);
        }
    }
}

package com.telmetia.stingray.device.presentation;

import com.telmetia.orcalib.common.utility.OrcaApiErrorAdapter;

import io.reactivex.functions.Function;

public final class DeviceSettingsNdeViewModel$$ExternalSyntheticLambda0 implements Function {
    public final int classId;
    public final Object target;

    public DeviceSettingsNdeViewModel$$ExternalSyntheticLambda0(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object apply(Object input) {
        // classId picks the behaviour. 0 expects a DeviceSettingsNdeViewModel target and ignores
        // input. Any other value expects an RxOrcaErrorAdapter target and a Throwable input. A
        // mismatched target type throws ClassCastException.
        switch (this.classId) {
            case 0:
                // loads the propped door delay lookups
                DeviceSettingsNdeViewModel deviceSettingsNdeViewModel = (DeviceSettingsNdeViewModel) this.target;
                return deviceSettingsNdeViewModel.deviceSettingsRepository.getProppedDoorDelayValues();
            default:
                OrcaApiErrorAdapter.RxOrcaErrorAdapter rxOrcaErrorAdapter = (OrcaApiErrorAdapter.RxOrcaErrorAdapter) this.target;
                Throwable throwable = (Throwable) input;
                // This dereferences target, so a null adapter fails here even though
                // handleException is static.
                rxOrcaErrorAdapter.getClass();
                return OrcaApiErrorAdapter.RxOrcaErrorAdapter.handleException(throwable);
        }
    }
}

/*
 * Makes RC05 reader settings view-only: permission is always reported as false, and after the base
 * setViews runs, every credential type row is disabled.
 */
package com.telmetia.stingray.device.presentation;

import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;

/**
 * Helper class to handle business logic for RC05
 */

public class LockReaderSettingsRC05ViewModel extends LockReaderSettingsViewModel
{
    public LockReaderSettingsRC05ViewModel(DeviceSettingsRepository deviceSettingsRepository)
    {
        super(deviceSettingsRepository);
    }

    @Override
    public void setPermission()
    {
        // Emits false regardless of the account's role, so any observer of this subject treats the
        // user as lacking permission.
        getHasPermissionSubject().onNext(false);
    }

    /**
     * Greys out every credential type row: Prox, UIDs, 14443, 15693, ICLASS
     * @param alWebDevice - w/ reader flags to show/hide
     */
    @Override
    public void setViews(final AlWebDevice alWebDevice){
        // The base call runs first, so these disable emissions are the latest value on each row
        // subject.
        super.setViews(alWebDevice);
        getRowProxHIDSubject().onNext(SettingViewModel.disable());
        getRowProxGECASISubject().onNext(SettingViewModel.disable());
        getRowProxGE4001Subject().onNext(SettingViewModel.disable());
        getRowProxGE4002Subject().onNext(SettingViewModel.disable());
        getRowProxAWIDSubject().onNext(SettingViewModel.disable());
        getRowUid14443Subject().onNext(SettingViewModel.disable());
        getRowMiFare14443Subject().onNext(SettingViewModel.disable());
        getRowMiFarePlus14443Subject().onNext(SettingViewModel.disable());
        getRowNoc14443Subject().onNext(SettingViewModel.disable());
        getRowUid15693Subject().onNext(SettingViewModel.disable());
        getRowIClassUid40bitSubject().onNext(SettingViewModel.disable());
    }
}

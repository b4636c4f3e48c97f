/*
 * Defines the Dagger component that supplies one shared PermissionController and one shared
 * AuditRepository to controllers, fragments, view models, a repository and an activity. Dagger
 * generates the implementation, and each inject call fills the @Inject members of the object
 * passed, using bindings from the two listed modules. Those members stay unset until an inject
 * call has run on that object, so callers invoke it before using them.
 */
package com.telmetia.stingray.di.component

import com.telmetia.stingray.audit.ui.AuditListFragment
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel
import com.telmetia.stingray.device.ui.DeviceDetailFragment
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.ListDevicesFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment
import com.telmetia.stingray.device.ui.WifiConfigurationFragment
import com.telmetia.stingray.di.module.AuditControllerModule
import com.telmetia.stingray.di.module.PermissionControllerModule
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.site.ui.SiteDefaultDeviceSettingsFragment
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.ui.SiteReaderSettingsFragment

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(
        PermissionControllerModule::class,
        AuditControllerModule::class))
interface ControllerComponent {

    /**
     * Dagger injects only the members visible on the declared parameter type, so a subclass of any
     * type here needs its own overload. InjectionUtility also looks overloads up by exact runtime
     * class, so each new target type needs a line here.
     */
    fun inject(commissionController: CommissionController)
    fun inject(doorSyncController: DoorSyncController)
    fun inject(listDevicesFragment: ListDevicesFragment)
    fun inject(deviceSettingFragment: DeviceSettingsFragment)
    fun inject(wifiConfigurationFragment: WifiConfigurationFragment)
    fun inject(bleAdvancedConfigFragment: LockBleAdvancedConfigFragment)
    fun inject(lockBleAdvancedRsiSettingsFragment: LockBleAdvancedRsiSettingsFragment)
    fun inject(lockBleReaderConfigFragment: LockBleReaderConfigFragment)
    fun inject(deviceSettingsRepository: DeviceSettingsRepository)
    fun inject(readerSettingsViewModel: LockReaderSettingsViewModel)
    fun inject(bleConfigFragment: LockBleConfigDetailFragment)
    fun inject(deviceDetailFragment: DeviceDetailFragment)
    fun inject(listDevicesActivity: ListDevicesActivity)
    fun inject(userFragment: AddEditUserViewModel)
    fun inject(newLockAdvancedSettingsFragment: NewLockAdvancedSettingsFragment)
    fun inject(wifiController: WifiController)
    fun inject(auditListFragment: AuditListFragment)
    fun inject(siteDefaultDeviceSettingsFragment: SiteDefaultDeviceSettingsFragment)
    fun inject(siteDeviceDefaultsFragment: SiteDeviceDefaultsFragment)
    fun inject(siteReaderSettingsFragment: SiteReaderSettingsFragment)
}

/*
 * Supplies PermissionController and AuditRepository instances to the screens, view models and
 * controllers that ask for them. The constructor wraps each module's factory in a DoubleCheck
 * provider. Each component therefore creates at most one instance of each type, lazily on the
 * first get, and every inject call on that component shares it. Each other inject method hands one
 * of the two objects to its target through the target's generated MembersInjector, and one target
 * receives nothing. Components are built through Builder, which creates a default module for any
 * module not supplied.
 */
package com.telmetia.stingray.di.component;

import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.audit.ui.AuditListFragment;
import com.telmetia.stingray.audit.ui.AuditListFragment_MembersInjector;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.domain.CommissionController_MembersInjector;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.ListDevicesActivity_MembersInjector;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository_MembersInjector;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.domain.DoorSyncController_MembersInjector;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.domain.WifiController_MembersInjector;
import com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel_MembersInjector;
import com.telmetia.stingray.device.ui.DeviceDetailFragment;
import com.telmetia.stingray.device.ui.DeviceDetailFragment_MembersInjector;
import com.telmetia.stingray.device.ui.DeviceSettingsFragment;
import com.telmetia.stingray.device.ui.DeviceSettingsFragment_MembersInjector;
import com.telmetia.stingray.device.ui.ListDevicesFragment;
import com.telmetia.stingray.device.ui.ListDevicesFragment_MembersInjector;
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment;
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment_MembersInjector;
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment;
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment_MembersInjector;
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment;
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment_MembersInjector;
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment;
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment_MembersInjector;
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment;
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment_MembersInjector;
import com.telmetia.stingray.device.ui.WifiConfigurationFragment;
import com.telmetia.stingray.device.ui.WifiConfigurationFragment_MembersInjector;
import com.telmetia.stingray.di.module.AuditControllerModule;
import com.telmetia.stingray.di.module.AuditControllerModule_AuditControllerFactory;
import com.telmetia.stingray.di.module.PermissionControllerModule;
import com.telmetia.stingray.di.module.PermissionControllerModule_PermissionControllerFactory;
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel;
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel_MembersInjector;
import com.telmetia.stingray.site.ui.SiteDefaultDeviceSettingsFragment;
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment;
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment_MembersInjector;
import com.telmetia.stingray.site.ui.SiteReaderSettingsFragment;
import com.telmetia.stingray.site.ui.SiteReaderSettingsFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerControllerComponent implements ControllerComponent {
  /**
   * Memoized by DoubleCheck: the first get calls the permission module's factory, and later calls
   * return that same object, for this component only.
   */
  public Provider<PermissionController> permissionControllerProvider;

  /**
   * The AuditRepository is memoized the same way and is built by the audit module's
   * auditController factory.
   */
  public Provider<AuditRepository> auditControllerProvider;

  /**
   * Both providers are created here, but neither object is built until an inject call first asks
   * for it.
   */
  public DaggerControllerComponent(PermissionControllerModule permissionControllerModuleParam, AuditControllerModule auditControllerModuleParam) {
    this.permissionControllerProvider = DoubleCheck.provider(PermissionControllerModule_PermissionControllerFactory.create(permissionControllerModuleParam));
    this.auditControllerProvider = DoubleCheck.provider(AuditControllerModule_AuditControllerFactory.create(auditControllerModuleParam));
  }

  /**
   * Equivalent to builder().build() with no modules set, so both modules come from their
   * no-argument constructors. Each call yields a new component with its own PermissionController
   * and AuditRepository, so two calls give two unrelated sets of instances.
   */
  public static ControllerComponent create() {
    return builder().build();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AddEditUserViewModel target) {
    // The permission controller is fetched on each inject, but the DoubleCheck provider returns
    // the same object every time.
    AddEditUserViewModel_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  /**
   * SiteDefaultDeviceSettingsFragment gets no members from this component, so injecting it does
   * nothing and neither provider is touched.
   */
  @Override
  public void inject(SiteDefaultDeviceSettingsFragment target) {
  }

  @Override
  public void inject(ListDevicesActivity target) {
    ListDevicesActivity_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(WifiConfigurationFragment target) {
    WifiConfigurationFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(LockBleAdvancedConfigFragment target) {
    LockBleAdvancedConfigFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(LockReaderSettingsViewModel target) {
    LockReaderSettingsViewModel_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
    // This second step draws nothing from either provider. It runs only after the permission
    // controller has been injected into the target.
    LockReaderSettingsViewModel_MembersInjector.injectSetPermission(target);
  }

  @Override
  public void inject(DeviceSettingsFragment target) {
    DeviceSettingsFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(LockBleReaderConfigFragment target) {
    LockBleReaderConfigFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(LockBleAdvancedRsiSettingsFragment target) {
    LockBleAdvancedRsiSettingsFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(LockBleConfigDetailFragment target) {
    LockBleConfigDetailFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(NewLockAdvancedSettingsFragment target) {
    NewLockAdvancedSettingsFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(SiteReaderSettingsFragment target) {
    SiteReaderSettingsFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(SiteDeviceDefaultsFragment target) {
    SiteDeviceDefaultsFragment_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(WifiController target) {
    // Controllers receive the same permission controller instance as the fragments above, as long
    // as they are injected from the same component.
    WifiController_MembersInjector.injectPermissionController(target, permissionControllerProvider.get());
  }

  @Override
  public void inject(AuditListFragment target) {
    // From here on each target gets the memoized AuditRepository instead, and none of these inject
    // methods touches the permission provider.
    AuditListFragment_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  @Override
  public void inject(CommissionController target) {
    // CommissionController gets the same AuditRepository object as the audit list screen when both
    // are injected from one component.
    CommissionController_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  @Override
  public void inject(DeviceSettingsRepository target) {
    DeviceSettingsRepository_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  @Override
  public void inject(DoorSyncController target) {
    DoorSyncController_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  @Override
  public void inject(ListDevicesFragment target) {
    ListDevicesFragment_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  @Override
  public void inject(DeviceDetailFragment target) {
    DeviceDetailFragment_MembersInjector.injectAuditRepository(target, auditControllerProvider.get());
  }

  /**
   * Collects optional module instances, and build creates fresh ones for any left unset.
   */
  public static final class Builder {
    public PermissionControllerModule permissionControllerModule;

    public AuditControllerModule auditControllerModule;

    public Builder() {
    }

    public ControllerComponent build() {
      // A null module means the caller never supplied one, because the setters below reject null.
      if (permissionControllerModule == null) {
        this.permissionControllerModule = new PermissionControllerModule();
      }
      if (auditControllerModule == null) {
        this.auditControllerModule = new AuditControllerModule();
      }
      // Calling build twice gives two components that share this builder's module objects. Each
      // component has its own DoubleCheck providers, so each gets its own instances.
      return new DaggerControllerComponent(permissionControllerModule, auditControllerModule);
    }

    public Builder permissionControllerModule(PermissionControllerModule permissionControllerModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so passing null fails here
      // instead of falling back to a default module.
      this.permissionControllerModule = Preconditions.checkNotNull(permissionControllerModule);
      return this;
    }

    public Builder auditControllerModule(AuditControllerModule auditControllerModule) {
      // The same null rule applies to the audit module. A module set here replaces the one build
      // would otherwise create.
      this.auditControllerModule = Preconditions.checkNotNull(auditControllerModule);
      return this;
    }
  }
}

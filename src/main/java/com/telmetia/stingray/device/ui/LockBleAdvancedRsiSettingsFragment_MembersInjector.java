/*
 * Supplies the permissionController field of a LockBleAdvancedRsiSettingsFragment under Dagger's
 * MembersInjector contract. The instance stores a provider, and injectMembers draws a controller
 * from it and passes it to a static setter. The setter does the actual field write and needs no
 * injector instance, so a component can call it directly.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LockBleAdvancedRsiSettingsFragment_MembersInjector implements MembersInjector<LockBleAdvancedRsiSettingsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public LockBleAdvancedRsiSettingsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<LockBleAdvancedRsiSettingsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new LockBleAdvancedRsiSettingsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(LockBleAdvancedRsiSettingsFragment instance) {
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  /**
   * The annotation names the target field in full as a plain string. It does not follow a rename
   * of the fragment class or the field on its own.
   */
  @InjectedFieldSignature("com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment.permissionController")
  public static void injectPermissionController(LockBleAdvancedRsiSettingsFragment instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }
}

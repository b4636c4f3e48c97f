/*
 * Fills the permissionController field of NewLockAdvancedSettingsFragment through Dagger's
 * MembersInjector contract, in the same way LockBleReaderConfigFragment_MembersInjector does for
 * its fragment. create and the constructor only keep the provider. injectMembers obtains a
 * controller from it and passes it to the static setter, which assigns the field directly, so that
 * field cannot be private.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NewLockAdvancedSettingsFragment_MembersInjector implements MembersInjector<NewLockAdvancedSettingsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public NewLockAdvancedSettingsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<NewLockAdvancedSettingsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new NewLockAdvancedSettingsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(NewLockAdvancedSettingsFragment instance) {
    // A fresh get() on every call; whether instances are shared or new depends on the provider's
    // binding.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment.permissionController")
  public static void injectPermissionController(NewLockAdvancedSettingsFragment instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }
}

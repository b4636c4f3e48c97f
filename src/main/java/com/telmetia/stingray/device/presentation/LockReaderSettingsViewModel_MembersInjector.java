/*
 * Fills a LockReaderSettingsViewModel's dependencies through Dagger's MembersInjector contract.
 * injectMembers takes a PermissionController from the provider, stores it in the view model's
 * permissionController field, and then calls the view model's setPermission method. The static
 * helpers let other Dagger code perform either step on its own.
 */
package com.telmetia.stingray.device.presentation;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LockReaderSettingsViewModel_MembersInjector implements MembersInjector<LockReaderSettingsViewModel> {
  public final Provider<PermissionController> permissionControllerProvider;

  public LockReaderSettingsViewModel_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<LockReaderSettingsViewModel> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new LockReaderSettingsViewModel_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(LockReaderSettingsViewModel instance) {
    injectPermissionController(instance, permissionControllerProvider.get());
    // Runs only after the field assignment above; swapping the two lines would call setPermission
    // while permissionController still holds its earlier value.
    injectSetPermission(instance);
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel.permissionController")
  public static void injectPermissionController(LockReaderSettingsViewModel instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }

  public static void injectSetPermission(LockReaderSettingsViewModel instance) {
    instance.setPermission();
  }
}

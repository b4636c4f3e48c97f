/*
 * Supplies a NewLockReaderSettingsFragment with its PermissionController field. injectMembers
 * takes an instance from the stored provider on each call and hands it to the static setter. The
 * static setter can also be called directly with an explicit controller.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NewLockReaderSettingsFragment_MembersInjector implements MembersInjector<NewLockReaderSettingsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public NewLockReaderSettingsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<NewLockReaderSettingsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new NewLockReaderSettingsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(NewLockReaderSettingsFragment instance) {
    // get() is called once per injection. Whether repeated injections share one controller depends
    // on how the provider is scoped.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this setter writes.
   */
  @InjectedFieldSignature("com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment.permissionController")
  public static void injectPermissionController(NewLockReaderSettingsFragment instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }
}

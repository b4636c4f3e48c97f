/*
 * Supplies LockBleReaderConfigFragment with its PermissionController through Dagger's
 * MembersInjector contract. create wraps a provider, and each injectMembers call asks that
 * provider for an instance and hands it to the static setter, which writes the fragment's field
 * directly.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LockBleReaderConfigFragment_MembersInjector implements MembersInjector<LockBleReaderConfigFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public LockBleReaderConfigFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<LockBleReaderConfigFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new LockBleReaderConfigFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(LockBleReaderConfigFragment instance) {
    // get() runs on every injection, so whether fragments share one controller depends on how the
    // provider is bound.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.LockBleReaderConfigFragment.permissionController")
  public static void injectPermissionController(LockBleReaderConfigFragment instance,
      PermissionController permissionController) {
    // A direct assignment, so the field must be visible from this package.
    instance.permissionController = permissionController;
  }
}

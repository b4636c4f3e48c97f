/*
 * Injects a PermissionController into a LockBleConfigDetailFragment. The injector keeps the
 * provider passed to create or the constructor. On injectMembers it fetches a controller and
 * writes it through the static setter.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LockBleConfigDetailFragment_MembersInjector implements MembersInjector<LockBleConfigDetailFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public LockBleConfigDetailFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<LockBleConfigDetailFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new LockBleConfigDetailFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(LockBleConfigDetailFragment instance) {
    // get is called once per injected fragment; the provider's binding decides whether fragments
    // share one controller.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.LockBleConfigDetailFragment.permissionController")
  public static void injectPermissionController(LockBleConfigDetailFragment instance,
      PermissionController permissionController) {
    // A direct field write from this package, so the fragment's field must not be private.
    instance.permissionController = permissionController;
  }
}

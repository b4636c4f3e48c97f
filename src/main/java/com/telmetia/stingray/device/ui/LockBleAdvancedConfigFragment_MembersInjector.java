/*
 * Sets the permissionController field of a LockBleAdvancedConfigFragment for Dagger. injectMembers
 * pulls a PermissionController from the provider kept at construction and hands it to the static
 * setter. Other code can also call that setter directly with a controller it already holds.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LockBleAdvancedConfigFragment_MembersInjector implements MembersInjector<LockBleAdvancedConfigFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public LockBleAdvancedConfigFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<LockBleAdvancedConfigFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new LockBleAdvancedConfigFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(LockBleAdvancedConfigFragment instance) {
    // The provider is asked again on each call, so two fragments trigger two get calls. Whether
    // they share one controller depends on how the provider is bound.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment.permissionController")
  public static void injectPermissionController(LockBleAdvancedConfigFragment instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }
}

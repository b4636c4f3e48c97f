/*
 * Assigns the permissionController field of a WifiController from a PermissionController Provider.
 * create returns an injector holding that provider. Every injectMembers call pulls one value from
 * it and passes it to the static injectPermissionController, which sets the field and may also be
 * called directly with any PermissionController.
 */
package com.telmetia.stingray.device.domain;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WifiController_MembersInjector implements MembersInjector<WifiController> {
  public final Provider<PermissionController> permissionControllerProvider;

  public WifiController_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<WifiController> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new WifiController_MembersInjector(permissionControllerProvider);
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.domain.WifiController.permissionController")
  public static void injectPermissionController(WifiController instance,
      PermissionController permissionController) {
    instance.permissionController = permissionController;
  }

  @Override
  public void injectMembers(WifiController instance) {
    // A fresh get() happens per injected WifiController; sharing of the result depends on the
    // supplied provider.
    injectPermissionController(instance, permissionControllerProvider.get());
  }
}

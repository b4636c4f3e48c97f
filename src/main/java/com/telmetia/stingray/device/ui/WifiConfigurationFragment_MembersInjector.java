/*
 * Gives a WifiConfigurationFragment its PermissionController by writing the field directly. create
 * wraps a provider. Each injectMembers call asks that provider for a value and passes it to the
 * static setter, which can also be called with a controller that has already been resolved.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WifiConfigurationFragment_MembersInjector implements MembersInjector<WifiConfigurationFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public WifiConfigurationFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<WifiConfigurationFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new WifiConfigurationFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(WifiConfigurationFragment instance) {
    // Provider.get runs once per injection, so the provider's scoping decides whether fragments
    // share one controller.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.WifiConfigurationFragment.permissionController")
  public static void injectPermissionController(
      WifiConfigurationFragment instance, PermissionController permissionController) {
    // The field is written directly, so it must stay visible to this package-level class.
    instance.permissionController = permissionController;
  }
}

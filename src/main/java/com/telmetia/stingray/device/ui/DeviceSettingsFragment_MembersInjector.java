/*
 * Injects a PermissionController into DeviceSettingsFragment through Dagger's MembersInjector
 * contract. create stores the provider in a new injector, and each injectMembers call takes one
 * controller from it and assigns it to the fragment's permissionController field via the static
 * helper; nothing else on the fragment is called.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DeviceSettingsFragment_MembersInjector implements MembersInjector<DeviceSettingsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public DeviceSettingsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<DeviceSettingsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new DeviceSettingsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(DeviceSettingsFragment instance) {
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.DeviceSettingsFragment.permissionController")
  public static void injectPermissionController(DeviceSettingsFragment instance,
      PermissionController permissionController) {
    // Because the field is assigned directly, the fragment field cannot be private; the annotation
    // names the field this method fills.
    instance.permissionController = permissionController;
  }
}

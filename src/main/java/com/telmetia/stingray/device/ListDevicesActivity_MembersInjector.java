/*
 * Sets the permissionController field of a ListDevicesActivity from a Provider of
 * PermissionController. create wraps a provider in an injector. injectMembers then asks that
 * provider for a value and passes it to the static injectPermissionController, which assigns the
 * field and can also be called on its own.
 */
package com.telmetia.stingray.device;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ListDevicesActivity_MembersInjector implements MembersInjector<ListDevicesActivity> {
  public final Provider<PermissionController> permissionControllerProvider;

  public ListDevicesActivity_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<ListDevicesActivity> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new ListDevicesActivity_MembersInjector(permissionControllerProvider);
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ListDevicesActivity.permissionController")
  public static void injectPermissionController(
      ListDevicesActivity instance, PermissionController permissionController) {
    instance.permissionController = permissionController;
  }

  @Override
  public void injectMembers(ListDevicesActivity instance) {
    // get() runs on every injectMembers call. Whether each activity gets the same
    // PermissionController or a fresh one depends on the provider passed to create.
    injectPermissionController(instance, permissionControllerProvider.get());
  }
}

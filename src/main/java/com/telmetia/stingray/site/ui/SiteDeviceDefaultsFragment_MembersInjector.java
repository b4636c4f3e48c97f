/*
 * Injects a PermissionController into a SiteDeviceDefaultsFragment for Dagger. injectMembers pulls
 * one instance from the provider on each call and hands it to the static
 * injectPermissionController. That method stores the controller in the fragment's field, wrapped
 * in a kotlin Lazy.
 */
package com.telmetia.stingray.site.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SiteDeviceDefaultsFragment_MembersInjector implements MembersInjector<SiteDeviceDefaultsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public SiteDeviceDefaultsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<SiteDeviceDefaultsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new SiteDeviceDefaultsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(SiteDeviceDefaultsFragment instance) {
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment.permissionController")
  public static void injectPermissionController(SiteDeviceDefaultsFragment instance,
      PermissionController permissionController) {
    // lazyOf returns a Lazy that already holds the value, so the controller is obtained at
    // injection time, not on first access.
    instance.permissionController = kotlin.LazyKt.lazyOf(permissionController);
  }
}

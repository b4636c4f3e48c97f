/*
 * Sets the permissionController field of a SiteReaderSettingsFragment for Dagger. injectMembers
 * asks the provider for a controller each time it runs and passes it to the static
 * injectPermissionController, which can also be called on its own with any controller.
 */
package com.telmetia.stingray.site.ui;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SiteReaderSettingsFragment_MembersInjector implements MembersInjector<SiteReaderSettingsFragment> {
  public final Provider<PermissionController> permissionControllerProvider;

  public SiteReaderSettingsFragment_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<SiteReaderSettingsFragment> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new SiteReaderSettingsFragment_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(SiteReaderSettingsFragment instance) {
    // The provider is read once per injected fragment, so the provider's binding decides whether
    // fragments share one controller.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.site.ui.SiteReaderSettingsFragment.permissionController")
  public static void injectPermissionController(SiteReaderSettingsFragment instance,
      PermissionController permissionController) {
    // Wrapped with lazyOf, so the field's Lazy is already initialized and never calls back into
    // the provider.
    instance.permissionController = kotlin.LazyKt.lazyOf(permissionController);
  }
}

/*
 * Fills the permissionController field of an AddEditUserViewModel for Dagger. injectMembers
 * fetches a PermissionController from the stored Provider on each call and hands it to the static
 * injectPermissionController.
 */
package com.telmetia.stingray.myteam.presentation;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddEditUserViewModel_MembersInjector implements MembersInjector<AddEditUserViewModel> {
  public final Provider<PermissionController> permissionControllerProvider;

  public AddEditUserViewModel_MembersInjector(
      Provider<PermissionController> permissionControllerProvider) {
    this.permissionControllerProvider = permissionControllerProvider;
  }

  public static MembersInjector<AddEditUserViewModel> create(
      Provider<PermissionController> permissionControllerProvider) {
    return new AddEditUserViewModel_MembersInjector(permissionControllerProvider);
  }

  @Override
  public void injectMembers(AddEditUserViewModel instance) {
    // Provider.get runs once per injected instance, so whether view models share one controller
    // depends on how the provider is scoped.
    injectPermissionController(instance, permissionControllerProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.myteam.presentation.AddEditUserViewModel.permissionController")
  public static void injectPermissionController(AddEditUserViewModel instance,
      PermissionController permissionController) {
    // lazyOf wraps an existing value, so the Lazy is already initialized and returns this
    // controller without running any initializer.
    instance.permissionController = kotlin.LazyKt.lazyOf(permissionController);
  }
}

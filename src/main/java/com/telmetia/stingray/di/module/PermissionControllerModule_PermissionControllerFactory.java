/*
 * Supplies a PermissionController to Dagger from a PermissionControllerModule that the factory
 * stores. Each get call asks the module again through the static permissionController helper, so
 * whether the same controller comes back depends on the module's own method.
 */
package com.telmetia.stingray.di.module;

import com.telmetia.stingray.device.domain.PermissionController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PermissionControllerModule_PermissionControllerFactory implements Factory<PermissionController> {

  public final PermissionControllerModule module;

  public PermissionControllerModule_PermissionControllerFactory(PermissionControllerModule module) {
    this.module = module;
  }

  public static PermissionControllerModule_PermissionControllerFactory create(PermissionControllerModule module) {
    return new PermissionControllerModule_PermissionControllerFactory(module);
  }

  /**
   * Throws a NullPointerException with the quoted message if the module returns null, so null is
   * never passed on to injected code.
   */
  public static PermissionController permissionController(PermissionControllerModule instance) {
    return Preconditions.checkNotNull(
        instance.permissionController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PermissionController get() {
    return permissionController(module);
  }
}

/*
 * Supplies PermissionController objects. create always returns the one factory held in
 * InstanceHolder, while get and newInstance build a new PermissionController on every call.
 */
package com.telmetia.stingray.device.domain;

import dagger.internal.Factory;

public final class PermissionController_Factory implements Factory<PermissionController> {
  public static PermissionController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionController newInstance() {
    return new PermissionController();
  }

  @Override
  public PermissionController get() {
    return newInstance();
  }

  public static final class InstanceHolder {
    public static final PermissionController_Factory INSTANCE = new PermissionController_Factory();
  }
}

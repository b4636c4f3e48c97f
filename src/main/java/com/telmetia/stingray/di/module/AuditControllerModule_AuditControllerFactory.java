/*
 * Supplies an AuditRepository to Dagger from an AuditControllerModule held by each factory. get
 * passes the stored module to the static auditController helper, which throws a
 * NullPointerException with the quoted message if the module returns null.
 */
package com.telmetia.stingray.di.module;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditControllerModule_AuditControllerFactory implements Factory<AuditRepository> {

  public final AuditControllerModule module;

  public AuditControllerModule_AuditControllerFactory(AuditControllerModule module) {
    this.module = module;
  }

  /**
   * Static, so a caller with its own module instance can get the value without building a factory.
   */
  public static AuditRepository auditController(AuditControllerModule instance) {
    return Preconditions.checkNotNull(
        instance.auditController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditControllerModule_AuditControllerFactory create(AuditControllerModule module) {
    return new AuditControllerModule_AuditControllerFactory(module);
  }

  @Override
  public AuditRepository get() {
    return auditController(module);
  }
}

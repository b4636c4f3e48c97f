/*
 * Gives a DoorSyncController its auditRepository by assigning the field from an AuditRepository
 * Provider. create returns an injector holding the provider. injectMembers reads one value from it
 * per call and delegates to the static injectAuditRepository, which performs the plain field
 * assignment.
 */
package com.telmetia.stingray.device.domain;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DoorSyncController_MembersInjector implements MembersInjector<DoorSyncController> {
  public final Provider<AuditRepository> auditRepositoryProvider;

  public DoorSyncController_MembersInjector(Provider<AuditRepository> auditRepositoryProvider) {
    this.auditRepositoryProvider = auditRepositoryProvider;
  }

  public static MembersInjector<DoorSyncController> create(
      Provider<AuditRepository> auditRepositoryProvider) {
    return new DoorSyncController_MembersInjector(auditRepositoryProvider);
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.domain.DoorSyncController.auditRepository")
  public static void injectAuditRepository(DoorSyncController instance,
      AuditRepository auditRepository) {
    // The field is set directly, so the object must already exist when this runs.
    instance.auditRepository = auditRepository;
  }

  @Override
  public void injectMembers(DoorSyncController instance) {
    injectAuditRepository(instance, auditRepositoryProvider.get());
  }
}

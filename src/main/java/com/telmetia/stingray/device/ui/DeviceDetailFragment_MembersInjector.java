/*
 * Supplies a DeviceDetailFragment's auditRepository field through Dagger's MembersInjector
 * contract. create wraps the provider in a new injector, and each injectMembers call asks the
 * provider for an AuditRepository and writes it into the field through the static
 * injectAuditRepository, which other Dagger code can also call directly.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DeviceDetailFragment_MembersInjector implements MembersInjector<DeviceDetailFragment> {
  public final Provider<AuditRepository> auditRepositoryProvider;

  public DeviceDetailFragment_MembersInjector(
      Provider<AuditRepository> auditRepositoryProvider) {
    this.auditRepositoryProvider = auditRepositoryProvider;
  }

  public static MembersInjector<DeviceDetailFragment> create(
      Provider<AuditRepository> auditRepositoryProvider) {
    return new DeviceDetailFragment_MembersInjector(auditRepositoryProvider);
  }

  @Override
  public void injectMembers(DeviceDetailFragment instance) {
    // A fresh get() on each call leaves it to the provider's scoping whether fragments share one
    // repository.
    injectAuditRepository(instance, auditRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.ui.DeviceDetailFragment.auditRepository")
  public static void injectAuditRepository(DeviceDetailFragment instance,
      AuditRepository auditRepository) {
    instance.auditRepository = auditRepository;
  }
}

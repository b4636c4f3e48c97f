/*
 * Fills the auditRepository field of a DeviceSettingsRepository with an AuditRepository taken from
 * a Provider. create builds an injector around that provider. Each injectMembers call fetches a
 * value from it and hands it to the static injectAuditRepository, which writes the field directly
 * and can be used without an injector.
 */
package com.telmetia.stingray.device.domain;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DeviceSettingsRepository_MembersInjector
    implements MembersInjector<DeviceSettingsRepository> {
  public final Provider<AuditRepository> auditRepositoryProvider;

  public DeviceSettingsRepository_MembersInjector(
      Provider<AuditRepository> auditRepositoryProvider) {
    this.auditRepositoryProvider = auditRepositoryProvider;
  }

  public static MembersInjector<DeviceSettingsRepository> create(
      Provider<AuditRepository> auditRepositoryProvider) {
    return new DeviceSettingsRepository_MembersInjector(auditRepositoryProvider);
  }

  @InjectedFieldSignature("com.telmetia.stingray.device.domain.DeviceSettingsRepository.auditRepository")
  public static void injectAuditRepository(
      DeviceSettingsRepository instance, AuditRepository auditRepository) {
    instance.auditRepository = auditRepository;
  }

  @Override
  public void injectMembers(DeviceSettingsRepository instance) {
    // The provider is queried anew for each instance injected, so the field holds whatever that
    // provider returns at the time.
    injectAuditRepository(instance, auditRepositoryProvider.get());
  }
}

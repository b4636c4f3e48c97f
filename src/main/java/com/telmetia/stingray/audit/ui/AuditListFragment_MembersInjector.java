/*
 * Fills AuditListFragment's auditRepository field from a Dagger provider: injectMembers asks the
 * provider for one instance per call and hands it to the static setter, which other injection code
 * can also call directly.
 */
package com.telmetia.stingray.audit.ui;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AuditListFragment_MembersInjector implements MembersInjector<AuditListFragment> {
  public final Provider<AuditRepository> auditRepositoryProvider;

  public AuditListFragment_MembersInjector(Provider<AuditRepository> auditRepositoryProvider) {
    this.auditRepositoryProvider = auditRepositoryProvider;
  }

  public static MembersInjector<AuditListFragment> create(
      Provider<AuditRepository> auditRepositoryProvider) {
    return new AuditListFragment_MembersInjector(auditRepositoryProvider);
  }

  @Override
  public void injectMembers(AuditListFragment instance) {
    // Calls get() once per injection, so whether fragments share a repository depends on the
    // provider's scope.
    injectAuditRepository(instance, auditRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.audit.ui.AuditListFragment.auditRepository")
  public static void injectAuditRepository(
      AuditListFragment instance, AuditRepository auditRepository) {
    instance.auditRepository = auditRepository;
  }
}

/*
 * Supplies CommissionController's auditRepository from a Dagger provider, with the same shape as
 * the audit list injector, but stores the value as a Kotlin Lazy.
 */
package com.telmetia.stingray.commission.domain;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CommissionController_MembersInjector implements MembersInjector<CommissionController> {
  public final Provider<AuditRepository> auditRepositoryProvider;

  public CommissionController_MembersInjector(Provider<AuditRepository> auditRepositoryProvider) {
    this.auditRepositoryProvider = auditRepositoryProvider;
  }

  public static MembersInjector<CommissionController> create(
      Provider<AuditRepository> auditRepositoryProvider) {
    return new CommissionController_MembersInjector(auditRepositoryProvider);
  }

  @Override
  public void injectMembers(CommissionController instance) {
    injectAuditRepository(instance, auditRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.telmetia.stingray.commission.domain.CommissionController.auditRepository")
  public static void injectAuditRepository(
      CommissionController instance, AuditRepository auditRepository) {
    // lazyOf wraps the instance already obtained, so the Lazy is initialized at once and never
    // computes its value later; the provider's get() has already run in injectMembers.
    instance.auditRepository = kotlin.LazyKt.lazyOf(auditRepository);
  }
}

/*
 * Sets the auditRepository field of a ListDevicesFragment from a Dagger provider. create wraps the
 * provider, and injectMembers fetches a value and assigns it through the static injector.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.stingray.audit.domain.AuditRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ListDevicesFragment_MembersInjector implements MembersInjector<ListDevicesFragment> {

    public final Provider<AuditRepository> auditRepositoryProvider;

    public ListDevicesFragment_MembersInjector(Provider<AuditRepository> auditRepositoryProvider) {
        this.auditRepositoryProvider = auditRepositoryProvider;
    }

    public static MembersInjector<ListDevicesFragment> create(Provider<AuditRepository> auditRepositoryProvider) {
        return new ListDevicesFragment_MembersInjector(auditRepositoryProvider);
    }

    @Override
    public void injectMembers(ListDevicesFragment instance) {
        // Each injection asks the provider again; whether this yields a shared or new repository
        // depends on the provider's scope.
        injectAuditRepository(instance, auditRepositoryProvider.get());
    }

    /**
     * The annotation records which field this method fills; the assignment is direct, so the field
     * cannot be private.
     */
    @InjectedFieldSignature("com.telmetia.stingray.device.ui.ListDevicesFragment.auditRepository")
    public static void injectAuditRepository(ListDevicesFragment instance, AuditRepository auditRepository) {
        instance.auditRepository = auditRepository;
    }
}

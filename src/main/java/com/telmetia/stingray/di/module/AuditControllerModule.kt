/*
 * Binds AuditRepository as a component-scoped singleton, built directly with no dependencies.
 */
package com.telmetia.stingray.di.module

import com.telmetia.stingray.audit.domain.AuditRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AuditControllerModule {

    @Singleton
    @Provides
    fun auditController(): AuditRepository = AuditRepository()
}

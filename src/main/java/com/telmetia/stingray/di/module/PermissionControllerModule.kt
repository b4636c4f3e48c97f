/*
 * Binds PermissionController as a component-scoped singleton, built with its no-argument
 * constructor on first request.
 */
package com.telmetia.stingray.di.module

import com.telmetia.stingray.device.domain.PermissionController

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class PermissionControllerModule {

    @Singleton
    @Provides
    fun permissionController(): PermissionController = PermissionController()
}

/*
 * Declares a Koin module that registers the app's repositories and two services for dependency
 * injection. Most entries are single, so every consumer in the container shares one instance,
 * while ListDevicesRepository and MyTeamRepository2 are factory entries, so each injection gets a
 * new object. Some entries call a constructor inline and others pass a separately defined
 * definition lambda. AccessService and DeviceService return existing objects instead of
 * constructing one.
 */
package com.telmetia.stingray.auth

import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.stingray.audit.domain.AuditRepository
import com.telmetia.stingray.auth.domain.PasswordRepository
import com.telmetia.stingray.auth.ui.signup.eula.EulaRepository
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerPrintRepository
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordRepository
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserRepository
import com.telmetia.stingray.commission.ui.usbinstruction.DesktopAppInviteServiceRepository
import com.telmetia.stingray.device.devicedetails.DeviceDetailsRepository
import com.telmetia.stingray.device.domain.ListDevicesRepository
import com.telmetia.stingray.device.holidays.HolidaysRepository
import com.telmetia.stingray.device.schedule.ScheduleRepository
import com.telmetia.stingray.device.users.UsersToDeviceRepository
import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import com.telmetia.stingray.site.domain.FacilityRepository
import com.telmetia.stingray.user.MyAccountWebRepository
import com.telmetia.stingray.user.domain.CredentialRepository
import com.telmetia.stingray.user.domain.UserRepository
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteRepository

import org.koin.dsl.module

/**
 * Nothing here can be resolved until this module is loaded into Koin. The named definition lambdas
 * run with a Scope receiver, so they can resolve other registered types with get() when they are
 * first built.
 */
internal val repositoryModules = module {
    // A single is created lazily on its first request, so the order of entries in this block does
    // not set the order in which objects are built.
    single(definition = LoginRepositoryDefinition)

    single(definition = AuditRepositoryDefinition)

    // Because this is a single, any state the repository keeps lasts for the container's lifetime
    // and is shared by every screen that injects it.
    single(definition = EulaRepositoryDefinition)

    /** User Repository */
    single(definition = CreateAccountUserRepositoryDefinition)
    /** Password Repository */
    single(definition = CreateAccountPasswordRepositoryDefinition)
    /** Register Finger Print */
    single(definition = CreateAccountRegisterFingerPrintRepositoryDefinition)

    /** Delete Account */
    single { AccountDeleteRepository() }

    /* Schedule */
    single { ScheduleRepository() }

    /* Holidays Repository */
    single { HolidaysRepository() }

    /* Users to Devices */
    single { UsersToDeviceRepository() }

    /* Device Details */
    single { DeviceDetailsRepository() }

    /** User Repository */
    single(definition = UserRepositoryDefinition)

    /** Access Service */
    single { AccessService }

    /** Device Service */
    single { DeviceService }

    /** MyAccount Repository */
    single(definition = MyAccountWebRepositoryDefinition)

    /** Password Repository */
    single(definition = PasswordRepositoryDefinition)

    /** Facilities Repository */
    single { FacilityRepository() }

    /** Desktop App Invite Service Repository */
    single(definition = DesktopAppInviteServiceRepositoryDefinition)

    /** Credential Repository */
    single(definition = CredentialRepositoryDefinition)

    /** List Devices Repository */
    factory(definition = ListDevicesRepositoryDefinition)

    /** My Team Repository */
    factory(definition = MyTeamRepository2Definition)
}

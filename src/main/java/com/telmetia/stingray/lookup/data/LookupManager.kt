package com.telmetia.stingray.lookup.data

import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.lookup.domain.ILookupRemoteRepository
import com.telmetia.orcalib.lookup.domain.LookUpService
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Serves the lookup lists (lock types, relock delays, site types, roles ...): from the local
 * store when a list was downloaded before, else from the lookup service, keeping what it returns.
 */
class LookupManager(
    private val localRepository: LookupSharedPreferencesLocalRepository,
    private val remoteRepository: ILookupRemoteRepository = LookUpService()
) {

    /** The lookup list of one category. */
    fun getLookups(type: LookUpType): Single<List<LookupModel>> = Single.defer {
        val stored = localRepository.getLookups(type)
        if (!stored.isNullOrEmpty()) {
            Single.just(stored)
        } else {
            remoteRepository.getLookupByCategory(type)
                .doOnSuccess { localRepository.saveLookups(type, it) }
        }
    }

    /** Downloads every category at once and stores each list whose category the app knows. */
    fun downloadAllLookups(): Completable =
        remoteRepository.getAllLookups()
            .doOnSuccess { all ->
                all.forEach { lookups ->
                    val type = LookUpType.values().firstOrNull { it.value.equals(lookups.category, ignoreCase = true) }
                    if (type != null && lookups.lookupModel != null) {
                        localRepository.saveLookups(type, lookups.lookupModel)
                    }
                }
            }
            .ignoreElement()

    companion object {
        private var instance: LookupManager? = null

        @JvmStatic
        fun setInstance(localRepository: LookupSharedPreferencesLocalRepository, remoteRepository: ILookupRemoteRepository) {
            instance = LookupManager(localRepository, remoteRepository)
        }

        /** Throws until the application has called setInstance. */
        @JvmStatic
        fun getInstance(): LookupManager =
            instance ?: throw IllegalStateException("LookupManager.setInstance has not been called")
    }
}

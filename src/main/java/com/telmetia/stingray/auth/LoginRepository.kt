/*
 * Thin pass-through layer: the two login methods and the lookup download return the reactive
 * streams from LoginService and LookupManager unchanged, so subscribing and threading are left to
 * the caller, while the debug-log cleanup works on the file system at once.
 */
package com.telmetia.stingray.auth

import com.telmetia.orcalib.auth.data.LoginResponse
import com.telmetia.orcalib.auth.data.RefreshTokenResponse
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.stingray.lookup.data.LookupManager
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import org.apache.commons.io.FileUtils

class LoginRepository {

    fun loginUsingCredentials(userName: String, password: String,uniqueId: String): Single<LoginResponse> {
        return LoginService.login(userName, password,uniqueId)
    }

    fun loginUsingFingerprint(refreshToken: String, device: String): Single<RefreshTokenResponse> {
        return LoginService.loginWithRefreshToken(refreshToken, device)
    }

    fun downloadLookUps(): Completable {
        return LookupManager.getInstance().downloadAllLookups()
    }

    fun deleteDebugLogsDirectory(absolutePath: String): Boolean {
        // For example, an absolutePath of /data/app points at /data/app/debug_logs/.
        val debugLogsDir = File(absolutePath + "/debug_logs/")
        if (debugLogsDir.isDirectory) {
            FileUtils.deleteDirectory(debugLogsDir)
        }
        // Returns true both when the folder was removed and when it never existed; a plain file
        // with that name is left in place and gives false.
        return !debugLogsDir.exists()
    }
}

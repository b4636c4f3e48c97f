/*
 * Wraps the authentication endpoints (signup, password login, refresh-token login,
 * verification-mail resend and password change) as Rx streams that run on the io scheduler and
 * deliver results on the Android main thread. Each call builds a new LoginApi client through
 * getLoginApi. Successful logins write tokens into shared ApiUtility fields, which later calls
 * read. Signup chains login and then profile creation, so the profile request is sent only after a
 * bearer token has been stored.
 */
package com.telmetia.orcalib.auth.domain

import com.telmetia.orcalib.auth.data.LoginResponse
import com.telmetia.orcalib.auth.data.RefreshTokenRequest
import com.telmetia.orcalib.auth.data.RefreshTokenResponse
import com.telmetia.orcalib.auth.data.Signup
import com.telmetia.orcalib.auth.data.SignupResult
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.user.data.ChangePassword
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.orcalib.user.domain.ProfileService
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object LoginService {

    @JvmStatic
    fun getLoginApi(useBearerToken: Boolean): LoginApi {
        return RetrofitBuilder.Builder()
                .setTokenType(if (useBearerToken) ApiUtility.TokenType.BEARER else ApiUtility.TokenType.NONE)
                .setBaseUrl(ApiUtility.environment.baseEngageAuthUrl)
                .setAddOrcaAuthenticator(false)
                .build()
                .create(LoginApi::class.java)
    }

    @JvmStatic
    fun signup(email: String, password: String, firstName: String, lastName: String, device: String): Single<SignupResult> {
        val signup = Signup();
        signup.email = email
        signup.password = password
        signup.scope = "openid"
        signup.connection = "Username-Password-Authentication"
        signup.username = email
        signup.auto_login = true
        signup.tenant = "telmetia-dev"

        // Three requests run in order: signup, then login with the same credentials, then profile
        // creation. An error at any step fails the whole Single and skips the steps after it. The
        // value emitted is always the SignupResult from the first step, because each later map
        // discards its own result.
        return getLoginApi(false).signup(signup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { result ->
                    login(email, password, device)
                            .doOnSuccess {
                                ApiUtility.bearerToken = it.idToken
                            }
                            .map {
                                result
                            }
                }
                .flatMap {result ->
                    var profile = Profile()
                    profile.userName = email
                    profile.firstName = firstName
                    profile.lastName = lastName
                    profile.eulaAccepted = true

                    ProfileService.createProfile(profile)
                            .map {
                                result
                            }
                            .onErrorResumeNext {
                                error ->
                                // a missing OperatorId claim still counts as a successful signup
                                if (error.message!!.equals("\"Claim OperatorId was not found\"", true))
                                    Single.just(result)
                                else
                                    Single.error(error)
                            }


                }

    }

    @JvmStatic
    fun login(username: String, password: String, device: String): Single<LoginResponse> {
        var login = com.telmetia.orcalib.auth.data.LoginRequest()
        login.username = username
        login.device = device
        login.password = password
        login.scope = "openid"
        login.connection = "Username-Password-Authentication"
        login.grantType = "password"


        // doOnSuccess comes before subscribeOn, so the token fields are written on the io thread
        // before the response reaches main-thread subscribers.
        return getLoginApi(false).login(login)
                .doOnSuccess {
                    ApiUtility.bearerToken = it.idToken
                    ApiUtility.refreshToken = it.refreshToken
                    ApiUtility.accessToken = it.accessToken
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun resendVerificationMail() : Completable {
        // Uses a bearer-token client and sends ApiUtility.userId, so both the stored bearer token
        // and userId must already be set when this is called.
        return getLoginApi(true).resendVerificationMail(ApiUtility.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun changePassword(email: String): Completable {
        var user = ChangePassword()
        user.scope = "openid"
        user.connection = "Username-Password-Authentication"
        user.email = email
        // No bearer token is attached, so this can be called before any login. The email alone
        // identifies the account.
        return getLoginApi(false).changePassword(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun loginWithRefreshToken(refreshToken: String, device: String): Single<RefreshTokenResponse> {
        // Uses the JWT-bearer grant type with the given refresh token. Unlike login, success
        // updates only bearerToken and accessToken and leaves ApiUtility.refreshToken unchanged.
        var refreshTokenRequest = RefreshTokenRequest("urn:ietf:params:oauth:grant-type:jwt-bearer", refreshToken)

        return getLoginApi(false).refreshToken(refreshTokenRequest).doOnSuccess {
            ApiUtility.bearerToken = it.idToken
            ApiUtility.accessToken = it.accessToken
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


}

/*
 * Maps any upstream item, which it ignores, to a Single<Boolean>. When the activity has
 * fingerprint login enabled, it first stores the user's email, an auth0-prefixed user id and the
 * current refresh token, then emits true. Otherwise it stores nothing and emits false.
 */
package com.telmetia.stingray

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.Single
import io.reactivex.functions.Function

class MainActivityLambda16(val activity: MainActivity, firstText: String?, secondText: String?) : Function<Any, Any> {

  override fun apply(t: Any): Any {
    val single: Single<Boolean>
    // Comparing with true sends a null value down the false branch.
    if (activity.fingerprintEnabled == true) {
      AlAccountSettings.setUserEmail(activity.userName)
      AlFingerprintUtility.setUserFingerprintEmail(activity.userName)
      // A userId of "abc" is stored as "auth0|abc"; a null userId would be formatted as
      // "auth0|null".
      AlFingerprintUtility.setUserIdFingerprint(String.format("auth0|%s", activity.userId))
      AlFingerprintUtility.setUserRefreshToken(ApiUtility.refreshToken)
      single = Single.just(true)
    } else {
      single = Single.just(false)
    }
    return single
  }
}

package com.telmetia.orcalib.commission.domain

import android.util.Base64
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.commission.data.CapturePackage
import com.telmetia.orcalib.commission.data.CaptureReturn
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Domain level class which sends commission data to the server.
 */
object CommissionService {

	/**
	 * Splits the captured data into serial number and payload, encodes the pieces and sends them to the server.
	 * @param duid the DUID, sent Base64 encoded
	 * @param data the captured data; the first 16 bytes are the serial number, the rest is the payload
	 * @param lockID the device id, sent only when not empty
	 */
	fun capture(duid: String, data: ByteArray, lockID: String): Single<CaptureReturn> {
		AlLog.i("length of data in capture: %d", data.size)
		AlLog.d("CAPTURE DATA: %s", String(Base64.encode(data, Base64.NO_WRAP)))
		// Data shorter than 16 bytes makes this size negative, which throws before anything is
		// sent.
		val signature = ByteArray(data.size - 16)
		// Example: 40 bytes of data give a 16-byte serial and a 24-byte payload.
		val serial = data.copyOfRange(0, 16)
		val payload = data.copyOfRange(16, data.size)
		val capture = CapturePackage()
		// The DUID string becomes UTF-8 bytes before Base64. NO_WRAP keeps line breaks out of
		// every encoded field.
		capture.DUID = String(Base64.encode(duid.toByteArray(), Base64.NO_WRAP))
		capture.SerialNumber = String(Base64.encode(serial, Base64.NO_WRAP))
		capture.Payload = String(Base64.encode(payload, Base64.NO_WRAP))
		// An empty lockID leaves device unset on the package.
		if (lockID.isNotEmpty()) {
			capture.device = lockID
		}

		val commissionRetrofitBuilder = RetrofitBuilder.Builder()
				.setBaseUrl(ApiUtility.environment.baseSwordfishUrl)
				.setTokenType(ApiUtility.TokenType.BEARER)
		// Nothing is sent until subscription. The call runs on the IO scheduler and delivers its
		// result on the Android main thread.
		return commissionRetrofitBuilder.build()
				.create<CommissionApi>(CommissionApi::class.java)
				.capture(capture)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
	}
}

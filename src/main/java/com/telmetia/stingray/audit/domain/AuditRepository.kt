/*
 * Reads audit batches from a BLE lock and posts each one to the server. It also fetches pages of
 * audit activity and diagnostics from the server and reports them to a listener.
 * getAuditsAndUpload drives a sync: it first re-posts any cached failed batches, then
 * startAuditsFetch builds a Single through getAudits, whose result arrives through
 * AuditsReadListener into handleReadAudits. handleReadAudits posts each batch and asks the lock
 * for the next one. Mutable fields (devices, analytics, batch counters, the upload flag and the
 * failed-batch cache) are shared across these steps and reset by getAuditsAndUpload, so
 * overlapping syncs would share them. getAuditActivity and getAuditDiagnostics need setParameter
 * and setDevices to have been called first.
 */
package com.telmetia.stingray.audit.domain

import android.content.Context
import android.text.TextUtils
import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.audit.data.AuditRequest
import com.telmetia.orcalib.audit.data.AuditResponseHolder
import com.telmetia.orcalib.audit.domain.AuditsService
import com.telmetia.orcalib.common.data.PageInfo
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.common.utility.Lists
import com.telmetia.stingray.common.utility.RxObservableRetryWhen
import com.telmetia.stingray.device.data.AuditStatus
import com.telmetia.stingray.device.data.AuditSyncOperation
import com.telmetia.stingray.device.domain.BleConnector
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import com.google.common.base.Strings
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLPeerUnverifiedException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Reads audits from a BLE device and posts them to the server.
 *
 * When the audits cache is enabled, batches that fail to upload are kept and
 * posted again before the next read from the device.
 */
open class AuditRepository : BleConnector(), KoinComponent {

    /**
     * Injected by Koin. Its isNonEngageManaged flag picks the lock read mode, decides whether a
     * failed fetch is treated as success, and chooses which upload path handleReadAudits takes.
     */
    private val alAccountSettings: AlAccountSettings by inject()

    /**
     * Must be set by setParameter before getAuditActivity or getAuditDiagnostics, which add their
     * server subscriptions to it.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Set either by setDevices or by getAuditsAndUpload. The web device must be non-null for any
     * upload or server query, and the BLE device for any read.
     */
    private var currWebDevice: AlWebDevice? = null
    private var bleDevice: AlBleDevice? = null
    private var listener: OnGetAuditsListener? = null
    /**
     * Shared by every step of a sync. getAuditsAndUpload replaces it, and the failure paths write
     * its status and failure reason.
     */
    private var auditAnalytics: AuditAnalytics? = null
    /**
     * Recomputed in each startAuditsFetch from the web device's components. When true and the
     * account is not non-Engage managed, handleReadAudits deletes the read audits on the lock
     * after an upload instead of reading again.
     */
    private var isAuditsDeleteAndAckCapabilityAvailable = false
    /**
     * Used both as the first page number when diagnostics follow activity, and as the offset
     * subtracted from the error counter when logging failed attempts.
     */
    private val DEFAULT_COUNT = 1
    private val NULL_LISTENER_MESSAGE = "Null listener OnGetAuditsListener.onGetAuditActivity"

    /**
     * Last activity page from the server, kept so that a later diagnostics result can be reported
     * together with it.
     */
    var auditActivity: List<Audit>? = null
    private var auditDiagnostics: List<Audit>? = null
    private var auditPageInfo: PageInfo? = null
    private var diagnosticsPageInfo: PageInfo? = null

    // Audit Caches
    private var hasOneSetOfAuditsBeenUploaded = false
    /**
     * Only while this is true do failed uploads in handleReadAudits add their batch copy to
     * auditsCache.
     */
    private var isCacheEnabled = false
    /**
     * FIFO of batch copies whose upload failed. getAuditsAndUpload re-posts them and removes each
     * one on success, and startAuditsFetch drops any left before reading the lock.
     */
    private val auditsCache: Queue<ArrayList<String>> = LinkedList<ArrayList<String>>()

    //Audit Cumulative Analytics Info
    private var totalAuditBatches = 0
    /**
     * Incremented once per postAuditBatchesToOrca call, not once per retry, so a batch keeps its
     * number while the same Completable is retried.
     */
    private var batchSetNumber = 0

    /**
     * A callback for getting audit activity from a lock.
     */
    interface OnGetAuditsListener {
        /**
         * Activity and diagnostics arrive in one call. A null exception means success, and values
         * not fetched by that request are null.
         */
        fun onGetAuditActivity(
            exception: Exception?,
            activity: List<Audit>?,
            activityPageInfo: PageInfo?,
            diagnostics: List<Audit>?,
            diagnosticsPageInfo: PageInfo?
        )
    }

    /**
     * Must be called before getAuditActivity and getAuditDiagnostics: the context builds the
     * lock-not-found message, the listener receives results and the disposable holds the server
     * requests.
     */
    open fun setParameter(
        mContext: Context?,
        listener: OnGetAuditsListener?,
        compositeDisposable: CompositeDisposable?
    ) {
        this.mContext = mContext
        this.listener = listener
        this.compositeDisposable = compositeDisposable
    }

    /**
     * Call before setAnalytics, which copies these devices into the analytics.
     */
    open fun setDevices(currWebDevice: AlWebDevice?, bleDevice: AlBleDevice?) {
        this.currWebDevice = currWebDevice
        this.bleDevice = bleDevice
    }

    /**
     * Copies the current devices into the analytics, so after a later setDevices the analytics
     * still hold the earlier devices.
     */
    open fun setAnalytics(analytics: AuditAnalytics) {
        this.auditAnalytics = analytics
        auditAnalytics!!.alWebDevice = currWebDevice
        auditAnalytics!!.alBleDevice = bleDevice
    }

    /**
     * Returns a Single that reads the audits from the BLE device.
     *
     * @return A new instance of [Single]
     */
    open fun getAudits(
        context: Context,
        isAuditNoDeleteSupported: Boolean
    ): Single<Pair<ArrayList<String>, String>>? {
        // create registers a new AuditsReadListener bound to this emitter, and doOnSubscribe
        // starts the read. Every subscription therefore registers afresh and reads the lock again,
        // including each retry that startAuditsFetch resubscribes. The listener is registered on
        // the AlBleDevice class rather than on bleDevice.
        return Single.create<Pair<ArrayList<String>, String>> { emitter: SingleEmitter<Pair<ArrayList<String>, String>> ->
            AlBleDevice.setOnBleDBAuditsListener(
                AuditsReadListener(
                    context,
                    this,
                    emitter
                ),
                context
            )
        }
            .doOnSubscribe { disposable: Disposable? ->
                bleDevice!!.readAudits(
                    EngageApplication.tempKey,
                    isAuditNoDeleteSupported
                )
            }
    }

    /**
     * A class for reading audits from the lock
     */
    private class AuditsReadListener(
        private val context: Context,
        private val repository: AuditRepository,
        private val emitter: SingleEmitter<Pair<ArrayList<String>, String>>
    ):
        AlBleDevice.BleDBAuditsListener {
        /**
         * Every batch callback from the lock goes to handleReadAudits with this same emitter,
         * including callbacks that follow a readAudits or deleteReadAudtis issued after an upload.
         */
        override fun onReadAudits(
            lock: AlBleDevice?,
            hexAuditList: ArrayList<String>?,
            exception: BleException?
        ) {
            repository.handleReadAudits(emitter, exception, context, hexAuditList)
        }

        override fun onWriteDatabaseFile(lock: AlBleDevice?, exception: BleException?) {
            //no-op
        }

        override fun onUpdateDatabaseFromServer(
            lock: AlBleDevice,
            ruleIndex: Int,
            status: String,
            message: String,
            prevReferenceId: Int
        ) {
            //no-op
        }
    }

    /**
     * A BleException always sets BLE_FAILURE. A web or unknown-host error then turns BLE_FAILURE
     * into FAILURE, or turns a null status into API_FAILURE. For example, a BLE error followed by
     * a web error ends as FAILURE, a web error alone ends as API_FAILURE, and a web error after
     * API_FAILURE leaves it unchanged. Requires auditAnalytics to be set.
     */
    protected fun setFailureStepIfErrorExist(exception: Throwable?) {
        if (exception is BleException) {
            auditAnalytics!!.status = AuditStatus.BLE_FAILURE
        }

        if (AuditStatus.BLE_FAILURE == auditAnalytics!!.status &&
            (exception is WebException || exception is UnknownHostException)
        ) {
            auditAnalytics!!.status = AuditStatus.FAILURE
        }

        if (auditAnalytics!!.status == null &&
            (exception is WebException || exception is UnknownHostException)
        ) {
            auditAnalytics!!.status = AuditStatus.API_FAILURE
        }
    }

    /**
     * Logs nothing when no analytics are set. attempts is whatever count the caller passes: 0 on
     * the path without retries.
     */
    protected fun logSuccessPostAnalytics(attempts: Int, batchSet: Int, totalBatches: Int, auditCount: Int) {
        if (auditAnalytics != null) {
            auditAnalytics!!.logPostAuditBatchesAnalytics(true, attempts, batchSet, totalBatches)
            auditAnalytics!!.incrementSuccessfulAudits(auditCount)
        }
    }

    /**
     * Reads and transfers audits to the web
     */
    open fun getAuditsAndUpload(
        context: Context,
        bleDevice: AlBleDevice?,
        currWebDevice: AlWebDevice?,
        analytics: AuditAnalytics,
        operation: AuditSyncOperation
    ): Completable {
        this.currWebDevice = currWebDevice
        this.bleDevice = bleDevice
        // Resetting these means totalAuditBatches is read again from the lock and batch numbers
        // start again at 1 for this sync.
        hasOneSetOfAuditsBeenUploaded = false
        totalAuditBatches = 0
        batchSetNumber = 0
        auditAnalytics = analytics
        auditAnalytics!!.alWebDevice = currWebDevice
        auditAnalytics!!.alBleDevice = bleDevice
        auditAnalytics!!.startTimer()
        return if (!isAuditCacheEmpty) {
            // Every cached batch is posted before the device is read. The first failure fails the
            // whole Completable, so the fetch never starts and the batches not yet posted are kept
            // for the next run.
            Observable.fromIterable(ArrayList(auditsCache))
                .flatMapCompletable { strings: ArrayList<String> ->
                    val counter = AtomicInteger()
                    // The counter counts errors seen, and only UnknownHostException is retried. On
                    // success the full count is logged; on final failure the count minus
                    // DEFAULT_COUNT is logged. For example, two host errors and then success logs
                    // 2, while three errors ending in failure logs 2.
                    postAuditBatchesToOrca(strings)
                        .toObservable<Any>()
                        .doOnError { throwable: Throwable? ->
                            counter.andIncrement
                            Timber.d(
                                "postAuditBatchesToOrcaWithRetry: %s",
                                counter.get()
                            )
                        }
                        .retryWhen(
                            RxObservableRetryWhen.delayedRetryOf(
                                5,
                                400,
                                Predicate<Throwable> { throwable: Throwable ->
                                    throwable is UnknownHostException
                                }
                            )
                        )
                        .ignoreElements()
                        .doOnError { throwable: Throwable ->
                            if (auditAnalytics != null) {
                                auditAnalytics!!.failureReason = throwable.message
                                auditAnalytics!!.logPostAuditBatchesAnalytics(
                                    false,
                                    counter.get() - DEFAULT_COUNT,
                                    batchSetNumber,
                                    totalAuditBatches
                                )
                                setFailureStepIfErrorExist(throwable)
                            }
                        }
                        .doOnComplete {
                            logSuccessPostAnalytics(
                                counter.get(),
                                batchSetNumber,
                                totalAuditBatches,
                                strings.size
                            )
                            // Queue.remove matches by list equality, so each success removes one
                            // entry equal to the posted batch.
                            synchronized(auditsCache) {
                                auditsCache.remove(strings)
                            }
                        }
                }
                .andThen(Completable.defer { startAuditsFetch(context, operation) })
        } else {
            startAuditsFetch(context, operation)
        }
    }

    private fun startAuditsFetch(
        context: Context,
        operation: AuditSyncOperation
    ): Completable {
        if (!isAuditCacheEmpty) {
            // Batches still cached when a fetch starts are dropped rather than posted.
            auditsCache.clear()
        }

        // Non-Engage-managed accounts read with the no-delete setting; other accounts read with
        // the delete capability, which is also kept in a field for handleReadAudits.
        val isAuditNoDeleteSupported = DeviceSettingsController.getInstance()
            .isDeviceAuditsNoDeleteSupported(currWebDevice)
        isAuditsDeleteAndAckCapabilityAvailable = DeviceSettingsController.getInstance()
            .isAuditDeleteCapabiltyAvailable(currWebDevice!!.components)
        // Only a Pair marked AUDIT_FETCH_AND_POST_SUCCESS passes. AUDIT_FETCH_EMPTY becomes
        // IllegalArgumentException, which the retry predicate does not match, so an empty lock
        // fails at once. Web, BLE and composite errors resubscribe, and each resubscription reads
        // the lock again through getAudits.
        return getAudits(
            context, if (alAccountSettings.isNonEngageManaged()) isAuditNoDeleteSupported else isAuditsDeleteAndAckCapabilityAvailable
        )!!
            .flatMapObservable { listStringPair: Pair<ArrayList<String>, String> ->
                if (AUDIT_FETCH_AND_POST_SUCCESS == listStringPair.second) Observable.just(
                    listStringPair
                ) else Observable.error<Pair<ArrayList<String>, String>>(
                    IllegalArgumentException("Empty Audits")
                )
            }
            .retryWhen(
                RxObservableRetryWhen.delayedRetryOf(
                    AUDIT_RETRY,
                    AUDIT_DELAY,
                    Predicate<Throwable> { throwable: Throwable ->
                        throwable is WebException || throwable is BleException || throwable is CompositeException
                    }
                )
            )
            .singleOrError()
            .toCompletable()
            .onErrorResumeNext { throwable: Throwable ->
                AlLog.e(throwable)
                // Non-Engage-managed accounts log any failure, an empty lock included, and then
                // complete; other accounts pass the error on to the caller.
                if (alAccountSettings.isNonEngageManaged())
                    Completable.complete()
                 else {
                     Completable.error(throwable)
                 }
            }
            .doOnEvent { exception: Throwable? ->
                if (exception != null) {
                    // doOnEvent sits after onErrorResumeNext. For non-Engage-managed accounts the
                    // swallowed error never reaches it, so the status stays as earlier steps set
                    // it. Either way the timer stops and the summary is logged once per run.
                    setFailureStepIfErrorExist(exception)
                }
                auditAnalytics!!.operation = operation
                if (auditAnalytics != null) {
                    auditAnalytics!!.stopTimer()
                    auditAnalytics!!.logAuditAnalytics()
                }
            }
    }

    /**
     * Posts a copy of the list on the io scheduler, so later changes to the caller's list do not
     * touch the request. Throws at once if list or currWebDevice is null.
     */
    private fun postAuditBatchesToOrca(list: ArrayList<String>?): Completable {
        this.batchSetNumber++
        val auditWorkingList = ArrayList<String>()
        auditWorkingList.addAll(list!!)
        return DeviceService
            .postAuditBatches(currWebDevice!!, auditWorkingList)
            .subscribeOn(Schedulers.io())
    }

    open fun handleReadAudits(
        emitter: SingleEmitter<Pair<ArrayList<String>, String>>?,
        e: BleException?,
        context: Context,
        list: ArrayList<String>?
    ) {
        // The batch total is taken from the lock only on the first callback of a sync. If the lock
        // reports 0, it is asked again on each later callback.
        if (totalAuditBatches == 0) {
            totalAuditBatches = bleDevice!!.totalAuditBatches
            auditAnalytics!!.totalBatchesFromLock = totalAuditBatches
        }
        if (e != null) {
            if (!emitter!!.isDisposed) {
                // A BleException is passed on as is only when its message matches the read-audits
                // error string, ignoring case, and only that case is retried by startAuditsFetch.
                // Any other BLE error becomes a plain Exception with the same message; the retry
                // predicate does not match it, so the sync fails at once.
                emitter.onError(if (e.localizedMessage != null && e.localizedMessage.equals(
                        context.getString(R.string.ui_bleErrorReadingAuditsMessage),
                        true
                    )
                )
                    e else java.lang.Exception(e.localizedMessage)
                )
            }
            AlLog.e(e)
        } else {
            // A disposed emitter means the sync has already ended or been cancelled, so the
            // callback is ignored and no upload starts.
            if (emitter?.isDisposed == true) {
                return
            }
            // A null or empty list signals AUDIT_FETCH_EMPTY before any upload. After at least one
            // upload it means the lock is drained and signals success.
            if (Lists.isNullOrEmpty(list) && !hasOneSetOfAuditsBeenUploaded) {
                //no new audits
                emitter!!.onSuccess(Pair.create(list, AUDIT_FETCH_EMPTY))
            } else if (Lists.isNullOrEmpty(list)) {
                //no new audits
                emitter!!.onSuccess(Pair.create(list, AUDIT_FETCH_AND_POST_SUCCESS))
            } else {
                val size = list!!.size
                // Shallow copy taken before posting, so a failed batch can be cached apart from
                // the list the lock passed in.
                val auditWorkingList = list.clone() as ArrayList<String>
                // Engage-managed locks without delete capability: the post is retried on
                // unknown-host errors, and its attempts are counted as on the cached-batch path.
                if (!alAccountSettings.isNonEngageManaged() && !isAuditsDeleteAndAckCapabilityAvailable) {
                    val counter = AtomicInteger()
                    postAuditBatchesToOrca(list)
                        .toObservable<Any>()
                        .doOnError { throwable: Throwable? ->
                            counter.andIncrement
                            Timber.d(
                                "postAuditBatchesToOrcaWithRetry: %s",
                                counter.get()
                            )
                        }
                        .retryWhen(
                            RxObservableRetryWhen.delayedRetryOf(
                                5,
                                400,
                                Predicate<Throwable> { throwable: Throwable ->
                                    throwable is UnknownHostException
                                }
                            )
                        )
                        .ignoreElements()
                        .doOnError { throwable: Throwable ->
                            if (auditAnalytics != null) {
                                auditAnalytics!!.failureReason = throwable.message
                                auditAnalytics!!.logPostAuditBatchesAnalytics(
                                    false,
                                    counter.get() - DEFAULT_COUNT,
                                    batchSetNumber,
                                    totalAuditBatches
                                )
                                setFailureStepIfErrorExist(throwable)
                            }
                        }
                        .doOnComplete {
                            logSuccessPostAnalytics(
                                counter.get(),
                                batchSetNumber,
                                totalAuditBatches,
                                list.size
                            )
                        }
                        .subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {}
                            // Each upload asks the device for the next batch, whose callback comes
                            // back through the same emitter. The Single only completes on an empty
                            // read after an upload, so the lock is done with its audits (and takes
                            // the next command) when the sync reports success.
                            override fun onComplete() {
                                if (!hasOneSetOfAuditsBeenUploaded) {
                                    hasOneSetOfAuditsBeenUploaded = true
                                }
                                bleDevice!!.readAudits()
                            }

                            override fun onError(e: Throwable) {
                                AlLog.e(e)
                                // An error with no message is replaced by a WebException so that
                                // it matches startAuditsFetch's retry predicate; errors that have
                                // a message keep their own type.
                                val exception =
                                    if (Strings.isNullOrEmpty(e.localizedMessage))
                                        WebException("Audits upload failed.") else e
                                // The failing batch is cached only after enableAuditsCache, and
                                // the next getAuditsAndUpload re-posts it before reading the lock.
                                if (isCacheEnabled) {
                                    auditsCache.add(auditWorkingList)
                                }
                                emitter!!.onError(exception)
                            }
                        })
                } else {
                    // Other accounts get one post attempt with no retry, so attempts are logged as
                    // 0.
                    postAuditBatchesToOrca(list)
                        .doOnComplete {
                            logSuccessPostAnalytics(
                                0,
                                batchSetNumber,
                                totalAuditBatches,
                                list.size
                            )
                        }
                        .doOnError { throwable: Throwable ->
                            if (auditAnalytics != null) {
                                auditAnalytics!!.failureReason = throwable.message
                                auditAnalytics!!.logPostAuditBatchesAnalytics(
                                    false,
                                    0,
                                    batchSetNumber,
                                    totalAuditBatches
                                )
                                setFailureStepIfErrorExist(throwable)
                            }
                        }
                        .subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onComplete() {
                                if (!hasOneSetOfAuditsBeenUploaded) {
                                    hasOneSetOfAuditsBeenUploaded = true
                                }
                                // Only Engage-managed locks with delete capability get
                                // deleteReadAudtis. Non-Engage-managed accounts read again with
                                // readAudits whatever the capability.
                                if (!alAccountSettings.isNonEngageManaged() && isAuditsDeleteAndAckCapabilityAvailable) {
                                    bleDevice!!.deleteReadAudtis()
                                } else {
                                    bleDevice!!.readAudits()
                                }
                            }

                            override fun onError(e: Throwable) {
                                AlLog.e(e)
                                val exception =
                                    if (Strings.isNullOrEmpty(e.localizedMessage)) WebException("Audits upload failed.") else e
                                if (isCacheEnabled) {
                                    auditsCache.add(auditWorkingList)
                                }
                                emitter!!.onError(exception)
                            }
                        })

                }
            }
        }
    }

    /**
     * Reports diagnostics together with the stored activity page. After getAuditDiagnostics that
     * page is null; after getAuditActivity with diagnostic set, it is the page just fetched.
     */
    private fun fetchDiagnostics(page: Int) {
        compositeDisposable!!.add(
            AuditsService.searchAudits(currWebDevice!!, AuditRequest.AuditType.DIAGNOSTICS, page)
                .subscribe({ listAuditResponseHolder: AuditResponseHolder? ->
                    auditDiagnostics = listAuditResponseHolder!!.responseBody
                    diagnosticsPageInfo = listAuditResponseHolder.pageInfo

                    if (null != listener) {
                        listener!!.onGetAuditActivity(
                            null, auditActivity, auditPageInfo,
                            auditDiagnostics, diagnosticsPageInfo
                        )
                    } else {
                        AlLog.e(NULL_LISTENER_MESSAGE)
                    }
                }) { throwable: Throwable ->
                    AlLog.e(throwable)
                    var exception: java.lang.Exception
                    // An SSL peer failure keeps its type with a fixed message, and every other
                    // error becomes a WebException with the original message. On failure the
                    // stored activity is still reported, with the diagnostics null.
                    exception = if (throwable is SSLPeerUnverifiedException) {
                        SSLPeerUnverifiedException("SSL peer verification failed")
                    } else {
                        WebException(throwable.localizedMessage)
                    }
                    if (null != listener) {
                        listener!!.onGetAuditActivity(
                            exception,
                            auditActivity,
                            auditPageInfo,
                            null,
                            null
                        )
                    } else {
                        AlLog.e(NULL_LISTENER_MESSAGE)
                    }
                }
        )
    }

    fun cancelCallback() {
        // From now on results are logged as a null-listener error instead of being delivered. The
        // requests already running are not disposed here.
        listener = null
    }

    /**
     * With diagnostic set, a successful activity page is followed by diagnostics page
     * DEFAULT_COUNT, and the listener is called once with both. A failed activity request reports
     * only the exception.
     */
    fun getAuditActivity(page: Int, diagnostic: Boolean) {
        if (isDeviceNull()) {
            return
        }
        compositeDisposable!!.add(
            AuditsService.searchAudits(
                currWebDevice!!,
                AuditRequest.AuditType.ACTIVITIES,
                page
            )
                .subscribe({ listAuditResponseHolder: AuditResponseHolder? ->
                    auditActivity = listAuditResponseHolder!!.responseBody
                    auditPageInfo = listAuditResponseHolder.pageInfo
                    if (diagnostic) {
                        fetchDiagnostics(DEFAULT_COUNT)
                    } else if (null != listener) {
                        listener!!.onGetAuditActivity(
                            null,
                            auditActivity,
                            auditPageInfo,
                            null,
                            null
                        )
                    } else {
                        AlLog.e(NULL_LISTENER_MESSAGE)
                    }
                }) { throwable: Throwable ->
                    val exception: java.lang.Exception
                    exception = if (throwable is SSLPeerUnverifiedException) {
                        SSLPeerUnverifiedException("SSL peer verification failed")
                    } else {
                        WebException(throwable.localizedMessage)
                    }
                    if (null != listener) {
                        listener!!.onGetAuditActivity(exception, null, null, null, null)
                    } else {
                        AlLog.e(NULL_LISTENER_MESSAGE)
                    }
                }
        )
    }

    fun getAuditDiagnostics(page: Int) {
        // Clears the stored activity first, so the listener gets the diagnostics without an older
        // activity page.
        auditActivity = null
        auditPageInfo = null
        if (isDeviceNull()) {
            return
        }
        fetchDiagnostics(page)
    }

    /**
     * Enables the cache that keeps audit batches which failed to upload.
     */
    fun enableAuditsCache() {
        // Stays enabled until clearAuditsCache, which both empties the queue and disables caching.
        if (!isCacheEnabled) {
            isCacheEnabled = true
        }
    }

    fun clearAuditsCache() {
        auditsCache.clear()
        isCacheEnabled = false
    }

    /**
     * getAuditsAndUpload reads this to choose between re-posting cached batches first and fetching
     * from the lock at once.
     */
    open val isAuditCacheEmpty: Boolean
        get() = auditsCache.isEmpty()

    /**
     * Use this method to determine if the currently selected device is
     * valid for Audits operations
     */
    private fun isDeviceNull(): Boolean {
        // A web device without a "self" link counts as missing. The listener gets an
        // IllegalArgumentException, and a true result tells the caller to stop. Needs the context
        // from setParameter to build the message.
        if (currWebDevice == null || TextUtils.isEmpty(
                currWebDevice!!.getLinkURL(
                    "self"
                )
            )
        ) {
            val e = IllegalArgumentException(
                mContext!!.getString(R.string.exception_lock_not_found)
            )
            AlLog.e(e)
            if (null != listener) {
                listener!!.onGetAuditActivity(e, null, null, null, null)
            } else {
                AlLog.e(NULL_LISTENER_MESSAGE)
            }
            return true
        }
        return false
    }

    /**
     * Markers in the second element of getAudits' Pair: AUDIT_FETCH_EMPTY for an empty lock before
     * any upload, and AUDIT_FETCH_AND_POST_SUCCESS once the lock has been drained after uploads.
     */
    companion object {
        val AUDIT_FETCH_EMPTY = "0"
        val AUDIT_FETCH_AND_POST_SUCCESS = "1"
    }
}

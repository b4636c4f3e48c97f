package com.telmetia.logging.filelogging.s3upload

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState

/**
 * Interface definition for a callback which will be triggered when the status of a
 * transfer changes, the amount of the data transferred changes, or an error occurs.
 */
internal interface AlTransferListener {

    /**
     * Invoked when a transfer's state is changed.
     * @param id     The ID of the transfer.
     * @param state The new transfer state of a download or upload.
     */
    fun onStateChanged(id: Int, state: TransferState?)

    /**
     * Periodically invoked to report progress of the transfer.
     *
     * @param id           The ID of the transfer.
     * @param bytesCurrent The current number of bytes transferred.
     * @param bytesTotal   The total number of bytes of the data streamed. If the data's
     * length can't be determined then the value returned is -1.
     */
    fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long)


    /**
     * Invoked when an error occurred during the transfer.
     *
     * @param id The ID of the transfer.
     * @param ex The error that occurred.
     */
    fun onError(id: Int, ex: Exception?)
}

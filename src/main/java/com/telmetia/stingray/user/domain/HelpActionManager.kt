/*
 * Turns the help screen's actions into Android intents launched from the given context: the
 * dialer, web pages, an email draft, and a log email carrying a content URI attachment. The
 * policies action goes back to the context itself, which must implement EulaListener because the
 * constructor casts it. sendLogs builds one timestamp for the mail text and a second,
 * file-name-friendly one for the attachment name.
 */
package com.telmetia.stingray.user.domain

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.SystemUtility

import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This Class handles the actions for the help-fragment.
 */
class HelpActionManager(private val context: Context) {

    var listener: EulaListener? = null

    init {
        // The cast throws ClassCastException during construction if the context does not implement
        // EulaListener, so only such a context, for example a hosting activity, can create this
        // manager.
        listener = context as EulaListener
    }

    /**
     * launches the dialer with technical supports number.
     */
    fun callTechSupport() {
        // ACTION_DIAL only fills the number into the dialer and the user must place the call, so
        // no call permission is needed.
        with(Intent(Intent.ACTION_DIAL)) {
            data = Uri.parse("tel:18005550100,,2,2")
            context.startActivity(this)
        }
    }

    /**
     * launches the youtube channel.
     */
    fun openYoutubeLink() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/examplechannel")))
    }

    /**
     * Launches the browser to show the help
     */
    fun openInstructionsLink() {
        context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://instructions.vendor.example/instr/418/25835")))
    }

    /**
     * Launches the email clients with techsupport email address.
     */
    fun sendFeedback() {
        with(Intent(Intent.ACTION_SENDTO)) {
            // A bare mailto scheme with ACTION_SENDTO limits the choices to email apps; the
            // recipient comes from EXTRA_EMAIL instead.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
            putExtra(Intent.EXTRA_SUBJECT, "User feedback")
            context.startActivity(Intent.createChooser(this, "Please select an email client"))
        }
    }

    fun policies() {
        // Throws NullPointerException if listener has been set to null after construction.
        listener!!.onTermsAndConditionsClicked()
    }

    /**
     * The method used to send the logs, it uses the support file provider to send the logs to the support team.
     */
    fun sendLogs() {
        // Built once and reused in both subject and body so both show the same moment, with the
        // default time zone's display name appended.
        val date = FormatUtility.getDateTimeStringUtility(Date(), "EEEE, dd MMMM yyyy HH:mm:ss a", Locale.getDefault(), false) + " " + TimeZone.getDefault().displayName
        val userName = EngageApplication.profile?.firstName
        val emailSubject = context.getString(R.string.data_send_log_subject, userName, date)
        val emailText = context.getString(R.string.data_send_log_body,
            EngageApplication.profile?.userName,
            date,
            "4.7.919",
            SystemUtility.getDeviceMakeAndModel(),
            SystemUtility.getOsInfo(),
            userName)

        // Uses dashes and underscores instead of slashes and colons so the timestamp can sit
        // inside a file name.
        val currentDateTime = FormatUtility.getDateTimeStringUtility(Date(),
                "dd-MM-yyyy HH_mm_ss",
                Locale.getDefault(), false)
        val deviceMakeAndModel = SystemUtility.getDeviceMakeAndModel()
        val osName = SystemUtility.getOsInfo()
        // Yields a name like android_<timestamp>_<device>_<os>.zip; the device and OS strings are
        // inserted as they come.
        val fileName = "android_${currentDateTime}_${deviceMakeAndModel}_${osName}" + ".zip"

        try {
            // Only a URI is built here; the provider under this authority must resolve the name
            // and serve the zip when the mail app reads it.
            val uri = "com.telmetia.stingray.logging.LogFileProvider" + "/" + fileName
            with(Intent(Intent.ACTION_SEND)) {
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@vendor.example"))
                putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                putExtra(Intent.EXTRA_TEXT, emailText)
                putExtra(Intent.EXTRA_STREAM, Uri.parse("content://$uri"))
                context.startActivity(Intent.createChooser(this, "Send Logs via Email"))
            }
        } catch (e: Exception) {
            // Any exception while building or starting the intent is logged and shown as a generic
            // error dialog instead of crashing the screen.
            AlLog.e(e)
            DialogUtility.showError(context,
                    context.getString(R.string.generic_error),
                    context.getString(R.string.alert_message_failed_action), null)
        }
    }

    /**
     * As a fun interface it can be implemented with a lambda.
     */
    fun interface EulaListener {
        fun onTermsAndConditionsClicked()
    }
}

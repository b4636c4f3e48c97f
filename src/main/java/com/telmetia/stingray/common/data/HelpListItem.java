package com.telmetia.stingray.common.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.SystemUtility;
import com.telmetia.stingray.user.data.HelpListId;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One row of the Help screen. The id picks what a click does, and both texts default to empty so
 * they are never null unless set so.
 */
public class HelpListItem {

    public HelpListId id;
    public String li_mainText = "";
    public String li_subText = "";

    public HelpListItem() {
    }

    /**
     * This method will handle the functionality of the each item in the list
     * of Help screen, with action of list item click right from this method
     * when list item not getting associated with UI (like item CALL or Item Video Tutorials)
     * this method will take care of pushing the landing action with the given destination
     *
     * @param context - context
     */
    public void listItemClicked(Context context) {
        // A null id makes this switch throw a NullPointerException before any case runs.
        switch (id) {
            /**
             * Call support using Intent action dialer
             */
            case CALL_SUPPORT:
                Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer and the user still places the call. Each
                // comma in the dial string is a pause before the digits after it are sent.
                dialerIntent.setData(Uri.parse("tel:15550100000,,2,2"));
                context.startActivity(dialerIntent);
                break;
            /**
             * Video tutorials url launch using browser
             */
            case VIDEO_TUTORIALS:
                Intent browserVideo = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/examplechannel"));
                context.startActivity(browserVideo);
                break;
            /**
             * Sending feedback via UserVoice
             */
            case SEND_FEEDBACK:
                UserVoice.launchUserVoice(context);
                break;
            /**
             * Rate the app in google play
             */
            case RATE_APP:
                // The market scheme is handled by the store app. Unlike the log case, a failure to
                // start this activity is not caught here and reaches the caller.
                Intent browserRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.v1_4.B68230FEB936743A4552C3F5.com"));
                context.startActivity(browserRate);
                break;
            case SEND_LOG_FILE:

                // The format has no zone field, so the default zone's display name is added after
                // it.
                String sendDateTime = FormatUtility.getDateTimeStringUtility(new Date(), "EEEE, dd MMMM yyyy HH:mm:ss a", Locale.getDefault(), false);
                sendDateTime = sendDateTime + " " + TimeZone.getDefault().getDisplayName();

                // Despite its name, this holds the profile's first name and is used as the
                // sign-off in the body.
                String yourEmail = EngageApplication.getProfile().getFirstName();

                String[] TO = {"logs@support.example"};

                String subject = "Engage File Log [Android] from: " + EngageApplication.getProfile().getFirstName() + " on: " + sendDateTime;

                String userDetails = "Hi," + "\n\nFile Log sent from account: " + EngageApplication.getProfile().getUserName() +
                        "\nOn: " + sendDateTime + "\n\nApp Version: " + "4.6.167" +
                        "\n\nDevice Details: \n - Make & Model: " + SystemUtility.getDeviceMakeAndModel() +
                        "\n - OS: ANDROID- " + SystemUtility.getOsInfo() +
                        "\n\nThanks, \n" + yourEmail;

                // The time parts are joined with underscores, so the file name holds no colons.
                String fileNameDateTime = FormatUtility.getDateTimeStringUtility(new Date(), "dd-MM-yyyy HH_mm_ss", Locale.getDefault(), false);

                String fileName = "android_" + fileNameDateTime + "_" + SystemUtility.getDeviceMakeAndModel() + "_" + SystemUtility.getOsInfo() + ".zip";

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward mail apps.
                emailIntent.setType("message/rfc822");

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, userDetails);

                try {
                    /*
                      Log files are attached in logger and accessed via content provider, as a single drop in place
                     */
                    // attach the real log files!
                    String attachmentURL = "content://com.telmetia.stingray.logging.LogFileProvider/" + fileName;
                    Uri fullURL = Uri.parse(attachmentURL);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, fullURL);

                    // Any exception while building the attachment or starting the chooser is
                    // logged and shown as a generic error dialog, and the click then ends
                    // normally.
                    context.startActivity(Intent.createChooser(emailIntent, "Send Logs via Email"));
                } catch (Exception e) {
                    AlLog.e(e);
                    DialogUtility.showError(context,
                            context.getString(R.string.generic_error),
                            context.getString(R.string.alert_message_failed_action),
                            null);
                }
                break;
            default:
                // Every HelpListId value without its own case above ends here, so a new value
                // needs a case.
                throw new UnsupportedOperationException("The item [" + id + "] is unsupported, kindly add its implementation.");
        }
    }

}

/*
 * Dialog fragment that shows the platform date picker and reports the chosen date as a
 * ZonedDateTime. newInstance stores year, month, day, hour, minute and a title resource in the
 * arguments. onCreateDialog starts from the current time in the system zone and overrides each
 * field whose key is present. onDateSet records the picked day, and onDismiss joins it with the
 * stored hour and minute and passes the result to the listener. setBackdatingDisabled has to be
 * called before the dialog is created to have any effect.
 */
package com.telmetia.stingray.common.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class DatePickerDialogFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Held only in this field, not in the arguments, so onDismiss checks it for null before
     * calling it.
     */
    public DateSetListener dateSetListener;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String title;
    public boolean isBackdatingDisabled;

    public static DatePickerDialogFragment newInstance(@StringRes int titleResId, ZonedDateTime dateTime, DateSetListener dateSetListener) {
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
        datePickerDialog.dateSetListener = dateSetListener;
        Bundle args = new Bundle();
        args.putInt("year", dateTime.getYear());
        // Stored as 1 to 12, as ZonedDateTime gives it; onCreateDialog subtracts one for the
        // picker.
        args.putInt("month", dateTime.getMonthValue());
        args.putInt("day", dateTime.getDayOfMonth());
        args.putInt("hour", dateTime.getHour());
        args.putInt("minute", dateTime.getMinute());
        // Stored as a resource id and turned into text with getString when the dialog is created.
        args.putInt("title", titleResId);
        datePickerDialog.setArguments(args);
        return datePickerDialog;
    }

    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // These serve as defaults for any key missing from the arguments, or for all fields when
        // there are no arguments.
        ZonedDateTime dateTime = ZonedDateTime.now(ZoneId.systemDefault());
        this.year = dateTime.getYear();
        this.month = dateTime.getMonthValue();
        this.day = dateTime.getDayOfMonth();
        this.hour = dateTime.getHour();
        this.minute = dateTime.getMinute();

        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("year")) {
                this.year = args.getInt("year");
            }

            if (args.containsKey("month")) {
                this.month = args.getInt("month");
            }

            if (args.containsKey("day")) {
                this.day = args.getInt("day");
            }

            if (args.containsKey("hour")) {
                this.hour = args.getInt("hour");
            }

            if (args.containsKey("minute")) {
                this.minute = args.getInt("minute");
            }

            if (args.containsKey("title")) {
                this.title = this.getString(args.getInt("title"));
            }
        }

        // The platform picker counts months from 0, so March (stored as 3) is passed as 2.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.requireContext(), this, this.year, this.month - 1, this.day);
        datePickerDialog.setTitle(this.title);
        if (this.isBackdatingDisabled) {
            // Days before the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }

        return datePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        // Converts back to 1 to 12: a picked month 11 is stored as 12, December.
        this.month = month + 1;
        this.day = day;
        this.setTitle(this.title);
    }

    public void onDismiss(final DialogInterface dialog) {
        // Runs on every dismissal, so if no date was set the initial values are reported; seconds
        // and nanoseconds are always zero.
        ZonedDateTime dateTime = ZonedDateTime.of(this.year, this.month, this.day, this.hour, this.minute, 0, 0, ZoneId.systemDefault());
        if (this.dateSetListener != null) {
            this.dateSetListener.onDateSet(dateTime);
        }

        super.onDismiss(dialog);
    }

    public void onCancel(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isBackdatingDisabled() {
        return this.isBackdatingDisabled;
    }


    public void setBackdatingDisabled(boolean backdatingDisabled) {
        this.isBackdatingDisabled = backdatingDisabled;
    }

    @FunctionalInterface
    public interface DateSetListener {
        void onDateSet(ZonedDateTime dateTime);
    }
}

/*
 * Shows a time picker dialog and, when the dialog goes away, reports the chosen hour and minute to
 * a target fragment through onActivityResult. The starting time comes from the hour and mins
 * arguments set by newInstance, or from the current time when either is absent. onTimeSet stores
 * the choice in fields and onCancel marks the result as cancelled. onDismiss packs hour and mins
 * into an Intent and sends status as the result code.
 */
package com.telmetia.stingray.common.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Custom DialogFragment to display Android TimePicker.
 */
public class TimePickerDialogFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Result code sent to the target. -1 matches Activity.RESULT_OK, and onCancel switches it to
     * 0, Activity.RESULT_CANCELED.
     */
    public int status = -1;
    /**
     * Stays 0 until onTimeSet runs, so a dismissal with no chosen time reports 00:00.
     */
    public int hour;
    public int mins;

    public static TimePickerDialogFragment newInstance() {
        TimePickerDialogFragment frag = new TimePickerDialogFragment();
        return frag;
    }

    /**
     * Only this factory supplies arguments. The no-argument one makes onCreateDialog start at the
     * current time.
     */
    public static TimePickerDialogFragment newInstance(int hour, int mins) {
        TimePickerDialogFragment frag = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("mins", mins);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        status = 0;
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Bundle args = getArguments();
        // Both keys must be present to use the arguments; if either is missing the picker starts
        // at the current time.
        if (args == null || !args.containsKey("hour") || !args.containsKey("mins")) {
            final Calendar c = Calendar.getInstance();
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog
            // and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        } else {
            // In both branches, 12- or 24-hour display follows the device setting.
            return new TimePickerDialog(getActivity(), this, args.getInt("hour"), args.getInt("mins"),
                    DateFormat.is24HourFormat(getActivity()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The caller must have set a target fragment. The target receives the target request code,
        // status and an Intent with the extras hour and mins.
        Intent intent = new Intent();
        intent.putExtra("hour", hour);
        intent.putExtra("mins", mins);
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                status, intent);

        super.onDismiss(dialog);
    }

    /**
     * The dialog calls this when the user confirms a time. The values are read later by onDismiss.
     */
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        // Remember the time chosen by the user
        hour = hourOfDay;
        mins = minute;
    }
}

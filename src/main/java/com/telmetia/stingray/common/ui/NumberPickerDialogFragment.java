/*
 * Number picker dialog that returns the chosen entry, parsed to an int, to its target fragment
 * through onActivityResult, under the intent extra named by NUMBER_PIKER_EXTRA. Static factories
 * build it from lookup models or plain strings, and instance overloads also set fieldFlag on the
 * new dialog. valueArray is static, so every factory call and every onCreate overwrites the array
 * shared by all instances. Arguments flow as in the other picker: packed by a factory, unpacked in
 * onCreate, applied in onViewCreated.
 */
package com.telmetia.stingray.common.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.databinding.NumberpickerDialogBinding;

import java.util.List;

public class NumberPickerDialogFragment extends BaseDialogFragment implements NumberPicker.OnValueChangeListener {

    public static final String NUMBER_PIKER_EXTRA = "value";
    /**
     * Sent as the result code; -1 equals Activity.RESULT_OK, and onCancel changes it to
     * RESULT_CANCELED.
     */
    public int status = -1;

    public NumberPicker numberPicker;
    public static String[] valueArray;
    public Button button;
    public String titleString;
    public TextView title;
    public int start;
    public int min;
    public int max;
    public int value;
    public String fieldFlag;

    public static NumberPickerDialogFragment newInstance(int min, List<LookupModel> values, int start, String title) {
        NumberPickerDialogFragment dialogFragment = new NumberPickerDialogFragment();
        Bundle arg = new Bundle();
        valueArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            valueArray[i] = values.get(i).getValue();
        }

        arg.putInt("Min", min);
        arg.putStringArray("Values", valueArray);
        arg.putInt("Start", start);
        arg.putString("Title", title);
        // Max is the last index; with one value it is 0, which the onCreate fallback leaves
        // unchanged.
        arg.putInt("Max", values.size() - 1);

        dialogFragment.setArguments(arg);
        return dialogFragment;
    }

    public static NumberPickerDialogFragment newStringInstance(int min, List<String> values, int start, String title) {
        NumberPickerDialogFragment dialogFragment = new NumberPickerDialogFragment();
        Bundle arg = new Bundle();
        valueArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            valueArray[i] = values.get(i);
        }

        arg.putInt("Min", min);
        arg.putStringArray("Values", valueArray);
        arg.putInt("Start", start);
        arg.putString("Title", title);
        arg.putInt("Max", values.size() - 1);

        dialogFragment.setArguments(arg);
        return dialogFragment;
    }

    public void onCancel(DialogInterface dialog) {
        status = Activity.RESULT_CANCELED;
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so instances must come from one of the
        // factories.
        valueArray = getArguments().getStringArray("Values");
        start = getArguments().getInt("Start");
        min = getArguments().getInt("Min");
        titleString = getArguments().getString("Title");
        max = getArguments().getInt("Max");
        if (max == 0) {
            max = valueArray.length - 1;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NumberpickerDialogBinding binding = NumberpickerDialogBinding.inflate(inflater,container,false);
        title = binding.textTitle;
        numberPicker = binding.numberPicker;
        button = binding.buttonNumberPicker;
        return binding.getRoot();    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra(NUMBER_PIKER_EXTRA, value);
        // The result goes out only if a target fragment has been set; otherwise the picked value
        // is not delivered.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), status, intent);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Subtracting the picker's min maps its value to a displayed-values index: min 1 and
        // newVal 3 read entry 2.
        value = FormatUtility.tryParseInt(picker.getDisplayedValues()[newVal - picker.getMinValue()]);

    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText(titleString);
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(start);
        numberPicker.setDisplayedValues(valueArray);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Seeds value so closing without scrolling returns the start entry.
        value = FormatUtility.tryParseInt(valueArray[start - min]);
        button.setOnClickListener(v -> dismiss());
    }

    /**
     * An instance method, so it needs an existing dialog; it builds and returns a new one, sets
     * fieldFlag there and leaves the receiver unchanged.
     */
    public NumberPickerDialogFragment newInstance(String fieldFlag, int min, List<LookupModel> values, int start, String title) {
        NumberPickerDialogFragment dialogFragment = newInstance(min, values, start, title);
        dialogFragment.fieldFlag = fieldFlag;
        return dialogFragment;
    }

    public NumberPickerDialogFragment newStringInstance(String fieldFlag, int min, List<String> values, int start, String title) {
        NumberPickerDialogFragment dialogFragment = newStringInstance(min, values, start, title);
        dialogFragment.fieldFlag = fieldFlag;
        return dialogFragment;
    }

    /**
     * Logs and drops the IllegalStateException that adding a fragment can throw when the activity
     * cannot take fragment transactions, so the dialog is simply not shown.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            AlLog.e(e, "ADDING FRAGMENT FAILED! ===> Activity in a state where it cannot add fragments");
        }
    }

}

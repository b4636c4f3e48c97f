/*
 * Dialog showing a NumberPicker over the display values of lookup models; on dismiss it hands the
 * chosen entry, parsed to an int, to a callback. newInstance puts the strings, min, start, title
 * resource and max into the arguments, and onCreate reads them back. onCreateView binds the views,
 * and onViewCreated configures the picker and seeds value from the start entry. onValueChange
 * keeps value current as the user scrolls. The callback lives in a field rather than in the
 * arguments, so only instances built by newInstance have it.
 */
package com.telmetia.stingray.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.databinding.NumberpickerDialogBinding;

import java.util.List;

public class NewNumberPickerDialogFragment extends BaseDialogFragment implements NumberPicker.OnValueChangeListener {

    public NumberPicker numberPicker;
    public String[] valueArray;
    public Button button;
    public NumberPickerListener numberPickerListener;
    public TextView title;
    @StringRes
    public int titleString;
    public int start;
    public int min;
    public int max;
    public int value;

    public static NewNumberPickerDialogFragment newInstance(int min, List<LookupModel> values, int start,
                                                            @StringRes int title, NumberPickerListener listener) {
        NewNumberPickerDialogFragment dialogFragment = new NewNumberPickerDialogFragment();
        Bundle arg = new Bundle();
        String[] stringsArray = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            stringsArray[i] = values.get(i).getValue();
        }

        arg.putInt("Min", min);
        arg.putStringArray("Values", stringsArray);
        arg.putInt("Start", start);
        arg.putInt("Title", title);
        // Max is the last array index: five values give 4.
        arg.putInt("Max", values.size() - 1);

        dialogFragment.setArguments(arg);
        dialogFragment.numberPickerListener = listener;
        return dialogFragment;
    }

    public void onCancel(DialogInterface dialog) {
        AlLog.d("onCancel");
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            valueArray = getArguments().getStringArray("Values");
            start = getArguments().getInt("Start");
            min = getArguments().getInt("Min");
            titleString = getArguments().getInt("Title");
            max = getArguments().getInt("Max");
            // A single value already yields Max 0, and the fallback gives the same 0.
            if (max == 0) {
                max = valueArray.length - 1;
            }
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
        AlLog.d("onDismiss");
        // The button dismisses the dialog, so this is where the final value reaches the callback.
        if (numberPickerListener != null) {
            numberPickerListener.onNumberPicked(value);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Picker values start at min, so subtracting min gives the array index: min 1 and newVal 3
        // read entry 2.
        value = FormatUtility.tryParseInt(picker.getDisplayedValues()[newVal - picker.getMinValue()]);

    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText(getString(titleString));
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(start);
        numberPicker.setDisplayedValues(valueArray);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Seeds value so a dismiss without scrolling reports the start entry: start 2 and min 0
        // read valueArray[2].
        value = FormatUtility.tryParseInt(valueArray[start - min]);
        button.setOnClickListener(v -> NewNumberPickerDialogFragment.this.dismiss());
    }

    @FunctionalInterface
    public interface NumberPickerListener {
        void onNumberPicked(int value);
    }

    /**
     * Logs and drops the IllegalStateException that adding a fragment can throw when the activity
     * cannot take fragment transactions, so the dialog is just not shown.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            AlLog.e(e, "ADDING FRAGMENT FAILED! ===> Activity in a state where it cannot add fragments");
        }
    }
}

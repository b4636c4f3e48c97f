/*
 * Dialog with a title, a description and a spinner of lookup models; the save button passes the
 * selected model to a click listener. newInstance serializes the list to JSON in the arguments
 * with LookupUtil, and onCreate parses it back into lookUpList. onViewCreated fills the texts and
 * wires the spinner adapter and button. The listener is set separately through
 * setSpinnerDialogClickListener and is called directly by the button handler, so it must be set
 * before save is tapped.
 */
package com.telmetia.stingray.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.SpinnerDialogBinding;
import com.telmetia.stingray.lookup.data.LookupUtil;

import java.util.List;

public class SpinnerDialogFragment extends BaseDialogFragment {

    /**
     * Static, so each onCreate replaces the list shared by all instances.
     */
    public static List<LookupModel> lookUpList;
    public Spinner spinner;
    public Button button;
    public String titleString;
    public String descriptionString;
    public TextView title;
    public TextView description;
    public SpinnerDialogClickListener listener;

    public static SpinnerDialogFragment newInstance(List<LookupModel> values, String title, String description) {
        SpinnerDialogFragment dialogFragment = new SpinnerDialogFragment();
        Bundle arg = new Bundle();

        arg.putString("Values", LookupUtil.listToJson(values));
        arg.putString("Title", title);
        arg.putString("Description", description);

        dialogFragment.setArguments(arg);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the dialog must be built by newInstance.
        lookUpList = LookupUtil.jsontoList(getArguments().getString("Values"));
        titleString = getArguments().getString("Title");
        descriptionString = getArguments().getString("Description");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SpinnerDialogBinding binding = SpinnerDialogBinding.inflate(inflater,container,false);
        spinner = binding.spinner;
        title = binding.textTitle;
        description = binding.textDescription;
        button = binding.buttonSave;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText(titleString);
        description.setText(descriptionString);
        SpinnerLookUpModelAdapter adapter = new SpinnerLookUpModelAdapter(getActivity(), android.R.layout.simple_spinner_item, lookUpList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(adapter);
        // The hint text always comes from the same string resource, whatever values were passed
        // in.
        adapter.setHint(getString(R.string.ui_loginRegisterSiteTypeHint));
        // Sends the spinner's current selection, cast to LookupModel, with no check that a real
        // item is chosen.
        button.setOnClickListener(clickedView -> listener.onSaveClicked((LookupModel) spinner.getSelectedItem()));
    }

    public void setSpinnerDialogClickListener(SpinnerDialogClickListener listener) {
        this.listener = listener;
    }

    @FunctionalInterface
    public interface SpinnerDialogClickListener {
        void onSaveClicked(LookupModel model);
    }
}

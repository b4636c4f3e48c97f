/*
 * Screen for enrolling a new credential for a user passed in the arguments. getInstance stores the
 * user and marks the credential as new; onViewCreated reads these arguments and loads
 * credential-function lookups into the spinner, updateValue receives the raw card value, validate
 * checks the form, and updateObject sends the credential to the service and pops the fragment on
 * success. The activity must implement OnCredentialDetailListener, which is told on every onStop
 * that enrollment is finished.
 */
package com.telmetia.stingray.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.Alerts;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.domain.CredentialService;
import com.telmetia.stingray.BleBaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseDetailFragment;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.databinding.CredentialFragmentBinding;
import com.telmetia.stingray.lookup.data.LookupManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Credential Detail Fragment
 *
 * */
@Deprecated(forRemoval = true)
public class CredentialDetailFragment extends BaseDetailFragment {

    public Credential current;
    /**
     * Raw card value from updateValue; it is stored here and sent with the credential but never
     * displayed.
     */
    public byte[] cardValue;
    public TextView title;
    public TextView textValue;
    public TextView textName;
    public Spinner spinnerFunction;
    public User currentUser;
    public OnCredentialDetailListener credentialDetailListener;
    public Credential newCredential;
    /**
     * Same order as the spinner entries, so the spinner's selected index picks the matching lookup
     * key in updateObject.
     */
    public List<LookupModel> credentialFunctionList;

    /**
     * Once a connection is reported, this leaves the screen through the activity's back
     * navigation; disconnected reports are ignored.
     */
    public BleBaseActivity.OnConnectedListener popToCredentialListFragment = new BleBaseActivity.OnConnectedListener() {
        @Override
        public void onConnected(boolean connected) {
            if (connected) {
                getActivity().onBackPressed();
            }
        }
    };

    public static CredentialDetailFragment getInstance(User user, FragmentHandler orcaServiceListener) {
        CredentialDetailFragment details = new CredentialDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("Existing", false);
        args.putParcelable("User", user);
        details.setArguments(args);
        // The handler is set on the instance rather than in the arguments, so it is not part of
        // the saved arguments bundle.
        details.fragmentHandler = orcaServiceListener;

        return details;
    }

    @Override
    public void registerBroadcasts() {
    }

    @Override
    public void unRegisterBroadcasts() {

    }

    /**
     * Returns the message of the first alert whose type is FullCredential, and an empty string
     * when alerts are null, empty or contain none of that type.
     */
    public String credentialFullMessageExists(Credential credential) {
        if (credential.getAlerts() == null || credential.getAlerts().isEmpty())
            return "";

        for (Alerts alert : credential.getAlerts()) {
            if (alert.getType().equals("FullCredential")) {
                return alert.getMessage();
            }
        }
        return "";
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The activity is cast to the listener; if it does not implement it, the cast failure
            // is only logged with AlLog.wtf and the listener is not assigned.
            credentialDetailListener = (OnCredentialDetailListener) getActivity();
        } catch (ClassCastException castException) {
            AlLog.wtf("Class cast exception on activity to OnCredentialDetailListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.general_save_actions, menu); // Add "Save" Action to the ActionBar
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CredentialFragmentBinding mBinding = CredentialFragmentBinding.inflate(inflater);
        title = mBinding.textCredentialTitle;
        textName = mBinding.textCredentialName;
        textValue = mBinding.textCredentialValue;
        spinnerFunction = mBinding.spinnerCredentialFunction;
        return mBinding.getRoot();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fires on each stop, including when the screen goes to the background, not only when
        // enrollment completes.
        credentialDetailListener.onUserDoneEnrollingCredential();
    }


    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // With getInstance arguments Existing is false and the new-credential branch runs; the
            // existing branch needs Existing true plus an Object JSON string.
            if (bundle.containsKey("Existing"))
                existing = bundle.getBoolean("Existing");
            if (bundle.containsKey("User")) {
                currentUser = bundle.getParcelable("User");
            }

            if (existing && bundle.containsKey("Object")) {
                String jsonBuffer = bundle.getString("Object");
                current = ObjectMapper.jsonToCredential(jsonBuffer);
                newCredential = new Credential();
            } else {
                //Add the credential type as default value card
                newCredential = new Credential();
                newCredential.setCredentialType("Card");
            }
        }

        // The lookup list is kept so updateObject can map the selected spinner index back to a
        // key; if the lookup fails a toast is shown and the list stays null, which makes validate
        // return false.
        compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.CREDENTIAL_FUNCTION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    credentialFunctionList = model;
                    final List<String> function = new ArrayList<>();
                    for (LookupModel credentialFunction : credentialFunctionList) {
                        function.add(credentialFunction.getValue());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, function);
                    spinnerFunction.setAdapter(adapter);
                }, throwable -> Toast.makeText(getActivity(), getString(R.string.ui_credentialFunctionsLookUpError), Toast.LENGTH_LONG).show()));

    }

    public void setConnected(boolean connected) {
        // Only switches the value hint when connected; a disconnected call leaves the current
        // hint.
        if (connected)
            textValue.setHint(R.string.ui_credentialEditValueHint);

    }

    @Override
    public void updateObject(Context context) {
        // Progress is shown before branching; the existing-credential branch only hides it again
        // without sending anything.
        setProgress();
        if (!existing) {

            newCredential.setValue(cardValue, true);
            // Needs credentialFunctionList loaded and a selection, which validate checks; the
            // spinner index is used directly as a list index.
            newCredential.setCredentialFunction(credentialFunctionList.get(spinnerFunction.getSelectedItemPosition()).getKey());

            // Without a network nothing is sent and no error is shown from here.
            if(isNetworkAvailable()) {
                final Disposable disposable = CredentialService.addCredentialToUser(currentUser, newCredential)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscription -> setProgress())
                        .subscribe(credential -> {
                            dismissProgress();
                            // On success the fragment is popped through the handler; errors go to
                            // showError.
                            fragmentHandler.pop(getActivity());
                        }, throwable -> showError(throwable));
                compositeDisposable.add(disposable);

            }
        } else {
            dismissProgress();
        }
    }

    public void updateValue(byte[] value) {
        cardValue = value;
        // A fixed mask fills the field instead of the value, so validate sees non-empty text once
        // a card has been read.
        textValue.setText("****************");
    }

    @Override
    public boolean validate(Context context) {
        // Valid only after a value has been read and while the function spinner is enabled with a function selected.
        return !textValue.getText().toString().isEmpty() && spinnerFunction.isEnabled()
                && credentialFunctionList != null && spinnerFunction.getSelectedItemPosition() >= 0;
    }

    @FunctionalInterface
    public interface OnCredentialDetailListener {
        void onUserDoneEnrollingCredential();
    }
}

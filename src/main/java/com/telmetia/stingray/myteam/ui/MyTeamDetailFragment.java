/*
 * Android fragment that shows or edits an operator or a pending invite: email, first and last
 * name, role, site and expiration date. Its arguments carry an Operator or an Invite, and onCreate
 * reads them to build an AddEditInviteViewModel. onCreateView then binds the widgets, and
 * onViewCreated subscribes each widget to one of the view model's subjects, collecting every
 * subscription in compositeDisposable. The lifecycle order is what makes this work: the view model
 * exists before onViewCreated subscribes, and the widgets are bound before any emission reaches
 * them. The menu type pushed by the view model decides which action menu is inflated, and the save
 * and resend items start view-model calls whose results are not handled here.
 */
package com.telmetia.stingray.myteam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.ui.BaseMvvmFragment;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.databinding.FragmentMyteamEditBinding;
import com.telmetia.stingray.myteam.domain.MyTeamRepository;
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Screen controller that passes user input and menu actions to the view model and renders what its
 * subjects emit.
 */
@SuppressWarnings("JavaDoc")
@Deprecated(forRemoval = true)
public class MyTeamDetailFragment extends BaseMvvmFragment implements View.OnClickListener {

    /**
     * Created in onCreate, so it is null until then, and viewModel() returns it.
     */
    public AddEditInviteViewModel addEditInviteViewModel;
    public TextView firstNameText;
    public EditText editFirstName;
    public TextView lastNameText;
    public EditText editLastName;
    public TextView emailText;
    public EditText editEmail;
    public TextView siteNameText;
    public TextView textMyTeamInfoLabel;
    public Spinner spinnerType;
    public TextView textExpirationDate;
    /**
     * Taken from the included progress-bar layout and shown or hidden by the custom progress
     * subject.
     */
    public LinearLayout progressBar_parent;
    /**
     * Null until the view model first emits a menu type; while null, onCreateOptionsMenu inflates
     * the empty menu.
     */
    public AddEditInviteViewModel.MenuType menuType;
    public LinearLayout expirationLayout;
    public ImageView roleHelp;

    // key to get parcel data to the fragment
    private static final String KEY_OPERATOR = "KEY_OPERATOR";
    /**
     * An argument bundle holds either this key or KEY_OPERATOR; if both are present, onCreate
     * reads only the operator one.
     */
    private static final String KEY_INVITE = "KEY_INVITE";

    /**
     * onCreate sets at most one of these two, and leaves both null when no argument bundle was
     * given.
     */
    public Operator selectedOperator;
    public Invite selectedInvite;

    /**
     * Sets no arguments, so the view model is built with both the invite and the operator null.
     */
    public static MyTeamDetailFragment newInstance(FragmentHandler fragmentActionListener) {
        MyTeamDetailFragment baseFragment = new MyTeamDetailFragment();
        baseFragment.setFragmentHandler(fragmentActionListener);
        return baseFragment;
    }

    /**
     * Sets no FragmentHandler, only the operator argument.
     */
    public static MyTeamDetailFragment newInstance(Operator operator) {
        MyTeamDetailFragment baseFragment = new MyTeamDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_OPERATOR, operator);
        baseFragment.setArguments(arguments);
        return baseFragment;
    }

    public static MyTeamDetailFragment newInstance(FragmentHandler fragmentActionListener, Operator operator) {
        MyTeamDetailFragment baseFragment = new MyTeamDetailFragment();
        baseFragment.setFragmentHandler(fragmentActionListener);
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_OPERATOR, operator);
        baseFragment.setArguments(arguments);
        return baseFragment;
    }

    public static MyTeamDetailFragment newInstance(FragmentHandler fragmentActionListener, Invite invite) {
        MyTeamDetailFragment baseFragment = new MyTeamDetailFragment();
        baseFragment.setFragmentHandler(fragmentActionListener);
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_INVITE, invite);
        baseFragment.setArguments(arguments);
        return baseFragment;
    }

    /**
     * Declaring an options menu here makes the host call onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Only the role help icon is registered with this listener; the help screen replaces
        // mainFragment and is added to the back stack, so Back returns here.
        if (v.getId() == R.id.roleHelp) {
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainFragment, new TeamRolesDetailFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get parcel data
        Bundle bundleData = getArguments();
        // An Invite passed under the operator key is routed to selectedInvite, so the view model
        // still treats it as an invite.
        if (bundleData != null && bundleData.containsKey(KEY_OPERATOR)) {
            Operator operator = bundleData.getParcelable(KEY_OPERATOR);
            if (operator instanceof Invite)
                selectedInvite = (Invite) operator;
            else
                selectedOperator = operator;
        }
        else if (bundleData != null && bundleData.containsKey(KEY_INVITE)) {
            selectedInvite = bundleData.getParcelable(KEY_INVITE);
        }

        // Built with whatever onCreate found; onViewCreated relies on this instance already
        // existing.
        addEditInviteViewModel = new AddEditInviteViewModel(new MyTeamRepository(requireContext()), new ResourceProvider(requireContext()), selectedInvite, selectedOperator);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is rebuilt each time the menu type subject fires, because that handler
        // invalidates the options menu.
        if (menuType != null) {
            switch (menuType) {
                case SAVE:
                    inflater.inflate(R.menu.group_save_actions, menu);
                    break;
                case RESEND:
                    inflater.inflate(R.menu.general_resend_actions, menu);
                    break;
                // Menu types other than SAVE and RESEND get the empty action set, just as when no
                // type has arrived yet.
                default:
                    // nothing
                    inflater.inflate(R.menu.general_empty_actions, menu);
                    break;
            }
        }else {
            inflater.inflate(R.menu.general_empty_actions, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view to
        // the container itself.
        FragmentMyteamEditBinding binding = FragmentMyteamEditBinding.inflate(inflater, container, false);

        textMyTeamInfoLabel = binding.uiMyTeamMyInformationId;
        editEmail = binding.myTeamEmail;
        emailText = binding.myTeamEmailText;
        siteNameText = binding.myTeamSite;
        editFirstName = binding.myTeamFirstNameId;
        firstNameText = binding.myTeamFirstNameText;
        editLastName = binding.myTeamLastNameId;
        lastNameText = binding.myTeamLastNameText;
        spinnerType = binding.myTeamTitlePickerId;
        roleHelp = binding.roleHelp;
        expirationLayout = binding.myTeamExpirationLayout;
        textExpirationDate = binding.myTeamExpirationId;
        // Every widget reference is assigned here, before onViewCreated subscribes handlers that
        // write to them.
        progressBar_parent = binding.progressBarLayout.progressBarParent;

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The keyboard is hidden for every item, including ones passed on to the superclass.
        hideKeyboard();
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.menuItemSave) {
            // The spinner position indexes getOperatorRoles(), so the spinner must list the roles
            // in that list's order, and an item must be selected.
            compositeDisposable.add(addEditInviteViewModel
                    .onSaveClicked(editEmail.getText().toString(), addEditInviteViewModel.getOperatorRoles().get(spinnerType.getSelectedItemPosition()).getKey(), editFirstName.getText().toString(),
                            editLastName.getText().toString())
                    .subscribe(new EmptyAction(), new IgnoreErrorConsumer()));
            return true;
        }else if (item.getItemId() == R.id.menuItemResend) {
            // Completion and errors of the resend are dropped here; returning true marks the item
            // as handled.
            compositeDisposable.add(addEditInviteViewModel
                    .resendInvite()
                    .subscribe(new EmptyAction(), new IgnoreErrorConsumer()));
            return true;
        }
        // Items other than save and resend fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the options-menu flag from onAttach.
        setHasOptionsMenu(true);

        // Each handler observes on the main thread, because Android views may only be changed from
        // that thread.
        compositeDisposable.add(addEditInviteViewModel.getMemberInfoTitleSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(titleVM -> {
                    textMyTeamInfoLabel.setText(titleVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getEmailEditTextSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inviteVM -> {
                    updateView(editEmail, inviteVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getEmailTextViewSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingVM -> {
                    updateTextView(emailText, settingVM);
                }));

        // A null message id clears the field's error; otherwise the string resource is shown as
        // the error.
        compositeDisposable.add(addEditInviteViewModel.getEmailErrorSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageId -> {
                    editEmail.setError(messageId != null ? getString(messageId) : null);
                }));

        compositeDisposable.add(addEditInviteViewModel.getFirstNameEditTextSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inviteVM -> {
                    updateView(editFirstName, inviteVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getFirstNameTextViewSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingVM -> {
                    updateTextView(firstNameText, settingVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getLastNameEditTextSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inviteVM -> {
                    updateView(editLastName, inviteVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getLastNameTextViewSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingVM -> {
                    updateTextView(lastNameText, settingVM);
                }));

        compositeDisposable.add(addEditInviteViewModel.getSiteNameSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textVM -> {
                    siteNameText.setText(textVM);
                }));

        // The adapter is replaced with the role list from the view model, and the view model's
        // listener receives selection changes.
        compositeDisposable.add(addEditInviteViewModel.getRoleTypeSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spinnerVM -> {
                    updateSpinnerAdapter(spinnerType, spinnerVM, addEditInviteViewModel.getItemSelectedListener());
                }));

        // An empty selection value leaves the spinner where it is; a present one moves it to that
        // position.
        compositeDisposable.add(addEditInviteViewModel.getRoleTypeSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selection -> selection.getValue().ifPresent(spinnerType::setSelection)));

        compositeDisposable.add(addEditInviteViewModel.getExpirationLayoutSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingVM -> {
                    updateLayoutView(expirationLayout, settingVM);
                }));

        // Unlike the handlers above, this one and the progress handler have no observeOn, so they
        // run on whichever thread the subject emits on.
        compositeDisposable.add(addEditInviteViewModel.getExpirationSubject()
                .subscribe(expirationDate -> textExpirationDate.setText(expirationDate)));

        compositeDisposable.add(addEditInviteViewModel.getCustomProgressSubject()
                .subscribe(show -> processProgress(show, progressBar_parent)));

        // The new type is stored first, and the menu is then invalidated so onCreateOptionsMenu
        // runs again and reads it.
        compositeDisposable.add(addEditInviteViewModel.getMenuTypeSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuType -> {
                    this.menuType = menuType;
                    // regenerate menu actions
                    requireActivity().invalidateOptionsMenu();
                }));

        roleHelp.setOnClickListener(this);

        // Started last, after every subject subscription is in place, so values it pushes through
        // the subjects find a listener; its own completion and errors are ignored.
        compositeDisposable.add(addEditInviteViewModel.getDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyAction(), new IgnoreErrorConsumer()));

    }

    @Override
    public void updateViewStatus(View view, SettingViewModel settingVM) {
        // Enabled state and visibility come from the same SettingViewModel; a hidden setting uses
        // GONE, so it also gives up its layout space.
        view.setEnabled(settingVM.isEnabled());
        view.setVisibility(settingVM.isHidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the instance built in onCreate, or null if called before onCreate.
     */
    @Override
    public BaseViewModel viewModel() {
        return addEditInviteViewModel;
    }

}

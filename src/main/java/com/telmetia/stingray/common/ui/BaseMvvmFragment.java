/*
 * Base fragment that links a view model's RxJava subjects to on-screen effects and manages a
 * location helper across the lifecycle. onAttach builds the LocationUtility, onResume asks it for
 * location data when location is on and permitted, and onPause disconnects it. Once the view
 * exists, onViewCreated subscribes on the main thread to each subject the view model exposes. Each
 * emission becomes a fragment push or pop, a progress animation change, an action bar title, a
 * snackbar, an error dialog or an options menu refresh. The update helpers copy a
 * SettingViewModel's enabled, visibility and value state onto a widget.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.FragmentTransition;
import com.telmetia.stingray.common.utility.LocationUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.webtransport.exception.WebException;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base fragment class for binding view-view-model and accessing locationUtility.
 */
public abstract class BaseMvvmFragment extends BaseFragment {
    /**
     * Null before the first attach; onPause skips it when null and onResume logs an error instead
     * of requesting data.
     */
    public LocationUtility locationUtility;
    /**
     * Holds the last value from the view model's menu subject; it starts true, so the menu shows
     * until the view model says otherwise.
     */
    public boolean showMenu = true;

    /**
     * Override this and return the view model that should provide the obeservables
     *
     * @return The view model, or null if no view model is being used.
     */
    public abstract BaseViewModel viewModel();

    /**
     * Marks a field as invalid by replacing its hint and turning the hint orange; text already
     * typed is left as it is, and this class does not restore the hint color.
     */
    public void highlightFieldOnError(@NonNull EditText editText, @NonNull String hint) {
        editText.setHintTextColor(getResources().getColor(R.color.orangeTextColor));
        editText.setHint(hint);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A new helper is built on each attach, so a fragment attached again gets one tied to the
        // new context.
        locationUtility = new LocationUtility(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationUtility != null) {
            locationUtility.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationUtility.Companion companion = LocationUtility.Companion;
        if(locationUtility == null) {
            AlLog.e(new Exception("Loction utility is null"));
        } else if (getContext() != null && companion.isLocationEnabled(getContext()) && companion.checkLocationPermissions(getContext())) {
            locationUtility.requestLocationData();
        }

    }

    @CallSuper
    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a null view model no subscriptions are made. Each setter calls viewModel() again,
        // so it has to keep returning the same non-null instance, and every subscription is added
        // to compositeDisposable.
        if (viewModel() != null) {
            setFragmentPushObserver();
            setFragmentPopObserver();
            setFragmentPopToObserver();
            setProgressObserver();
            setActionBarObserver();
            setSnackbarTextStringObserver();
            setSnackbarTextIdObserver();
            setSnackbarObserver();
            setSnackbarWebExceptionObserver();
            setDialogSubject();
            setMenuSubject();
        }
    }

    public void setActionBarObserver() {
        // Title strings go through MvvmConsumer with id 0, which calls setupActionBar(true,
        // title).
        compositeDisposable.add(viewModel().getActionBarSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MvvmConsumer(this, 0)));
    }

    public void setDialogSubject() {
        // The subject emits the title, message and button listener of an error dialog.
        compositeDisposable.add(viewModel().getDialogSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialog -> DialogUtility.showError(requireActivity(), dialog.getTitle(requireContext()),
                        dialog.getMessage(requireContext()), dialog.getClickListener())));
    }

    public void setFragmentPopObserver() {
        // The emitted item is ignored; any emission pops one fragment.
        compositeDisposable.add(viewModel().getFragmentPopSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(__ -> fragmentHandler.pop(requireActivity())));
    }

    public void setFragmentPopToObserver() {
        // The emitted fragment class is passed to popTo as the target, with the INCLUSIVE
        // strategy.
        compositeDisposable.add(viewModel().getFragmentPopToSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragmentClass -> fragmentHandler.popTo(requireActivity(), fragmentClass, FragmentHandler.POP_STRATEGY.INCLUSIVE)));
    }

    public void setFragmentPushObserver() {
        // Each emitted fragment is pushed with the appear transition.
        compositeDisposable.add(viewModel().getFragmentPushSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment -> fragmentHandler.push(requireActivity(), fragment, FragmentTransition.appear())));
    }

    public void setMenuSubject(){
        compositeDisposable.add(viewModel().getMenuSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showMenu -> {
                    // The flag is stored before invalidateOptionsMenu so that the rebuilt options
                    // menu can read the new value through showMenu.
                    this.showMenu = showMenu;
                    getActivity().invalidateOptionsMenu();
                }));
    }

    public void setProgressObserver() {
        compositeDisposable.add(viewModel().getProgressSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showProgress -> {
                    // The activity is cast to BaseActivity without a check, so this observer needs
                    // a BaseActivity host to show or hide the progress animation.
                    if (showProgress) {
                        ((BaseActivity) getActivity()).showAnimation();
                    } else {
                        ((BaseActivity) getActivity()).hideAnimation();
                    }
                }));
    }

    public void setSnackbarObserver() {
        compositeDisposable.add(viewModel().getSnackbarSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setting -> {
                    // Nothing shows while the fragment has no context or view.
                    if (getContext() != null && getView() != null) {
                        SnackbarUtility.showMessage(getContext(), getView(), setting);
                    }
                }));
    }

    public void setSnackbarTextIdObserver() {
        compositeDisposable.add(viewModel().getSnackbarTextIdSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snackbarStringId -> showSnackbar(snackbarStringId)));
    }

    public void setSnackbarTextStringObserver() {
        compositeDisposable.add(viewModel().getSnackbarTextStringSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snackbarString -> showSnackbar(snackbarString)));
    }

    public void setSnackbarWebExceptionObserver() {
        compositeDisposable.add(viewModel().getSnackBarWebExceptionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(webException -> showSnackbar(webException)));
    }

    /**
     * Applies the enabled and visibility state first, then sets the checked flag from isChecked,
     * not from the optional value that updateSwitch uses.
     */
    public void setSwitchCheckedStatus(@NonNull SwitchCompat switchCompat, @NonNull SettingViewModel settingViewModel) {
        updateViewStatus(switchCompat, settingViewModel);
        switchCompat.setChecked(settingViewModel.isChecked());
    }

    public void showSnackbar(int snackbarStringId) {
        // Like the other overloads, this shows nothing while the fragment lacks a context or a
        // view, and it passes -1 with LENGTH_LONG.
        if (getContext() != null && getView() != null) {
            SnackbarUtility.showMessage(getContext(), getView(), -1,
                    snackbarStringId, Snackbar.LENGTH_LONG);
        }
    }

    public void updateEditText(@NonNull EditText editText, @NonNull SettingViewModel<String> viewModel) {
        updateViewStatus(editText, viewModel);
        // The text is replaced only when the setting holds a value; an empty optional keeps the
        // current text, while the status above is still applied.
        viewModel.getValue().ifPresent(editText::setText);
    }

    public void updateSpinnerSelection(@NonNull Spinner spinner, @NonNull SettingViewModel<Integer> viewModel) {
        updateViewStatus(spinner, viewModel);
        // An empty optional keeps the current spinner position.
        viewModel.getValue().ifPresent(spinner::setSelection);
    }

    public void updateSwitch(@NonNull SwitchCompat switchCompat, @NonNull SettingViewModel<Boolean> viewModel) {
        updateViewStatus(switchCompat, viewModel);
        viewModel.getValue().ifPresent(switchCompat::setChecked);
    }

    public  void updateTextView(@NonNull TextView textView, @NonNull SettingViewModel<String> viewModel) {
        updateViewStatus(textView, viewModel);
        viewModel.getValue().ifPresent(textView::setText);
    }

    public void updateViewStatus(@NonNull View view, @NonNull SettingViewModel viewModel) {
        // A disabled setting makes the view unclickable and half transparent (alpha 0.5); an
        // enabled one restores alpha 1.
        view.setEnabled(viewModel.isEnabled());
        view.setClickable(viewModel.isEnabled());
        view.setAlpha(viewModel.isEnabled() ? 1f : .5f);
        // Invisible is checked before hidden, so a setting flagged with both keeps its space as
        // INVISIBLE rather than GONE; with neither flag the view is VISIBLE.
        if (viewModel.isInvisible() ) {
            view.setVisibility(View.INVISIBLE);
        } else if (viewModel.isHidden()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showSnackbar(String snackbarString) {
        if (getContext() != null && getView() != null) {
            SnackbarUtility.showMessage(getContext(), getView(), -1,
                    snackbarString, Snackbar.LENGTH_LONG);
        }

    }

    public void showSnackbar(final WebException e){
        if (getContext() != null && getView() != null) {
            // The exception builds its own message from the context.
            SnackbarUtility.showMessage(getContext(), getView(), -1,
                    e.getMessage(getContext()), Snackbar.LENGTH_LONG);
        }

    }

}

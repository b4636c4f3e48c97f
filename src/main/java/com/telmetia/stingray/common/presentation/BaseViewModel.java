/*
 * Base class for view models that send events to the view layer: fragment navigation, progress,
 * action bar titles, snackbars, dialogs and menu changes. Each event type has its own RxJava
 * PublishSubject. A PublishSubject delivers only the items emitted after an observer subscribes,
 * so the view has to subscribe before the view model emits, or it misses those events. The error
 * handlers turn a throwable into one of these events. Failures to load details become Dialog
 * objects, while save failures become snackbar events.
 */
package com.telmetia.stingray.common.presentation;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.Dialog;
import com.telmetia.stingray.common.data.SnackbarSetting;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.subjects.PublishSubject;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Unit;

public abstract class BaseViewModel {

    public final PublishSubject<Fragment> fragmentPushSubject = PublishSubject.create();
    public final PublishSubject<Unit> fragmentPopSubject = PublishSubject.create();
    public final PublishSubject<Class<? extends Fragment>> fragmentPopToSubject = PublishSubject.create();
    public final PublishSubject<Boolean> progressSubject = PublishSubject.create();
    public final PublishSubject<String> actionBarSubject = PublishSubject.create();
    public final PublishSubject<Integer> snackbarTextIdSubject = PublishSubject.create();
    public final PublishSubject<String> snackbarTextStringSubject = PublishSubject.create();
    public final PublishSubject<SnackbarSetting> snackbarSubject = PublishSubject.create();
    public final PublishSubject<WebException> snackBarWebExceptionSubject = PublishSubject.create();
    public final PublishSubject<Dialog> dialogSubject = PublishSubject.create();
    public final PublishSubject<Boolean> menuSubject = PublishSubject.create();
    /**
     * No-op by default. It is passed into each Dialog built by handleGetDetailError, so assigning
     * a new listener affects only dialogs created after the assignment.
     */
    public DialogInterface.OnClickListener clickListener = (dialog, i) -> {

    };

    public PublishSubject<String> getActionBarSubject() {
        return actionBarSubject;
    }

    public PublishSubject<Dialog> getDialogSubject() {
        return dialogSubject;
    }

    public PublishSubject<Unit> getFragmentPopSubject() {
        return fragmentPopSubject;
    }

    public PublishSubject<Class<? extends Fragment>> getFragmentPopToSubject() {
        return fragmentPopToSubject;
    }

    public PublishSubject<Fragment> getFragmentPushSubject() {
        return fragmentPushSubject;
    }

    public PublishSubject<Boolean> getMenuSubject() {
        return menuSubject;
    }

    public PublishSubject<Boolean> getProgressSubject() {
        return progressSubject;
    }

    public PublishSubject<WebException> getSnackBarWebExceptionSubject() {
        return snackBarWebExceptionSubject;
    }

    public PublishSubject<SnackbarSetting> getSnackbarSubject() {
        return snackbarSubject;
    }

    public PublishSubject<Integer> getSnackbarTextIdSubject() {
        return snackbarTextIdSubject;
    }

    public PublishSubject<String> getSnackbarTextStringSubject() {
        return snackbarTextStringSubject;
    }

    /**
     * Always emits exactly one Dialog, tagged with the given type string unchanged. A WebException
     * is handed to Dialog whole. Any other throwable is reduced to a message string.
     */
    public void handleGetDetailError(@NonNull Throwable throwable, @NonNull String type) {
        if (throwable instanceof WebException) {
            Dialog dialog = new Dialog(type, (WebException) throwable, clickListener);
            getDialogSubject().onNext(dialog);
        } else {
            // SSLPeerUnverifiedException gets fixed text in place of its own localized message.
            // Every other non-WebException passes getLocalizedMessage() through as it is.
            String message = throwable instanceof SSLPeerUnverifiedException ? "SSL peer verification failed" : throwable.getLocalizedMessage();
            Dialog dialog = new Dialog(type, message, clickListener);
            getDialogSubject().onNext(dialog);
        }
    }

    /**
     * Save failures go to snackbars rather than dialogs. A WebException uses its own subject, and
     * anything else sends its localized message, or its string form when it has no message.
     */
    public void handleSaveError(@NonNull Throwable throwable) {
        if (throwable instanceof WebException) {
            getSnackBarWebExceptionSubject().onNext((WebException) throwable);
        } else {
            String message = throwable.getLocalizedMessage();
            // Throwable.toString() gives the class name, followed by ": " and the message only
            // when a message exists. So new java.io.IOException() sends "java.io.IOException",
            // which keeps the emitted value non-null.
            getSnackbarTextStringSubject().onNext(message != null ? message : throwable.toString());
        }
    }

    /**
     * A message that is null shows the generic sync error, as a subject takes no null.
     */
    protected void showSaveErrorMessage(String message) {
        if (message != null) {
            getSnackbarTextStringSubject().onNext(message);
        } else {
            getSnackbarTextIdSubject().onNext(R.string.ui_sync_error);
        }
    }
}

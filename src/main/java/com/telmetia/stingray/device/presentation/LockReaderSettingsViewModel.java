/*
 * Drives a lock reader's settings screen by pushing SettingViewModel states into public
 * PublishSubjects, one per checkbox, row or section, for the screen to observe. loadReaderSettings
 * runs setViews, which sets each check from the matching AlWebDevice flag, emits the permission
 * result and hides one of the two sections. The click handlers then push follow-up states so
 * linked options stay consistent. saveSettings hands the device pair to the repository and reports
 * progress and errors through BaseViewModel's subjects. PublishSubjects do not replay, so
 * observers must subscribe before loadReaderSettings is subscribed, or they miss the initial
 * states.
 */
package com.telmetia.stingray.device.presentation;

import static com.telmetia.stingray.common.presentation.SettingViewModel.hide;
import static com.telmetia.stingray.common.presentation.SettingViewModel.invisible;
import static com.telmetia.stingray.common.presentation.SettingViewModel.show;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.BluetoothUtility;
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class LockReaderSettingsViewModel extends BaseViewModel {
    /**
     * Check subjects, one per reader format; each receives show() or invisible() from setViews and
     * from the click handlers.
     */
    public final PublishSubject<SettingViewModel> checkProxHIDSubject;
    public final PublishSubject<SettingViewModel> checkProxGESCASISubject;
    public final PublishSubject<SettingViewModel> checkProxGE4001Subject;
    public final PublishSubject<SettingViewModel> checkProxGE4002Subject;
    public final PublishSubject<SettingViewModel> checkProxAWIDSubject;
    public final PublishSubject<SettingViewModel> checkUid14443Subject;
    public final PublishSubject<SettingViewModel> checkMiFare14443Subject;
    public final PublishSubject<SettingViewModel> checkMiFarePlus14443Subject;
    public final PublishSubject<SettingViewModel> checkNoc14443Subject;
    public final PublishSubject<SettingViewModel> checkUid15693Subject;
    public final PublishSubject<SettingViewModel> checkIClassUid40bitSubject;
    public final PublishSubject<SettingViewModel> checkIClassSEOSSubject;

    /**
     * Row subjects; in this class only the GE4001 and GE4002 rows are sent to, by setViews and
     * onProxGECASIClicked, and they can receive hide() as well as show().
     */
    public final PublishSubject<SettingViewModel> rowProxHIDSubject;
    public final PublishSubject<SettingViewModel> rowProxGECASISubject;
    public final PublishSubject<SettingViewModel> rowProxGE4001Subject;
    public final PublishSubject<SettingViewModel> rowProxGE4002Subject;
    /**
     * Carries the boolean from setPermission; the screen decides from it whether saving is
     * allowed.
     */
    public final PublishSubject<Boolean> hasPermissionSubject;
    public final PublishSubject<SettingViewModel> rowProxAWIDSubject;
    public final PublishSubject<SettingViewModel> rowUid14443Subject;
    public final PublishSubject<SettingViewModel> rowMiFare14443Subject;
    public final PublishSubject<SettingViewModel> rowMiFarePlus14443Subject;
    public final PublishSubject<SettingViewModel> rowNoc14443Subject;
    public final PublishSubject<SettingViewModel> rowUid15693Subject;
    public final PublishSubject<SettingViewModel> rowIClassUid40bitSubject;
    /**
     * setViews hides exactly one of these two sections, depending on the HID compatibility result.
     */
    public final PublishSubject<SettingViewModel> sectionProxSubject;
    public final PublishSubject<SettingViewModel> sectionSEOSSubject;
    /**
     * A Koin Lazy, so the PermissionController is only resolved on the first getValue() in
     * setPermission; the field is public and not final, so it can be replaced before that call.
     */
    public Lazy<PermissionController> permissionController;

    public final DeviceSettingsRepository deviceSettingsRepository;

    public LockReaderSettingsViewModel(DeviceSettingsRepository deviceSettingsRepository) {
        this.deviceSettingsRepository = deviceSettingsRepository;
        this.checkProxHIDSubject = PublishSubject.create();
        this.checkProxGESCASISubject = PublishSubject.create();
        this.checkProxGE4001Subject = PublishSubject.create();
        this.checkProxGE4002Subject = PublishSubject.create();
        this.checkProxAWIDSubject = PublishSubject.create();
        this.checkUid14443Subject = PublishSubject.create();
        this.checkMiFare14443Subject = PublishSubject.create();
        this.checkMiFarePlus14443Subject = PublishSubject.create();
        this.checkNoc14443Subject = PublishSubject.create();
        this.checkUid15693Subject = PublishSubject.create();
        this.checkIClassUid40bitSubject = PublishSubject.create();
        this.checkIClassSEOSSubject = PublishSubject.create();
        this.rowProxHIDSubject = PublishSubject.create();
        this.rowProxGECASISubject = PublishSubject.create();
        this.rowProxGE4001Subject = PublishSubject.create();
        this.rowProxGE4002Subject = PublishSubject.create();
        this.hasPermissionSubject = PublishSubject.create();
        this.rowProxAWIDSubject = PublishSubject.create();
        this.rowUid14443Subject = PublishSubject.create();
        this.rowMiFare14443Subject = PublishSubject.create();
        this.rowMiFarePlus14443Subject = PublishSubject.create();
        this.rowNoc14443Subject = PublishSubject.create();
        this.rowUid15693Subject = PublishSubject.create();
        this.rowIClassUid40bitSubject = PublishSubject.create();
        this.sectionProxSubject = PublishSubject.create();
        this.sectionSEOSSubject = PublishSubject.create();
        // inject returns a Lazy, so a missing Koin binding only shows up when setPermission first
        // runs, not at construction.
        this.permissionController = KoinJavaComponent.inject(PermissionController.class);

    }

    /**
     * Maps true to show() and false to invisible(); it never emits hide(). The mapping is the
     * reverse of toggleVisibility's.
     */
    public static void setVisible(
            @NonNull PublishSubject<SettingViewModel> subject,
            boolean isVisible
    ) {
        subject.onNext(isVisible ? show() : SettingViewModel.invisible());
    }

    public PublishSubject<SettingViewModel> getCheckIClassSEOSSubject() {
        return checkIClassSEOSSubject;
    }

    public PublishSubject<SettingViewModel> getCheckIClassUid40bitSubject() {
        return checkIClassUid40bitSubject;
    }

    public PublishSubject<SettingViewModel> getCheckMiFare14443Subject() {
        return checkMiFare14443Subject;
    }

    public PublishSubject<SettingViewModel> getCheckMiFarePlus14443Subject() {
        return checkMiFarePlus14443Subject;
    }

    public PublishSubject<SettingViewModel> getCheckNoc14443Subject() {
        return checkNoc14443Subject;
    }

    public PublishSubject<SettingViewModel> getCheckProxAWIDSubject() {
        return checkProxAWIDSubject;
    }

    public PublishSubject<SettingViewModel> getCheckProxGE4001Subject() {
        return checkProxGE4001Subject;
    }

    public PublishSubject<SettingViewModel> getCheckProxGE4002Subject() {
        return checkProxGE4002Subject;
    }

    public PublishSubject<SettingViewModel> getCheckProxGESCASISubject() {
        return checkProxGESCASISubject;
    }

    public PublishSubject<SettingViewModel> getCheckProxHIDSubject() {
        return checkProxHIDSubject;
    }

    public PublishSubject<SettingViewModel> getCheckUid14443Subject() {
        return checkUid14443Subject;
    }

    public PublishSubject<SettingViewModel> getCheckUid15693Subject() {
        return checkUid15693Subject;
    }

    public PublishSubject<Boolean> getHasPermissionSubject() {
        return hasPermissionSubject;
    }

    public PublishSubject<SettingViewModel> getRowIClassUid40bitSubject() {
        return rowIClassUid40bitSubject;
    }

    public PublishSubject<SettingViewModel> getRowMiFare14443Subject() {
        return rowMiFare14443Subject;
    }

    public PublishSubject<SettingViewModel> getRowMiFarePlus14443Subject() {
        return rowMiFarePlus14443Subject;
    }

    public PublishSubject<SettingViewModel> getRowNoc14443Subject() {
        return rowNoc14443Subject;
    }

    public PublishSubject<SettingViewModel> getRowProxAWIDSubject() {
        return rowProxAWIDSubject;
    }

    public PublishSubject<SettingViewModel> getRowProxGE4001Subject() {
        return rowProxGE4001Subject;
    }

    public PublishSubject<SettingViewModel> getRowProxGE4002Subject() {
        return rowProxGE4002Subject;
    }

    public PublishSubject<SettingViewModel> getRowProxGECASISubject() {
        return rowProxGECASISubject;
    }

    public PublishSubject<SettingViewModel> getRowProxHIDSubject() {
        return rowProxHIDSubject;
    }

    public PublishSubject<SettingViewModel> getRowUid14443Subject() {
        return rowUid14443Subject;
    }

    public PublishSubject<SettingViewModel> getRowUid15693Subject() {
        return rowUid15693Subject;
    }

    public PublishSubject<SettingViewModel> getSectionProxSubject() {
        return sectionProxSubject;
    }

    public PublishSubject<SettingViewModel> getSectionSEOSSubject() {
        return sectionSEOSSubject;
    }

    /**
     * Progress is switched off first in every branch, because saveSettings' doOnSuccess does not
     * run on error. The most specific message wins. A DeviceSettingsRepositoryError wrapping a
     * WebException goes to the web-exception snackbar. One wrapping an IOException shows the
     * IOException's message. A plain RuntimeException with no cause shows its own message. A null
     * throwable falls back to the generic sync-error string.
     */
    public void handleSaveSettingsError(Throwable throwable) {
        getProgressSubject().onNext(false);
        if (throwable instanceof DeviceSettingsRepositoryError) {
            DeviceSettingsRepositoryError exception = (DeviceSettingsRepositoryError) throwable;
            // A wrapped cause takes priority over the repository error's own message.
            if (exception.getCause() != null) {
                Throwable cause = exception.getCause();
                if (cause instanceof WebException) {
                    getSnackBarWebExceptionSubject().onNext((WebException) cause);
                } else {
                    showSaveErrorMessage(cause.getMessage());
                }
            } else {
                showSaveErrorMessage(exception.getMessage());
            }
        } else if (throwable != null && throwable.getCause() != null) {
            showSaveErrorMessage(throwable.getCause().getMessage());
        } else if (throwable != null) {
            showSaveErrorMessage(throwable.getMessage());
        } else {
            // Only reached when throwable is null, so there is no message to show.
            getSnackbarTextIdSubject().onNext(R.string.ui_sync_error);
        }
    }

    /**
     * Nothing is emitted until the Completable is subscribed; setViews then runs on the
     * subscribing thread. An exception thrown inside the lambda is delivered as onError instead of
     * reaching onComplete.
     */
    public Completable loadReaderSettings(@NonNull AlWebDevice alWebDevice) {
        return Completable.create(emitter -> {
            setViews(alWebDevice);
            emitter.onComplete();
        });
    }

    /**
     * The message depends on whether Bluetooth is on, but the pop back to DeviceDetailFragment is
     * emitted in both cases.
     */
    public void onDisconnected() {
        if (BluetoothUtility.isBluetoothOn()) {
            getSnackbarTextIdSubject().onNext(R.string.ui_lockDisconnected);
        } else {
            getSnackbarTextIdSubject().onNext(R.string.ui_connect_bluetooth_message);
        }
        getFragmentPopToSubject().onNext(DeviceDetailFragment.class);
    }

    /**
     * Checking MiFare sends invisible() to its own check; unchecking sends show() and also sets
     * the 14443 UID check to invisible(). onUid1443Clicked does the reverse for the three 14443
     * card types.
     */
    public void onMiFare14443Clicked(boolean isChecked) {
        toggleVisibility(checkMiFare14443Subject, isChecked);
        if (!isChecked) {
            setVisible(checkUid14443Subject, false);
        }
    }

    /**
     * Same pattern as onMiFare14443Clicked: unchecking also sets the 14443 UID check to
     * invisible().
     */
    public void onMiFarePlus14443Clicked(boolean isChecked) {
        toggleVisibility(checkMiFarePlus14443Subject, isChecked);
        if (!isChecked) {
            setVisible(checkUid14443Subject, false);
        }
    }

    /**
     * Same pattern again for NOC: unchecking also sets the 14443 UID check to invisible().
     */
    public void onNoc14443Clicked(boolean isChecked) {
        toggleVisibility(checkNoc14443Subject, isChecked);
        if (!isChecked) {
            setVisible(checkUid14443Subject, false);
        }
    }

    /**
     * The two GE formats always get opposite states. For example, isChecked true sends invisible()
     * to 4001 and show() to 4002, and false does the reverse.
     */
    public void onProxGE4001Clicked(boolean isChecked) {
        toggleVisibility(checkProxGE4001Subject, isChecked);
        toggleVisibility(checkProxGE4002Subject, !isChecked);
    }

    /**
     * Mirror of onProxGE4001Clicked, so a click on either checkbox updates both GE checks.
     */
    public void onProxGE4002Clicked(boolean isChecked) {
        toggleVisibility(checkProxGE4002Subject, isChecked);
        toggleVisibility(checkProxGE4001Subject, !isChecked);
    }

    /**
     * Checking CASI hides both GE rows. Unchecking restores both rows and resets the checks to a
     * fixed pair, 4001 invisible() and 4002 show(), whatever they were before.
     */
    public void onProxGECASIClicked(boolean isChecked) {
        toggleVisibility(checkProxGESCASISubject, isChecked);
        if (isChecked) {
            rowProxGE4001Subject.onNext(hide());
            rowProxGE4002Subject.onNext(hide());
        } else {
            setVisible(rowProxGE4001Subject, true);
            setVisible(rowProxGE4002Subject, true);
            setVisible(checkProxGE4001Subject, false);
            setVisible(checkProxGE4002Subject, true);
        }
    }

    /**
     * Unchecking the 14443 UID check sets all three 14443 card-type checks to invisible().
     */
    public void onUid1443Clicked(boolean isChecked) {
        toggleVisibility(checkUid14443Subject, isChecked);
        if (!isChecked) {
            setVisible(checkMiFare14443Subject, false);
            setVisible(checkMiFarePlus14443Subject, false);
            setVisible(checkNoc14443Subject, false);
        }
    }

    /**
     * observeOn moves success and error callbacks to the main thread, so handleSaveSettingsError
     * emits there. doOnSubscribe still runs on the subscribing thread and turns progress on. The
     * error is still passed on to the subscriber after doOnError handles it.
     */
    public @NonNull
    Maybe<Pair<AlWebDevice, AlBleDevice>> saveSettings(AlBleDevice alBleDevice, AlWebDevice alWebDevice) {
        return deviceSettingsRepository.updateConnectedDeviceSettingsDeviceWithoutDb(alBleDevice, alWebDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> getProgressSubject().onNext(true))
                .doOnSuccess((completed) -> getProgressSubject().onNext(false))
                .doOnError(this::handleSaveSettingsError)
                .toMaybe();
    }

    /**
     * Asks whether the current application role may perform SAVE_BLE_CONFIG; the first call also
     * resolves the injected controller.
     */
    public void setPermission() {
        PermissionController controller = permissionController.getValue();
        hasPermissionSubject.onNext(controller.hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole()));
    }

    /**
     * Each flag maps true to show() and false to invisible(). The GE rows are only updated when
     * CASI is off; when it is on, they get no emission here. For example, with CASI false, GE4001
     * true and GE4002 false: row 4001 gets show(), row 4002 hide(), check 4001 show() and check
     * 4002 invisible().
     */
    public void setViews(@NonNull AlWebDevice alWebDevice) {
        checkProxHIDSubject.onNext(alWebDevice.getProxConfHID() ? show() : invisible());
        checkProxGESCASISubject.onNext(alWebDevice.getProxGECASI() ? show() : invisible());
        if (!alWebDevice.getProxGECASI()) {
            rowProxGE4001Subject.onNext(alWebDevice.getProxConfGE4001() ? show() : hide());
            rowProxGE4002Subject.onNext(alWebDevice.getProxConfGE4002() ? show() : hide());
        }
        checkProxGE4001Subject.onNext(alWebDevice.getProxConfGE4001() ? show() : invisible());
        checkProxGE4002Subject.onNext(alWebDevice.getProxConfGE4002() ? show() : invisible());
        checkProxAWIDSubject.onNext(alWebDevice.getProxConfAWID() ? show() : invisible());
        checkUid14443Subject.onNext(alWebDevice.getUid14443() ? show() : invisible());
        checkMiFare14443Subject.onNext(alWebDevice.getMi14443() ? show() : invisible());
        checkMiFarePlus14443Subject.onNext(alWebDevice.getMip14443() ? show() : invisible());
        checkNoc14443Subject.onNext(alWebDevice.getNoc14443() ? show() : invisible());
        checkUid15693Subject.onNext(alWebDevice.getUid15693() ? show() : invisible());
        checkIClassUid40bitSubject.onNext(alWebDevice.getiClsUID40b() ? show() : invisible());
        checkIClassSEOSSubject.onNext(alWebDevice.getiClsSec() ? show() : invisible());

        // Runs after every check state has been emitted, so the permission result reaches
        // observers after the initial check states.
        setPermission();

        // SUPPORTED hides the prox section; any other HIDCompatibility value hides the SEOS
        // section instead.
        if (DeviceSettingsController.getInstance().isIClassHIDSupported() == DeviceSettingsController.HIDCompatibility.SUPPORTED) {
            sectionProxSubject.onNext(hide());
        } else {
            sectionSEOSSubject.onNext(hide());
        }
    }

    /**
     * Maps a checked box to invisible() and an unchecked one to show(), the reverse of setVisible;
     * the click handlers use it for the box that was clicked.
     */
    public void toggleVisibility(@NonNull PublishSubject<SettingViewModel> subject, boolean isChecked) {
        subject.onNext(isChecked ? invisible() : show());
    }


}

package com.telmetia.stingray.common.presentation;

import androidx.annotation.NonNull;

import com.telmetia.stingray.common.utility.RxOptional;

/**
 * Class providing visibility/value options for a settings list data. With an object of this class, it is possible to
 * display value in a list, disable or hide the value.
 *
 * @param <T> RxOptional type of status value
 */
public class SettingViewModel<T> {
    public RxOptional<T> value;
    public boolean isEnabled;
    public boolean isChecked;
    public boolean isHidden;
    public boolean isInvisible;

    /**
     * Argument order is (value, isHidden, isEnabled, isInvisible, isChecked), which differs from
     * the field order. For example, checked() passes (empty, false, true, false, true): not
     * hidden, enabled, not invisible, checked. Every factory below depends on this order.
     */
    public SettingViewModel(RxOptional<T> value, boolean isHidden, boolean isEnabled, boolean isInvisible, boolean isChecked) {
        this.value = value;
        this.isHidden = isHidden;
        this.isEnabled = isEnabled;
        this.isInvisible = isInvisible;
        this.isChecked = isChecked;
    }

    /**
     * Create an object with factory method to show an enabled switch with "on" status. No RxOptional value is stored.
     *
     * @return an object that will show a checked switch
     */
    public static <T> SettingViewModel<T> checked() {
        // No factory sets both isHidden and isInvisible. hide() sets only the first and
        // invisible() only the second, and both also clear isEnabled.
        return new SettingViewModel<>(RxOptional.empty(), false, true, false, true);
    }

    /**
     * Create an object with factory method to show a value that is disabled.
     *
     * @param value the status value to be disabled, must not be {@code null}
     * @return an object that will show a disabled value
     */
    public static <T> SettingViewModel<T> disable(@NonNull T value) {
        return new SettingViewModel<>(RxOptional.maybe(value), false, false, false, false);
    }

    /**
     * Create an object with factory method to show a switch with "on" status and value disabled. No RxOptional value is
     * stored.
     *
     * @return an object that will show a checked but disabled switch
     */
    public static <T> SettingViewModel<T> disabledAndChecked() {
        return new SettingViewModel<>(RxOptional.empty(), false, false, false, true);
    }

    /**
     * Create an object with factory method to enable a value. No status value is stored.
     *
     * @return an object that will enable a value
     * @see #show()
     */
    public static <T> SettingViewModel<T> enable() {
        // Builds exactly the same flags as show(): empty value, enabled, not hidden, not
        // invisible, unchecked.
        return new SettingViewModel<>(RxOptional.empty(), false, true, false, false);
    }

    /**
     * Create an object with factory method to hide a value. No status value is stored.
     *
     * @return an object that will hide a value and its status
     */
    public static <T> SettingViewModel<T> hide() {
        return new SettingViewModel<>(RxOptional.empty(), true, false, false, false);
    }

    /**
     * Create an object with factory method to make a value invisible and disabled. No status value is stored.
     *
     * @return an object that will make a value invisible
     */
    public static <T> SettingViewModel<T> invisible() {
        return new SettingViewModel<>(RxOptional.empty(), false, false, true, false);
    }

    /**
     * Create an object with factory method to show a value as enabled. No status value is stored.
     *
     * @return an object that will show a value
     */
    public static <T> SettingViewModel<T> show() {
        return new SettingViewModel<>(RxOptional.empty(), false, true, false, false);
    }

    /**
     * Create an object with factory method to show an enabled status set to {@code value}.
     *
     * @param value the status to be set, must not be {@code null}
     * @return an object that will show an enabled status
     */
    public static <T> SettingViewModel<T> with(@NonNull T value) {
        return new SettingViewModel<>(RxOptional.maybe(value), false, true, false, false);
    }

    /**
     * Create an object with factory method to show a disabled status set to {@code value}.
     *
     * @param value the status to be set and disabled, must not be {@code null}
     * @return an object that will show a disabled status
     */
    public static <T> SettingViewModel<T> withDisabling(@NonNull T value) {
        // Builds the same flags and value as disable(T).
        return new SettingViewModel<>(RxOptional.maybe(value), false, false, false, false);
    }

    public RxOptional<T> getValue() {
        return value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isInvisible() {
        return isInvisible;
    }

    /**
     * Each factory call returns a new instance, so changing a returned object through these
     * setters does not affect objects from other calls.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setInvisible(boolean invisible) {
        isInvisible = invisible;
    }

    public void setValue(RxOptional<T> value) {
        this.value = value;
    }

    /**
     * No-argument counterpart of disable(T). Every flag is false and no value is stored, so the
     * entry is neither hidden nor invisible, but it is disabled and unchecked.
     */
    public static <T> SettingViewModel<T> disable() {
        return new SettingViewModel<>(RxOptional.empty(), false, false, false, false);
    }
}

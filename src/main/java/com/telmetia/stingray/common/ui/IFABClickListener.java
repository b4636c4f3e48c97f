package com.telmetia.stingray.common.ui;

/**
 * Single method, so callers can pass a lambda for the FAB click.
 */
@FunctionalInterface
public interface IFABClickListener {
    /**
     * Callback that fires on FAB button click.
     */
    void onFABClick();
}

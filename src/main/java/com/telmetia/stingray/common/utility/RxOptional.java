package com.telmetia.stingray.common.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * A value that may be absent, for the Rx streams of screen settings (RxJava 2 streams cannot
 * carry null).
 *
 * @param <T> type of the value
 */
public final class RxOptional<T> {
    private static final RxOptional<?> EMPTY = new RxOptional<>(null);

    @Nullable
    private final T value;

    private RxOptional(@Nullable T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> RxOptional<T> empty() {
        return (RxOptional<T>) EMPTY;
    }

    /**
     * An optional holding value, or the empty one when value is null.
     */
    public static <T> RxOptional<T> maybe(@Nullable T value) {
        return value == null ? empty() : new RxOptional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    @NonNull
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Hands the value to consumer when there is one.
     */
    public void ifPresent(@NonNull Consumer<? super T> consumer) {
        if (value != null) {
            try {
                consumer.accept(value);
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RxOptional)) return false;
        Object other = ((RxOptional<?>) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "RxOptional.empty" : "RxOptional[" + value + "]";
    }
}

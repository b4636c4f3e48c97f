/*
 * Null-tolerant list helpers that treat a null list as empty and mostly return a fresh ArrayList
 * instead of changing their inputs. The exceptions are insertingTo, which changes and returns the
 * list passed in; of, which returns a fixed-size Arrays.asList view; and the List overload of
 * emptyIfNull, which returns the immutable Collections.emptyList.
 */
package com.telmetia.stingray.common.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Lists {
    /**
     * The appended list comes first and the base list second, the reverse of the varargs overload.
     * A call with two List arguments picks this overload, because non-varargs methods are matched
     * first. For example, addingTo([3], [1,2]) gives [1,2,3].
     */
    public static <T> List<T> addingTo(final List<T> elements, final List<T> list) {
        final List<T> result = emptyMutableList();
        result.addAll(Lists.emptyIfNull(list));
        if (elements != null) result.addAll(elements);
        return result;
    }

    public static <T> ArrayList<T> arrayListOf(List<T> list) {
        return new ArrayList<>(emptyIfNull(list));
    }

    /**
     * Unlike the List overload, a null ArrayList becomes a new mutable list, so callers can add to
     * the result.
     */
    public static <T> ArrayList<T> emptyIfNull(final ArrayList<T> list) {
        return list == null ? emptyMutableList() : list;
    }

    public static <T> List<T> emptyIfNull(final List<T> list) {
        return list == null ? emptyList() : list;
    }

    public static <T> List<T> emptyList() {
        return Collections.<T>emptyList();
    }

    public static <T> ArrayList<T> emptyMutableList() {
        return new ArrayList<>();
    }

    public static <T> T firstElement(List<T> list) {
        return Lists.isNullOrEmpty(list) ? null : list.get(0);
    }

    public static <T> List<T> insertingTo(final List<T> elements, final int index, final T element) {
        // A null list is replaced by a mutable one so the insert can succeed
        final List<T> result = elements == null ? Lists.<T>emptyMutableList() : elements;
        // The index must lie between 0 and the size, or add throws IndexOutOfBoundsException; a
        // fixed-size or immutable list throws UnsupportedOperationException.
        result.add(index, element);
        return result;
    }

    public static boolean isNullOrEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> T lastElement(List<T> list) {
        return Lists.isNullOrEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static <T> List<T> of(final T... elements) {
        if (elements == null) return emptyMutableList();
        return Arrays.asList(elements);
    }

    public static <T> List<T> removingFrom(final List<T> elements, final List<T> list) {
        final List<T> result = emptyMutableList();
        result.addAll(Lists.emptyIfNull(list));
        // removeAll drops every occurrence of each element; for example, removingFrom([1],
        // [1,2,1]) gives [2].
        if (elements != null) result.removeAll(elements);
        return result;
    }

    public static <T> List<T> addingTo(final List<T> list, final T... elements) {
        // A null array returns the original list itself (or an immutable empty list), not a copy.
        if (elements == null) return emptyIfNull(list);

        final List<T> result = Lists.emptyMutableList();
        result.addAll(emptyIfNull(list));

        for (T element : elements) {
            // Null elements are skipped without any error.
            if (element != null) result.add(element);
        }

        return result;
    }

    public static <T> List<T> removingFrom(final List<T> list, final T... elements) {
        final List<T> result = arrayListOf(list);
        result.removeAll(Lists.of(elements));
        return result;
    }
}

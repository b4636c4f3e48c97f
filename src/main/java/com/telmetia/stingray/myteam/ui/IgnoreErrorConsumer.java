/*
 * RxJava error consumer that drops every Throwable, so a failed stream does not reach RxJava's
 * global error handler.
 */
package com.telmetia.stingray.myteam.ui;

import io.reactivex.functions.Consumer;

@SuppressWarnings("JavaDoc")
final class IgnoreErrorConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable throwable) {
        // errors are ignored
    }
}

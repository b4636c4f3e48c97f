/*
 * No-op RxJava Action, used as a completion callback when nothing needs to follow.
 */
package com.telmetia.stingray.myteam.ui;

import io.reactivex.functions.Action;

@SuppressWarnings("JavaDoc")
final class EmptyAction implements Action {
    @Override
    public final void run() {
        /* Empty */
    }
}

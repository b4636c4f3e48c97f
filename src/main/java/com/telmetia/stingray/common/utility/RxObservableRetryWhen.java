/*
 * Handles notifications for retryWhen by turning each error from the source into one of two
 * results. It either starts a timer that resubscribes after interval milliseconds or passes the
 * error on to end the sequence. An error counts only when the predicate accepts it, and a null
 * predicate accepts every error.
 */
package com.telmetia.stingray.common.utility;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * Retry handler for {@link Observable#retryWhen}: retries with a delay while the predicate allows it.
 */
public class RxObservableRetryWhen implements Function<Observable<? extends Throwable>, Observable<?>> {

    public final int maxRetry;
    public final int interval;
    public int retryCount = 0;
    public Predicate<Throwable> retryUntill;

    public static RxObservableRetryWhen delayedRetryOf(int count, int intervalInMilliSeconds) {
        return new RxObservableRetryWhen(count, intervalInMilliSeconds, null);
    }

    public static RxObservableRetryWhen delayedRetryOf(int count, int intervalInMilliSeconds, Predicate<Throwable> retryUntill) {
        return new RxObservableRetryWhen(count, intervalInMilliSeconds, retryUntill);
    }

    public RxObservableRetryWhen(int count, int interval, Predicate<Throwable> retryUntill) {
        maxRetry = count;
        this.interval = interval;
        this.retryUntill = (retryUntill == null) ? throwable -> true : retryUntill;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // Because of short-circuiting, a rejected error fails at once and is not counted. The
            // pre-increment makes count the total number of attempts: with count 3, errors one and
            // two retry (1<3, 2<3) and the third fails (3<3 is false). retryCount is kept on the
            // instance and is not reset here.
            if (retryUntill.test(throwable) && ++retryCount < maxRetry) {
                return Observable.timer(interval, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}

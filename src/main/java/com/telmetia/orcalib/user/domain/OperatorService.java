package com.telmetia.orcalib.user.domain;

import androidx.annotation.NonNull;

import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.Url;

/**
 * Each network call runs on the io scheduler and reports on the Android main thread.
 */
public class OperatorService {

    /**
     * Delete operators from account. An empty list results in an error.
     *
     * @param operators List of Operators to delete.
     * @return Completable for result and error handling.
     */
    public static Completable deleteOperators(@NonNull List<Operator> operators) {
        // An empty list fails at once with INVALID_REQUEST_ARGUMENTS instead of completing with
        // nothing done. No io scheduler is needed because no request is made.
        if (operators.isEmpty()) {
            return Completable.error(new WebException(WebException.WebExceptionType.INVALID_REQUEST_ARGUMENTS))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // Deletes run concurrently, and the first error fails the whole Completable. Operators
        // already deleted stay deleted.
        return Observable.fromIterable(operators)
                .flatMapCompletable(operator -> OperatorService.getOperatorApi().deleteOperator(operator.getLocation()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Obtain Operator for the location associated with this operator.
     *
     * @param location URL location for operator.
     * @return Single<Operator> That is subscribed on a worker thread and observed on main.
     */
    public static Single<Operator> getOperator(@Url String location) {
        return getOperatorApi().getOperator(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a new client on each call, from the current environment's base URL and bearer tokens.
     */
    public static OperatorApi getOperatorApi() {
        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(OperatorApi.class);
    }

    /**
     * Obtain list of Operators for the current account.
     *
     * @return Single<List<Operator>> That is subscribed on a worker thread and observed on main.
     */
    public static Single<List<Operator>> getOperators() {
        return getOperatorApi().getOperators()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Update the given Operator.
     *
     * @param operator Operator which will contain the required location URL to use.
     * @return Single<Operator> is updated Operator, that is subscribed on a worker thread and observed on main.
     */
    public static Single<Operator> updateOperator(@NonNull Operator operator) {
        // The PUT goes to the operator's own location, with the operator as the body.
        return getOperatorApi().updateOperator(operator.getLocation(), operator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

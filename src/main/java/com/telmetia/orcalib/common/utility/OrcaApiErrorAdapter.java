/*
 * Wraps Retrofit's RxJava 2 call adapter so that Rx-returning API calls run on the io scheduler
 * and, for Observable, Single and Completable, have their errors rewritten by handleException. get
 * asks the stock RxJava2CallAdapterFactory for an adapter and, when there is one, wraps it in
 * RxOrcaErrorAdapter. adapt then takes the stream the stock adapter built and chains the error
 * mapping and subscribeOn onto it. For Single, Response values are checked first so that
 * unsuccessful ones enter the same error path.
 */
package com.telmetia.orcalib.common.utility;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.auth.data.Auth0BadRequestError;
import com.telmetia.webtransport.exception.WebException;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class OrcaApiErrorAdapter extends CallAdapter.Factory {

    /**
     * Does the real adaptation; this class only decorates the streams it produces.
     */
    public RxJava2CallAdapterFactory originalFactory = RxJava2CallAdapterFactory.create();

    public static OrcaApiErrorAdapter create() {
        return new OrcaApiErrorAdapter();
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        CallAdapter originalAdapter = originalFactory.get(returnType, annotations, retrofit);
        // A null adapter means the stock factory cannot handle this return type, so returning null
        // lets Retrofit try its other factories.
        if (originalAdapter == null) {
            return null;
        }
        return new RxOrcaErrorAdapter<>(originalAdapter);
    }

    public final class RxOrcaErrorAdapter<R> implements CallAdapter<R, Object> {
        public final CallAdapter<R, ?> originalAdapter;

        public RxOrcaErrorAdapter(CallAdapter originalAdapter) {
            this.originalAdapter = originalAdapter;
        }

        @Override
        public final Type responseType() {
            return originalAdapter.responseType();
        }

        @Override
        public final Object adapt(@NonNull Call<R> call) {
            if (originalAdapter == null) {
                return null;
            }
            // The stock adapter yields a Flowable, Observable, Single, Completable or Maybe
            // depending on the declared return type; these are distinct classes, so at most one
            // check below matches, and a Maybe is returned as built.
            @Nullable Object adaptee = originalAdapter.adapt(call);
            if (adaptee instanceof Flowable) {
                // Flowable streams only get the io scheduler; their errors reach subscribers
                // unmapped.
                adaptee = ((Flowable) adaptee).subscribeOn(Schedulers.io());
            }
            if (adaptee instanceof Observable) {
                adaptee = ((Observable) adaptee).onErrorResumeNext(
                        (Function<Throwable, ObservableSource<?>>) throwable -> handleException(throwable).toObservable())
                        .subscribeOn(Schedulers.io());
            }
            if (adaptee instanceof Single) {
                // Unsuccessful responses are turned into errors before the error mapping
                adaptee = ((Single) adaptee).flatMap(
                        (Function<Object, SingleSource<?>>) res -> {
                            // Only a Single declared to emit Response objects reaches this branch;
                            // for a plain Single of the body type, the stock adapter already fails
                            // with HttpException on non-2xx codes.
                            if (res instanceof Response) {
                                Response response = (Response) res;
                                if (!response.isSuccessful()) {
                                    int code = response.code();
                                    // For example a 404 becomes an HttpException, which
                                    // onErrorResumeNext hands to handleException, so the
                                    // subscriber gets a WebException built from code 404;
                                    // unsuccessful codes under 400 fail with a plain Throwable
                                    // holding the body text, or pass through as values if they
                                    // have no body.
                                    if (code >= 400) {
                                        HttpException httpException = new HttpException(response);
                                        return Single.error(httpException);
                                    }
                                    if (response.errorBody() != null) {
                                        String errString = response.errorBody().string();
                                        return Single.error(new Throwable(errString));
                                    }
                                }
                            }
                            return Single.just(res);
                        }
                ).onErrorResumeNext(
                        (Function<Throwable, SingleSource<?>>) RxOrcaErrorAdapter::handleException)
                        .subscribeOn(Schedulers.io());
            }
            if (adaptee instanceof Completable) {
                // handleException always returns an erroring Single, so the Completable fails with
                // the mapped error instead of completing.
                adaptee = ((Completable) adaptee).onErrorResumeNext(throwable -> Completable.fromSingle(handleException(throwable))).
                        subscribeOn(Schedulers.io());
            }
            return adaptee;
        }

        /**
         * Never emits a value; callers use it as a fallback source that re-emits the failure in
         * mapped form.
         */
        public static Single handleException(final Throwable throwable) {
            if (throwable instanceof UnknownHostException) {
                WebException webException = new WebException(WebException.WebExceptionType.UNKNOWN);
                return Single.error(webException);
            }
            if (throwable instanceof HttpException) {
                HttpException e = (HttpException) throwable;
                retrofit2.Response response = e.response();
                // HTTP errors with no response or no error body fall through to the last line and
                // are re-emitted unchanged.
                if (response != null && response.errorBody() != null) {
                    int code = response.code();
                    Exception exception;
                    try {
                        // The body is parsed as an Auth0BadRequestError only when the auth base
                        // URL contains the request's host and the code equals SERVER_BAD_REQUEST's
                        // code. Each branch reads the error body once, because an OkHttp body
                        // stream can be consumed only once.
                        if(!TextUtils.isEmpty(ApiUtility.getEnvironment().getBaseEngageAuthUrl())
                                && !TextUtils.isEmpty(response.raw().request().url().host())
                                && ApiUtility.getEnvironment().getBaseEngageAuthUrl().contains(response.raw().request().url().host())
                                && code == WebException.WebExceptionType.SERVER_BAD_REQUEST.errorCode()) {
                            Auth0BadRequestError error = new Gson()
                                .fromJson(response.errorBody().string(), Auth0BadRequestError.class);
                            exception = new WebException(WebException.WebExceptionType.fromCode(code), error.description);
                        } else {
                            exception = new WebException(WebException.WebExceptionType.fromCode(code), response.errorBody().string());
                        }
                    } catch (Exception ex) {
                        // If reading or parsing the body fails, including a null parse result,
                        // that exception is emitted in place of a WebException.
                        exception = ex;
                    }
                    return Single.error(exception);
                }
            }
            return Single.error(throwable);
        }
    }
}

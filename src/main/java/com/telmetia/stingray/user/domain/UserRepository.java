/*
 * Wraps UserService calls to create, read, update and delete users behind a network check. Each
 * method tests connectivity when it is called, not when subscribed. When offline it returns an
 * already failed Single or Completable with a NO_INTERNET_CONNECTION WebException, and the service
 * is not called. Results from create, detail, list and update are delivered on the Android main
 * thread.
 */
package com.telmetia.stingray.user.domain;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.domain.UserService;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.webtransport.exception.WebException;
import com.google.common.base.Preconditions;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class UserRepository {

    public Context context;

    public UserRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // The application context is stored so the repository does not hold an Activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
    }

    public Single<User> createUser(User user) {
        if (NetworkUtility.isNetworkAvailable(context)) {
            return UserService.addUser(user)
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
        }
    }

    public Completable deleteUsers(List<User> users){
        if (NetworkUtility.isNetworkAvailable(context)) {
            // Unlike the other calls there is no observeOn here, so completion arrives on whatever
            // thread the service uses.
            return UserService.deleteUsers(users);
        } else {
            return Completable.error(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
        }
    }

    public Single<User> getUserDetail(User user) {
        if (NetworkUtility.isNetworkAvailable(context)) {
            return UserService.getUser(user)
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
        }
    }

    public Single<List<User>> getUsersList() {
        if (NetworkUtility.isNetworkAvailable(context)) {
            return UserService.getUsers()
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
        }
    }

    public Single<User> updateUser(User user) {
        if (NetworkUtility.isNetworkAvailable(context)) {
            return UserService.updateUser(user)
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
        }
    }

}

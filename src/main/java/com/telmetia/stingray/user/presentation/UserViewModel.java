/*
 * Exposes the repository's user list as a Single and reports its loading state through the
 * progress subject inherited from the base view model.
 */
package com.telmetia.stingray.user.presentation;

import com.telmetia.orcalib.user.data.User;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.user.domain.UserRepository;

import io.reactivex.Single;

import java.util.List;

public class UserViewModel extends BaseViewModel {
    public UserRepository userRepository;

    public UserViewModel(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Single<List<User>> getUsersList() {
        // Progress turns on at subscription and off on success or error, so neither outcome leaves
        // it showing.
        return userRepository.getUsersList()
                .doOnSubscribe(ignored -> getProgressSubject().onNext(true))
                .doOnSuccess(users -> getProgressSubject().onNext(false))
                .doOnError(throwable -> getProgressSubject().onNext(false));
    }

}

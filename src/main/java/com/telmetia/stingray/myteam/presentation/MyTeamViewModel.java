/*
 * Hands the view the team's pending invites and operators as Singles from MyTeamRepository. Any
 * failure is passed to the base view model's handleSaveError and is still signalled to the
 * subscriber, so callers must handle errors too.
 */
package com.telmetia.stingray.myteam.presentation;

import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.myteam.domain.MyTeamRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class MyTeamViewModel extends BaseViewModel {

    /**
     * Source of both lists; set once by the constructor.
     */
    public MyTeamRepository myTeamRepository;

    public MyTeamViewModel(MyTeamRepository repository) {
        myTeamRepository = repository;
    }

    /**
     * A failure is passed to handleSaveError and still signalled to the subscriber, which must
     * handle the error itself.
     */
    public Single<ArrayList<Invite>> getInvitesList() {
        return myTeamRepository.getMyTeamInvitesList()
                .doOnSuccess(invites -> {
                })
                .doOnError(throwable -> {
                    handleSaveError(throwable);
                });
    }

    /**
     * Errors take the same route as in getInvitesList: handleSaveError first, then the subscriber.
     */
    public Single<List<Operator>> getOperatorsList() {
        return myTeamRepository.getMyTeamOperatorsList()
                .doOnSubscribe(disposable -> {
                })
                .doOnError(throwable -> {
                    handleSaveError(throwable);
                });
    }
}

/*
 * Fetches the users who have access to a web device, together with user schedules, and pushes
 * access changes, reporting every outcome through one listener. getUsersAccess must come first. It
 * sets the listener and currWebDevice and stores the fetched users, and updateAccess checks both
 * before calling the service. One shared instance comes from getInstance. As a BLE config listener
 * it also forwards write-config results to onUpdateAccess.
 */
package com.telmetia.stingray.user.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.orcalib.user.domain.AccessService;
import com.telmetia.orcalib.user.data.access.AccessAlert;
import com.telmetia.orcalib.user.data.access.AccessResponse;
import com.telmetia.stingray.R;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class UsersAccessController implements AlBleDevice.BleConfigListener {

    /**
     * Created lazily on the first getInstance call and then reused, so fields persist between
     * screens.
     */
    public static UsersAccessController instance;
    /**
     * Holds the users from the last successful fetch. updateAccess refuses to run when this is
     * null or empty.
     */
    public List<User> users;
    public List<UserSchedule> userSchedules;

    /**
     * Every callback checks this for null, so results that arrive after cancelCallback are dropped
     * silently.
     */
    public onUsersAccessListener listener;
    public AlWebDevice currWebDevice;

    public static UsersAccessController getInstance() {
        if(instance==null){
            instance = new UsersAccessController();
        }
        return instance;
    }

    public void cancelCallback(){
        listener = null;
    }

    public void getUsersAccess(Context context, AlWebDevice device, Object userAccessListener) {
        // The cast throws ClassCastException if the object does not implement the interface. It
        // runs before the device check, so even the not-found error reaches the new listener.
        listener = (onUsersAccessListener) userAccessListener;
        currWebDevice = device;
        // The device needs a non-empty "self" link to be addressed on the server.
        if( currWebDevice!=null && !TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
            // Two requests are chained, users then schedules, and the listener hears once, with
            // both lists or an error. No scheduler is set, so callbacks run on the service's
            // emitting thread.
            AccessService.INSTANCE.getUsersWithDeviceAccessList(currWebDevice)
                    .subscribe(new DisposableSingleObserver<List<User>>() {
                           @Override
                           public void onSuccess(List<User> deviceUsers) {
                               // Users are stored even if the schedule request later fails, which
                               // is enough for updateAccess to proceed.
                               users = deviceUsers;
                               AccessService.INSTANCE.userSchedules()
                                       .subscribe(new DisposableSingleObserver<List<UserSchedule>>(){
                                           @Override
                                           public void onSuccess(List<UserSchedule> schedules){
                                               userSchedules = schedules;
                                               if(listener!=null){
                                                   listener.onGetUsersAccess(null,users, userSchedules);
                                               }
                                           }
                                           @Override
                                           public void onError(Throwable e){
                                               Exception ex;
                                               // SSL verification failures are rebuilt with a fixed
                                               // message so the listener can tell them apart by
                                               // type. Anything else becomes a WebException
                                               // carrying only the original message.
                                               if(e instanceof SSLPeerUnverifiedException){
                                                   ex= new SSLPeerUnverifiedException("SSL peer verification failed");
                                               }else{
                                                   ex= new WebException(e.getLocalizedMessage());
                                               }
                                               if(listener!=null){
                                                   listener.onGetUsersAccess(ex,null, null);
                                               }
                                           }
                                       });
                           }

                           @Override
                           public void onError(Throwable e) {
                               Exception ex;
                               if(e instanceof SSLPeerUnverifiedException){
                                   ex= new SSLPeerUnverifiedException("SSL peer verification failed");
                               }else{
                                   ex= new WebException(e.getLocalizedMessage());
                               }
                               if(listener!=null){
                                   listener.onGetUsersAccess(ex,null, null);
                               }
                           }
                       });
        }else {
            // The listener is notified before the error is logged.
            Exception updatedException = new IllegalArgumentException(context.getString(R.string.exception_user_not_found));
            if(listener!=null){
                listener.onGetUsersAccess(updatedException, null, null);
            }
            AlLog.e(updatedException);
        }
    }

    /**
     * The Disposable from subscribe is not kept, so the request can't be cancelled. Only the
     * listener null check stops late delivery.
     */
    @SuppressLint("CheckResult")
    public void updateAccess(Context context, AlWebDevice usersDevice, List<User> users, UserSchedule activeSchedule) {
        // This checks currWebDevice from getUsersAccess, not the usersDevice argument that is
        // sent.
        if (currWebDevice!=null && !TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
            // The guard uses the stored fetched list, while the users argument is what gets sent.
            if (this.users != null && !this.users.isEmpty()) {
                AccessService.INSTANCE.updateLockAccess(usersDevice, users, activeSchedule)
                        .subscribe(res -> {
                                    WebException e = null;
                                    int unsuccessfulCount = 0;
                                    for(AccessResponse ar : res){
                                        // A "FullCredential" alert is reported as a server error
                                        if(ar.getData() != null && ar.getData().getAlert() != null && ar.getData().getAlert().size() != 0) {
                                            for(AccessAlert aa : ar.getData().getAlert()){
                                                // break leaves only the alert loop. A later response
                                                // with its own FullCredential alert overwrites e.
                                                if(aa.getType().equals("FullCredential")){
                                                    e = new WebException(WebException.WebExceptionType.SERVER_ERROR, aa.getMessage());
                                                    break;
                                                }
                                            }
                                        }
                                        if(!ar.isSuccess()){
                                            unsuccessfulCount++;
                                        }
                                    }
                                    // Any failed response replaces a FullCredential error. For
                                    // example, with 3 responses and 1 failing, the count is 1 and
                                    // the listener gets SERVER_BAD_REQUEST.
                                    if(unsuccessfulCount > 0){
                                        e = new WebException(WebException.WebExceptionType.SERVER_BAD_REQUEST, context.getString(R.string.ui_some_users_not_updated_error_message));
                                    }
                                    if(listener!=null){
                                        // e stays null only when every response succeeded with no
                                        // FullCredential alert. Success reports currWebDevice,
                                        // while the error paths report usersDevice.
                                        listener.onUpdateAccess(e,currWebDevice);
                                    }
                                },
                                err -> {
                                    if (listener != null) {
                                        // A stream error becomes a WebException with only its
                                        // message, so SSL failures are not set apart here.
                                        listener.onUpdateAccess(new WebException(err.getLocalizedMessage()), usersDevice);
                                    }
                                });
            } else {
                // Reached when no users were fetched for the current device.
                Exception updatedException = new IllegalArgumentException(context.getString(R.string.exception_user_not_found));
                if(listener!=null){
                    listener.onUpdateAccess(updatedException, usersDevice);
                }
                AlLog.e(updatedException);
            }
        }else {
            Exception updatedException = new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
            if(listener!=null){
                listener.onUpdateAccess(updatedException, usersDevice);
            }
            AlLog.e(updatedException);
        }
    }

    /**
     * Read results are ignored. Only config writes are forwarded.
     */
    @Override
    public void onReadConfig(AlBleDevice device, String cmd, BleException bleException) {

    }

    @Override
    public void onWriteConfig(AlBleDevice device, BleException bleException) {
        // A BLE write result is reported as an access update for the device from getUsersAccess.
        if(listener!=null){
            listener.onUpdateAccess(bleException,currWebDevice);
        }
    }

    @Override
    public void onReadConfigAfterConnect(AlBleDevice device, String cmd, BleException bleException) {

    }

    @Override
    public void onWriteDoorName(AlBleDevice device, BleException bleException) {

    }

    public interface onUsersAccessListener {
        /**
         * On success e is null and both lists are set. On failure both lists are null.
         */
        void onGetUsersAccess(Exception e, List<User> users, List<UserSchedule> userSchedules);

        /**
         * device is currWebDevice on a completed update and on BLE writes, and the passed-in
         * device on the other error paths.
         */
        void onUpdateAccess(Exception e, AlWebDevice device);
    }

}

/*
 * Loads a device's schedules from ScheduleService and pushes the user's choices back, reporting
 * every result to one onSchedulesListener. A single shared instance keeps the listener, device,
 * context and CompositeDisposable that getAllSchedules stores. updateDeviceSchedules,
 * updateScheduleSettings and isDeviceNull read those fields, so getAllSchedules must run first.
 * Each request first checks the device through isDeviceNull, then subscribes and routes success or
 * failure to the listener, with errors mapped to Exception.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.data.Link;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.orcalib.device.domain.ScheduleService;
import com.telmetia.stingray.R;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class SchedulesController implements AlBleDevice.BleConfigListener {

    public static final String EVENT_SCHEDULE_LINK = "eventschedule";

    public static final String SELF_LINK = "self";

    public Context context;

    public CompositeDisposable compositeDisposable;

    /**
     * Shared instance. Each getAllSchedules call overwrites its fields, so the last caller's
     * listener and device are the ones used.
     */
    public static SchedulesController instance;

    public onSchedulesListener listener;

    public AlWebDevice currWebDevice;

    public List<Schedule> allSchedules;

    public static SchedulesController getInstance() {

        // Creates the instance on the first call and returns that same object afterwards.
        if ( instance == null ) {
            instance = new SchedulesController();
        }

        return instance;
    }

    /**
     * Drops the listener so later results are ignored; requests already running are not cancelled
     * here.
     */
    public void cancelCallback() {
        listener = null;
    }

    public void getAllSchedules( final AlWebDevice lock, Object callback, CompositeDisposable compositeDisposable, Context context ) {

        // The callback must implement onSchedulesListener, otherwise this cast throws
        // ClassCastException.
        listener = (onSchedulesListener) callback;
        currWebDevice = lock;
        this.context = context;
        this.compositeDisposable = compositeDisposable;

        if ( isDeviceNull() ) {
            return;
        }

        // The subscription goes into the caller's CompositeDisposable, so disposing it stops
        // delivery of this result.
        this.compositeDisposable.add( ScheduleService.getAllSchedules()
                .subscribe( this::onSchedulesSuccess, this::onSchedulesError )
        );

    }

    /**
     * Returns true and reports an IllegalArgumentException through onUpdateDeviceSchedules when no
     * device is set or it has no "self" link. The context must already be set, because it supplies
     * the message text.
     */
    public final boolean isDeviceNull() {

        if ( currWebDevice == null || TextUtils.isEmpty( currWebDevice.getLinkURL( SELF_LINK ) ) ) {

            Exception e = new IllegalArgumentException( context.getString(R.string.exception_lock_not_found ) );
            AlLog.e( e );

            if ( listener != null ) {
                listener.onUpdateDeviceSchedules( e );
            }
            else {
                AlLog.e("Null listener " + SchedulesController.class.getSimpleName() + "." + onSchedulesListener.class.getSimpleName() );
            }

            return true;
        }

        return false;
    }

    @Override
    public void onWriteConfig( AlBleDevice device, BleException e ) {
        // Passes the write result on together with the device stored by the last getAllSchedules
        // call.
        if ( listener != null ) {
            listener.onDeviceUpdate( e, currWebDevice );
        }
    }

    @Override public void onReadConfigAfterConnect( AlBleDevice device, String value, BleException e ) {}
    @Override public void onReadConfig( AlBleDevice device, String value, BleException e ) {}
    @Override public void onWriteDoorName( AlBleDevice device, BleException e ) {}

    public void updateDeviceSchedules( List<Schedule> schedules ) {

        if ( isDeviceNull() ) {
            return;
        }

        ArrayList<Schedule> selectedSchedules = new ArrayList<>();
        ArrayList<Schedule> unselectedSchedules = new ArrayList<>();

        // Splits by the selected flag: selected schedules are attached to the device and
        // unselected ones deleted. When both lists are non-empty, the listener can receive
        // onUpdateDeviceSchedules twice, once per request.
        for ( Schedule s : schedules ) {
            if ( s.isSelected() ) {
                selectedSchedules.add( s );
            }
            else {
                unselectedSchedules.add( s );
            }
        }

        if ( !selectedSchedules.isEmpty() ) {

            ScheduleService.addDeviceSchedules( currWebDevice, selectedSchedules )
                    .subscribeOn( Schedulers.io() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( new CompletableObserver() {
                // The Disposable is dropped, so this request is not part of compositeDisposable.
                @Override public void onSubscribe( Disposable d ) {}

                @Override
                public void onComplete() {
                    if ( listener != null ) {
                        listener.onUpdateDeviceSchedules( null );
                    }
                }

                @Override
                public void onError( Throwable e ) {
                    // An SSL peer failure is replaced by a new exception with a fixed message; any
                    // other error is wrapped in a plain Exception.
                    Exception expError = ( e instanceof SSLPeerUnverifiedException ) ?
                                         new SSLPeerUnverifiedException( "SSL peer verification failed" ) : new Exception( e );
                    if ( listener != null ) {
                        listener.onUpdateDeviceSchedules( expError );
                    }
                }
            } );

        }

        if ( !unselectedSchedules.isEmpty() ) {

            // Unlike the add request, this one sets no observeOn, so its callbacks are not moved
            // to the main thread.
            ScheduleService.deleteDeviceSchedules( unselectedSchedules )
                    .subscribeOn( Schedulers.io() )
                    .subscribe( new CompletableObserver() {
                @Override public void onSubscribe( Disposable d ) {}

                @Override
                public void onComplete() {
                    if ( listener != null ) {
                        listener.onUpdateDeviceSchedules( null );
                    }
                }

                @Override
                public void onError( Throwable e ) {

                    Exception expError = ( e instanceof SSLPeerUnverifiedException ) ?
                                         new SSLPeerUnverifiedException( "SSL peer verification failed" ) : new Exception( e );
                    if ( listener != null ) {
                        listener.onUpdateDeviceSchedules( expError );
                    }
                }
            } );

        }
    }

    /**
     * Marks each schedule in allSchedules as selected when some device schedule's eventschedule
     * link equals its self link. It also adds a deletedeviceeventschedule link pointing at that
     * device schedule's self link. Example: with device list [A, B] and B matching, A sets the
     * flag false, then B sets it true and the loop stops. An empty device list leaves flags
     * unchanged. The method always returns true.
     */
    public boolean updateScheduleLinks( List<Schedule> allSchedules, List<Schedule> devSchedules ) {

        for ( Schedule all : allSchedules ) {

            // Each schedule in allSchedules needs a self link, since equals is called on it.
            String allLinks = all.getLinkURL( SELF_LINK );

            for ( Schedule dev : devSchedules ) {

                String devLinks = dev.getLinkURL( EVENT_SCHEDULE_LINK );

                if ( allLinks.equals( devLinks ) ) {

                    all.setSelected( true );
                    all.addLink( new Link( "deletedeviceeventschedule", dev.getLinkURL( SELF_LINK ) ) );
                    break;

                }
                else {
                    all.setSelected( false );
                }

            }
        }

        return true;
    }

    public void updateScheduleSettings() {

        if ( isDeviceNull() ) {
            return;
        }

        // Uses the compositeDisposable stored by getAllSchedules.
        compositeDisposable.add( ScheduleService.updateScheduleSettings( currWebDevice )
                .subscribe( this::onSuccess, this::onError ) );
    }

    private void onSuccess( Object response ) {
        if ( listener != null ) {
            listener.onUpdateDeviceSchedules( null );
        }
    }

    private void onError( Throwable e ) {

        Exception expError = ( e instanceof SSLPeerUnverifiedException ) ?
                             new SSLPeerUnverifiedException( "SSL peer verification failed" ) : new Exception( e );

        if ( listener != null ) {
            listener.onUpdateDeviceSchedules( expError );
        }
    }

    private void onSchedulesSuccess( List<Schedule> schedules ) {

        allSchedules = schedules;

        if ( listener != null ) {
            listener.onGetSchedules( null, allSchedules );
        }
    }

    private void onSchedulesError( Throwable e ) {
        // Keeps the last loaded list on failure, or an empty one if none was loaded, so the
        // listener never receives null.
        if ( allSchedules == null ) {
            allSchedules = new ArrayList<>();
        }
        if ( listener != null ) {
            listener.onGetSchedules( new Exception( e ), allSchedules );
        }
    }

    /**
     * Callbacks receive a null Exception on success.
     */
    public interface onSchedulesListener {
        void onDeviceUpdate( Exception e, AlWebDevice device );
        void onUpdateDeviceSchedules( Exception e );
        void onGetSchedules( Exception e, List<Schedule> result );
    }

}

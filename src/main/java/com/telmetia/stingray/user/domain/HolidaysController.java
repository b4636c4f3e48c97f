/*
 * Holds one shared controller that fetches the full holiday list through HolidaysService and turns
 * a user's selection into add and delete requests for one web device, reporting every outcome to a
 * single onHolidaysListener. getAllHolidays must run first, because it stores the application
 * context, listener, device and disposable container that updateDeviceHolidays and the callbacks
 * read later. updateHolidayLinks marks which entries of the full list are already on the device
 * and records the link used to delete each one. The BLE configuration write callback also reports
 * through onUpdateDeviceHolidays.
 */
package com.telmetia.stingray.user.domain;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.data.Link;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.device.domain.HolidaysService;
import com.telmetia.stingray.R;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class HolidaysController implements AlBleDevice.BleConfigListener {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the listener,
     * device and context stored below.
     */
    public static HolidaysController instance;

    /**
     * Link relation names read from devices and holidays; the delete relation is added to holidays
     * by updateHolidayLinks.
     */
    public static final String SELF_LINK = "self";
    public static final String EVENT_HOLIDAY_LINK = "holidayschedule";
    public static final String DELETE_HOLIDAY_SCHEDULE_LINK = "deletedeviceholidayschedule";


    /**
     * Shared state: getAllHolidays overwrites the context, listener, device and container on each
     * call, and the success handler sets allHolidays.
     */
    public Context context;
    public onHolidaysListener listener;
    public List<Holiday> allHolidays;
    public AlWebDevice currWebDevice;
    public CompositeDisposable compositeDisposable;

    public static HolidaysController getInstance() {
        if (instance == null) {
            instance = new HolidaysController();
        }
        return instance;
    }

    /**
     * Later results are only logged after this; the pending requests are not cancelled.
     */
    public void cancelCallback() {
        listener = null;
    }

    /**
     * The callback must implement onHolidaysListener or the cast throws ClassCastException. A
     * missing device is reported before returning, and any other outcome arrives later through the
     * subscription handlers.
     */
    public void getAllHolidays(Context context, AlWebDevice device, Object callback, CompositeDisposable compositeDisposable) {
        // Keeps the application context rather than the caller's, since this singleton outlives
        // any one screen.
        this.context = context.getApplicationContext();
        listener = (onHolidaysListener) callback;
        currWebDevice = device;
        this.compositeDisposable = compositeDisposable;

        // The request takes no device, but a device with a self link is still required here and is
        // kept for later updates.
        if (device == null || TextUtils.isEmpty(device.getLinkURL(SELF_LINK))) {
            IllegalArgumentException exception = new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
            AlLog.e(exception);
            if (listener != null) {
                listener.onGetHolidays(exception, null);
            } else {
                AlLog.e("Null listener HolidaysController.onHolidaysListener");
            }
            return;
        }

        // Adding the subscription to the caller's container lets the caller dispose it, after
        // which neither handler runs.
        this.compositeDisposable.add(HolidaysService.getAllHolidays()
                .subscribe(
                        this::handleGetAllHolidaysSuccess,
                        this::handleGetAllHolidaysError
                ));
    }

    @Override
    public void onWriteDoorName(AlBleDevice device, BleException bleException) {
    }

    /**
     * Passes the BLE write result on with the web device stored by getAllHolidays.
     */
    @Override
    public void onWriteConfig(AlBleDevice device, BleException bleException) {
        if (listener != null) {
            listener.onUpdateDeviceHolidays(bleException, currWebDevice);
        }
    }

    @Override
    public void onReadConfig(AlBleDevice device, String data, BleException bleException) {
    }

    @Override
    public void onReadConfigAfterConnect(AlBleDevice device, String data, BleException bleException) {
    }

    /**
     * Adds the selected holidays to the current device and deletes the unselected ones from it.
     */
    public void updateDeviceHolidays(List<Holiday> holidays) {
        // The message text uses the context stored by getAllHolidays, so that call must have run
        // first.
        if (currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL(SELF_LINK))) {
            IllegalArgumentException exception = new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
            AlLog.e(exception);
            if (listener != null) {
                listener.onUpdateDeviceHolidays(exception, currWebDevice);
            } else {
                AlLog.e("Null listener HolidaysController.onHolidaysListener");
            }
            return;
        }

        List<Holiday> schedulesToAdd = new ArrayList<>();
        List<Holiday> schedulesToDelete = new ArrayList<>();

        // Splits by selection, for example A selected with B and C unselected gives add [A] and
        // delete [B, C].
        for (Holiday l : holidays) {
            if (l.isSelected()) {
                schedulesToAdd.add(l);
            } else {
                schedulesToDelete.add(l);
            }
        }

        // An empty list sends no request, so an empty argument ends with no listener call; with
        // entries in both lists the listener hears once per request, in either order.
        if (!schedulesToAdd.isEmpty()) {
            // Unlike the delete request, this one is told which device to add to.
            HolidaysService.addDeviceHolidays(currWebDevice, schedulesToAdd).subscribe(
                        new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onUpdateDeviceHolidays(null, currWebDevice);
                                } else {
                                    AlLog.e("Null listener HolidaysController.onHolidaysListener");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AlLog.e(e);
                                Exception exception;
                                // An SSL peer failure is rebuilt as the same type so the listener
                                // can still test for it; any other error is wrapped with the
                                // original as cause.
                                if (e instanceof SSLPeerUnverifiedException) {
                                    exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                                } else {
                                    exception = new Exception(e);
                                }
                                if (listener != null) {
                                    listener.onUpdateDeviceHolidays(exception, currWebDevice);
                                } else {
                                    AlLog.e("Null listener HolidaysController.onHolidaysListener");
                                }
                            }
                        }
                );
        }

        if (!schedulesToDelete.isEmpty()) {
            // Only the holidays are passed, with no device.
            HolidaysService.deleteDeviceHolidays(schedulesToDelete).subscribe(
                        new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onUpdateDeviceHolidays(null, currWebDevice);
                                } else {
                                    AlLog.e("Null listener HolidaysController.onHolidaysListener");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AlLog.e(e);
                                Exception exception;
                                if (e instanceof SSLPeerUnverifiedException) {
                                    exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                                } else {
                                    exception = new Exception(e);
                                }
                                if (listener != null) {
                                    listener.onUpdateDeviceHolidays(exception, currWebDevice);
                                } else {
                                    AlLog.e("Null listener HolidaysController.onHolidaysListener");
                                }
                            }
                        }
            );
        }
    }


    /**
     * Example: if a full-list holiday has self link S and a device holiday has holidayschedule
     * link S, the former is selected and gains a delete link holding that device holiday's self
     * link.
     */
    public boolean updateHolidayLinks(List<Holiday> allHolidays, List<Holiday> deviceHolidays) {

        for (Holiday a : allHolidays) {
            String scheduleId = a.getLinkURL(SELF_LINK);
            for (Holiday l : deviceHolidays) {

                // A full-list holiday matches when its self link equals a device holiday's
                // holidayschedule link.
                if (scheduleId.equals(l.getLinkURL(EVENT_HOLIDAY_LINK))) {
                    a.setSelected(true);
                    // Record the location's link to delete the holiday event from the device
                    a.addLink(new Link(DELETE_HOLIDAY_SCHEDULE_LINK, l.getLinkURL(SELF_LINK)));
                    break;
                }
                // Each miss clears the flag, but the break on a match keeps it set, so only a
                // match decides the result; with no device holidays the flag is left as it was.
                a.setSelected(false);
            }
        }

        // The result is true in every case.
        return true;
    }

    /**
     * The list is stored even when it is null or empty.
     */
    private void handleGetAllHolidaysSuccess(List<Holiday> data) {
        allHolidays = data;

        // A null or empty list is reported as an error with no data, not as an empty success.
        if (allHolidays == null || allHolidays.size() == 0) {
            IllegalArgumentException exception = new IllegalArgumentException(context.getString(R.string.exception_empty_list));
            AlLog.e(exception);
            if (listener != null) {
                listener.onGetHolidays(exception, null);
            } else {
                AlLog.e("Null listener HolidaysController.onHolidaysListener");
            }
            return;
        }

        if (listener != null) {
            listener.onGetHolidays(null, allHolidays);
        } else {
            AlLog.e("Null listener HolidaysController.onHolidaysListener");
        }
    }

    /**
     * Any fetch error reaches the listener wrapped in a plain Exception with the original as
     * cause.
     */
    private void handleGetAllHolidaysError(Throwable throwable) {
        AlLog.e(throwable);
        if (listener != null) {
            listener.onGetHolidays(new Exception(throwable), null);
        } else {
            AlLog.e("Null listener HolidaysController.onHolidaysListener");
        }
    }

    /**
     * On failure each callback gets a non-null exception; onGetHolidays then gets no list.
     */
    public interface onHolidaysListener {

        void onGetHolidays(Exception e, List<Holiday> holidayList);

        void onUpdateDeviceHolidays(Exception e, AlWebDevice device);
    }
}

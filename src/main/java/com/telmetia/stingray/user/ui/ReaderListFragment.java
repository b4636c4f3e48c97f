/*
 * Lists nearby readers in a swipe-to-refresh list and hands the chosen one to the host activity.
 * On view creation it builds the adapter over alBleDevices and fetches the server device list;
 * when that arrives it is stored in DeviceListModel and, if the host is a UserActivity, a reader
 * scan starts. Scan results come back through updateLocks, while pull-to-refresh and row taps go
 * to the host through OnBleLockSelectedListener. The fetch subscription is held in
 * compositeDisposable and disposed in onDestroy.
 */
package com.telmetia.stingray.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.databinding.CredentialFragmentListBinding;
import com.telmetia.stingray.device.ui.ReaderListAdapter;
import com.telmetia.stingray.user.UserActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

@Deprecated(forRemoval = true)
public class ReaderListFragment extends BaseFragment implements View.OnClickListener, ReaderListAdapter.ReaderSelectedListener {

    /**
     * Host activity cast in onAttach; stays null if the host does not implement the interface, and
     * refreshList and onReaderSelected then do nothing.
     */
    public OnBleLockSelectedListener listener;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public TextView emptyText;
    public RecyclerView recyclerView;
    /**
     * May be filled by updateLocks before the view exists; onViewCreated only creates an empty
     * list when this is still null.
     */
    public ArrayList<AlBleDevice> alBleDevices;
    public ReaderListAdapter adapter;

    public ReaderListFragment() {
    }

    /**
     * Shows the searching state when searching is true: the search text is visible and the
     * refresh spinner runs. When searching is false, the spinner stops and the empty-list text
     * shows only if there are no devices. The early return avoids getString before the fragment
     * is attached. The views and alBleDevices must already be set.
     */
    public void activateButton(boolean searching) {
        if (!isAdded()) {
            return;
        }
        if (searching == true) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.ui_EmptyListSearchLocksString));
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            if (alBleDevices.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.ui_EmptyListLockString));
            } else {
                emptyText.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches the devices from the server and starts a reader scan once they arrive
     */
    public void getDeviceList() {
        if (isNetworkAvailable()) {
            // The progress message is set on subscribe, and results are moved to the main thread
            // because the handlers touch views.
            Disposable devicesDisposable = DeviceService.INSTANCE.getDevices()
                    .doOnSubscribe(disposable -> setProgress(getString(R.string.ui_RetrieveDevicesWebString)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            devices -> {
                                dismissProgress();
                                DeviceListModel.getInstance().setWebDevices((ArrayList) devices);
                                onDevicesFetchedFromOrca();
                            },
                            throwable -> dismissProgress());
            // Added so onDestroy can dispose the request if the fragment goes away before the
            // server answers.
            compositeDisposable.add(devicesDisposable);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is logged and leaves listener null.
            listener = (OnBleLockSelectedListener) getActivity();
        } catch (ClassCastException e) {
            AlLog.wtf("Class cast exception on activity to OnBleLockSelectedListener");
        }
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only users whose role equals Operator, ignoring case, get the search actions; every
        // other role gets the empty menu.
        if (EngageApplication.getRole().equalsIgnoreCase("Operator")) {
            inflater.inflate(R.menu.general_search_actions, menu);
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CredentialFragmentListBinding binding = CredentialFragmentListBinding.inflate(inflater);
        mSwipeRefreshLayout = binding.swiperefresh;
        emptyText = binding.emptyText;
        recyclerView = binding.recyclerView;

        // Inflate the layout for this fragment
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    public void onDevicesFetchedFromOrca() {
        // The instanceof check also covers a detached fragment, since a null activity is not a
        // UserActivity.
        if (getActivity() instanceof UserActivity) {
            ((UserActivity) getActivity()).startReaderScan();
        }
    }

    @Override
    public void onReaderSelected(AlBleDevice reader) {
        if (listener != null) {
            listener.onBleConnectSelected(reader);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the adapter created in onViewCreated each time the fragment returns to the
        // foreground.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AlLog.d("Scan for locks in range: onViewCreated");
        setupActionBar(true, getString(R.string.ui_Add_Credential));

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshList);

        if (alBleDevices == null) {
            alBleDevices = new ArrayList<>();
        }

        // The adapter is built over the same list object that alBleDevices refers to.
        adapter = new ReaderListAdapter(getActivity(), alBleDevices, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));
        recyclerView.setAdapter(adapter);

        // Runs last, after the list and adapter exist, because the fetch's success path starts a
        // scan whose results feed updateLocks.
        getDeviceList();
    }

    public void refreshList() {
        if (listener != null) {
            // Shows the searching state before asking the host to rescan, so the spinner is
            // already running when results arrive.
            activateButton(true);
            listener.onRefreshScanCredentialSelected();
        }
    }

    public void updateLocks(ArrayList<AlBleDevice> devices) {
        // Ignores results that arrive while the fragment is not added to an activity.
        if (isAdded() == false) {
            return;
        }

        AlLog.d("Scan for locks in range: updateLocks");
        // The reference is stored even when adapter is null, for example before onViewCreated, so
        // the later onViewCreated reuses this list instead of making a new one.
        this.alBleDevices = devices;

        if (this.alBleDevices != null && adapter != null) {
            adapter.updateList(alBleDevices);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Implemented by the host activity: refresh asks it to scan again, and connect passes the
     * reader tapped in the list.
     */
    public interface OnBleLockSelectedListener {
        void onRefreshScanCredentialSelected();

        void onBleConnectSelected(AlBleDevice reader);
    }
}

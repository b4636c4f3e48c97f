/*
 * Shows the progress of linking a gateway: a status line, an instruction line that appears only
 * while the link is LOOKING or LINKING, and an abort button. Link data arrives either as the
 * serialized "GWayLinkData" argument read in onViewCreated or later from the controller through
 * setLinkStatusFragmentData. Both paths go through setLinkingdata, which ignores calls while the
 * fragment is not added. Pressing abort sends the current link id to the controller registered
 * with registerManageLinkControllerListener. onCreateView must run before any status update,
 * because it fills the view fields that setLinkingdata and the crash handler read.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseExceptionFragment;
import com.telmetia.stingray.databinding.FragmentGatewayLinkStatusBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController;

import java.util.ArrayList;

/**
 * GatewayLinkStatusFragment
 * <p>
 * Contains all Gateway Link status Messages.
 */
public class GatewayLinkStatusFragment extends BaseExceptionFragment implements
        View.OnClickListener, ManageLinkedDevicesContract.toManageLinkFragment {

    /**
     * Taken from the host activity in onAttach; it stays unchanged when the activity does not
     * implement LinkAbortListener.
     */
    public LinkAbortListener listener;
    /**
     * interface to get callbacks of link status
     */
    public ManageLinkedDevicesContract.toManageLinkController
            manageLinkFragmentToGateWayController;
    public TextView linkStatusText; //Textview to Show linking status
    public TextView linkInstruction; //Textview for linking instuction
    public Button abort;
    /**
     * Latest link data shown on screen; abort reads its link id, and the crash handler logs its
     * status.
     */
    public GatewayLinkingData linkingData;

    public static GatewayLinkStatusFragment getInstance() {
        return new GatewayLinkStatusFragment();
    }

    /**
     * @return Gateway linking Data
     */
    public GatewayLinkingData getLinkingData() {
        return linkingData;
    }


    /**
     * @see ManageLinkedDevicesContract.toManageLinkFragment
     */
    @Override
    public void hideAbort() {
        // Checks isAdded and the button so that a call before the view is built, or after the
        // fragment is detached, does nothing.
        if (isAdded() && abort != null) {
            abort.setVisibility(View.GONE);
        }
    }


    //region FragmentLifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is logged rather than thrown, so a host activity without LinkAbortListener
        // can still attach this fragment.
        try {
            listener = (LinkAbortListener) getActivity();
        } catch (final ClassCastException e) {
            AlLog.e(e);
        }
    }

    /**
     * Click listener for abort button, this would release the Gateway linking
     *
     * @param v {@link View}
     */
    @Override
    public void onClick(final View v) {
        // Abort does nothing until a controller has been registered and link data with a non-empty
        // link id is known.
        if (v.getId() == R.id.buttonAbort && manageLinkFragmentToGateWayController != null) {

            // The link id is kept as text and parsed as a decimal int, so an id of "12" reaches
            // the controller as 12; text that is not a number throws NumberFormatException.
            if (linkingData != null && !TextUtils.isEmpty(linkingData.getLinkId()))
                manageLinkFragmentToGateWayController.onLinkAbortSelected(Integer.valueOf(linkingData.getLinkId()));

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes this fragment the process-wide default handler for uncaught exceptions each time
        // its view is created, so uncaughtException below receives crashes from any thread.
        Thread.setDefaultUncaughtExceptionHandler(this);
        FragmentGatewayLinkStatusBinding binding = FragmentGatewayLinkStatusBinding
                .inflate(inflater, container, false);
        // These fields are assigned here, before onViewCreated, setLinkingdata and
        // uncaughtException read them.
        linkStatusText = binding.linkStatus;
        linkInstruction = binding.linkInstruction;
        abort = binding.buttonAbort;
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the UNKNOWN status until link data arrives; the instruction stays hidden in that
        // state.
        linkStatusText.setText(getString(R.string.ui_linkStatus, GatewayLinkingData.LinkStatus.UNKNOWN));
        if (null != abort) {
            abort.setOnClickListener(this);
        }
        linkInstruction.setVisibility(View.GONE);


        //Here we would get data by the activity which has instance of this fragment.
        Bundle args = getArguments();
        if (null != args) {
            // The activity passes link data as a Serializable under the "GWayLinkData" key; a
            // missing key leaves linkingData null and the view in its unknown state.
            linkingData = (GatewayLinkingData) args.getSerializable("GWayLinkData");
            if (null != linkingData) {
                setLinkingdata(linkingData);
            }
        }
    }


    /**
     * Registers a listener for manager fragment
     *
     * @param listener @see toManageLinkController
     */
    public void registerManageLinkControllerListener(
            ManageLinkedDevicesContract.toManageLinkController listener) {
        // Replaces any earlier controller; passing null makes the abort button do nothing.
        manageLinkFragmentToGateWayController = listener;
    }

    /**
     * sets listener for BleLinkListener
     */
    @Override
    public void setBleLinkListener() {
        // Registers the shared ManageLinkedDevicesController as the gateway link-list listener on
        // the device currently held by DeviceSettingsController, passing the activity along.
        AlBleDevice btDevice = DeviceSettingsController.getInstance().getCurrBleDevice();
        btDevice.setOnBleGatewayLinkListListener(ManageLinkedDevicesController.getInstance(),
                getActivity());
    }

    /**
     * Sets Linking data for fragment.
     *
     * @param linkingData - @see GatewayLinkingData
     */
    @Override
    public void setLinkStatusFragmentData(final GatewayLinkingData linkingData) {
        setLinkingdata(linkingData);
    }

    /**
     * Sets link data
     *
     * @param data linkdata
     */
    public void setLinkingdata(final GatewayLinkingData data) {
        // Returns without storing the data when the fragment is not attached, since getString and
        // the views need an attached fragment.
        if (null == getActivity() || !isAdded()) {
            return;
        }
        linkingData = data;
        linkStatusText.setText(String.format(getString(R.string.ui_linkStatus), linkingData.getLinkStatus()));
        AlLog.d("Gateway linking status: %s", linkStatusText.getText());
        // Only LOOKING and LINKING show an instruction: LINKING shows the abort instruction,
        // LOOKING shows the general linking instruction, and every other status hides the line.
        if (linkingData.getLinkStatus() == GatewayLinkingData.LinkStatus.LOOKING ||
                linkingData.getLinkStatus() == GatewayLinkingData.LinkStatus.LINKING) {
            linkInstruction.setVisibility(View.VISIBLE);
            if (GatewayLinkingData.LinkStatus.LINKING == linkingData.getLinkStatus()) {
                linkInstruction.setText(getString(R.string.ui_link_abort_instructon));
            } else {
                linkInstruction.setText(getString(R.string.ui_linkInstruction));
            }
        } else {
            linkInstruction.setVisibility(View.GONE);
        }


    }


    /**
     * @see ManageLinkedDevicesContract.toManageLinkFragment
     */
    @Override
    public void updateList(ArrayList<GatewayScanDevicesReadData> mOriginalScannedDevices) {
        //Not implemented.
    }

    /**
     * @see ManageLinkedDevicesContract.toManageLinkFragment
     */
    @Override
    public int returnDoorNumber() {
        //Not implemented.
        return 0;
    }

    public void setMerge(Boolean merge) {
        //Not implemented; only unboxes the value.
        merge.booleanValue();
    }

    /**
     * @see ManageLinkedDevicesContract.toManageLinkFragment
     */
    @Override
    public void activateButton(final boolean enable) {
        //Not implemented.
    }

    @FunctionalInterface
    public interface LinkAbortListener {
        void onLinkAbortSelected(int abortStatus);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logs at wtf level the exception class, both texts, the link status and the controller,
        // then builds the same details plus the stack trace into a single message.
        AlLog.wtf(e, "Dev:  saving fragment data due to crash = %s \n" +
                        "linkStatusText = %s \n" +
                        "linkInstruction = %s \n" +
                        "linkingData = %s \n" +
                        "manageLinkFragmentToGateWayController = %s",
                e.getClass(), linkStatusText.getText(), linkInstruction.getText(),
                linkingData == null ? null : linkingData.getLinkStatus(), manageLinkFragmentToGateWayController);
        String data = " Dev:   saving fragment data due to crash " + e.getClass()
                + "\n" + "linkStatusText:  " + linkStatusText.getText()
                + "\n" + "linkInstruction:  " + linkInstruction.getText()
                + "\n" + "linkingData:  " + (linkingData == null ? null : linkingData.getLinkStatus())
                + "\n" + "manageLinkFragmentToGateWayController:  " + manageLinkFragmentToGateWayController
                + "\n" + "exception:  " + Log.getStackTraceString(e);
        // Wraps the details in a new Exception, so the base handler receives the fragment state
        // inside the message text.
        super.uncaughtException(t, new Exception(data));
    }
}

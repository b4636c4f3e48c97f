/*
 * Backs an expandable list: each linked device is a group row showing name, link id, device id and
 * a signal icon, and its child rows are firmware detail strings. updateList refills the device
 * list and rebuilds the child map. Each device that supports gateway firmware updates gets three
 * lines (current version, last update time and update status); every other device gets an empty
 * child list. Row selection is a SparseBooleanArray keyed by group position, changed through
 * selectView, toggleSelection and removeSelection, and getGroupView paints selected rows orange.
 * Each of these changes calls notifyDataSetChanged.
 */
package com.telmetia.stingray.device.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.VersionUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LinkedDevicesAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to resolve strings, colours and the locale used for date parsing.
     */
    public Context mContext;
    public List<LinkedDeviceReadData> linkedDevices;
    /**
     * Keyed by device object: getChild and getChildrenCount look up the device at groupPosition
     * here, so every device in linkedDevices needs an entry, and updateList puts one in for each.
     */
    public HashMap<LinkedDeviceReadData, List<String>> linkedDevicesChildList;
    /**
     * Keys are group positions, not device ids, so a selection points at whatever device sits at
     * that position in the current list.
     */
    public SparseBooleanArray mSelectedItemsIds;

    /**
     * The list and the map are held, not copied, and updateList clears and refills these same
     * objects, so the caller's collections change too.
     */
    public LinkedDevicesAdapter(Context context, List<LinkedDeviceReadData> linkedDevices,
                         HashMap<LinkedDeviceReadData, List<String>> linkedDevicesChildList) {
        this.mContext = context;
        this.linkedDevices = linkedDevices;
        this.linkedDevicesChildList = linkedDevicesChildList;
        this.mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.linkedDevicesChildList.get(this.linkedDevices.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Children are the plain display strings that updateList built.
        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled child view is reused as-is, and only its text is replaced below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert infalInflater != null;
            // Inflated with no parent, which is what the InflateParams suppression covers.
            convertView = infalInflater.inflate(R.layout.list_manage_linked_devices_child, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.linkedDevicesChildList.get(this.linkedDevices.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.linkedDevices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.linkedDevices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        // The group object is the device itself, taken straight from linkedDevices.
        final LinkedDeviceReadData linkedDeviceGroup = (LinkedDeviceReadData) getGroup(
                groupPosition);
        viewHolder linkedDeviceView;

        // The first inflation caches the four child views in the row's tag, and recycled rows read
        // them back instead of searching the layout again.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            view = inflater.inflate(R.layout.list_manage_linked_devices, parent, false);
            linkedDeviceView = new viewHolder();

            linkedDeviceView.linkedDeviceName = view.findViewById(R.id.linkedDeviceName);
            linkedDeviceView.linkedDeviceLinkId = view.findViewById(R.id.linkedDeviceLinkId);
            linkedDeviceView.linkedDeviceId = view.findViewById(R.id.linkedDeviceId);
            linkedDeviceView.linkedDeviceSignal = view.findViewById(R.id.linkedDeviceSignal);

            view.setTag(linkedDeviceView);
        } else {
            linkedDeviceView = (viewHolder) view.getTag();
        }

        // Each view is null-checked, so a layout that lacks one of these views still binds the
        // rest.
        if (null != linkedDeviceView.linkedDeviceName) {

            // The name gets " : " appended for the link id beside it: the row reads "Front Door : 0".
            if (linkedDeviceGroup.getDeviceName() != null) {

                // concat symbol " : "
                linkedDeviceView.linkedDeviceName
                        .setText(linkedDeviceGroup.getDeviceName()
                                .concat(" : "));

            } else {
                // A missing name shows the unknown string without the " : " suffix.
                linkedDeviceView.linkedDeviceName.setText(mContext
                        .getString(R.string.ui_unknown));
            }
        }

        if (null != linkedDeviceView.linkedDeviceLinkId) {
            if (linkedDeviceGroup.getLinkId() != null) {

                // Ids containing "dev" are read as decimal once every "dev" is removed, e.g.
                // "dev12" gives 12; other ids are read as hex, e.g. "1A" gives 26.
                String verifyLinkId = linkedDeviceGroup.getLinkId();

                // link ids prefixed with "dev" are decimal, others hexadecimal
                if (verifyLinkId.contains("dev")) {
                    verifyLinkId = verifyLinkId.replace("dev", "");
                    int linkId = Integer.parseInt(verifyLinkId);
                    linkedDeviceView.linkedDeviceLinkId
                            .setText(String.valueOf(linkId));
                } else {
                    int linkId = Integer.parseInt(linkedDeviceGroup.getLinkId(), 16);
                    linkedDeviceView.linkedDeviceLinkId
                            .setText(String.valueOf(linkId));
                }
            }
        }

        if (null != linkedDeviceView.linkedDeviceId) {
            if (linkedDeviceGroup.getDeviceId() != null) {
                // The device id is upper-cased for display, and a null id shows the unknown
                // string.
                String deviceId = linkedDeviceGroup.getDeviceId()
                        .toUpperCase();
                linkedDeviceView.linkedDeviceId
                        .setText(deviceId);
            } else {
                linkedDeviceView.linkedDeviceId
                        .setText(mContext.getString(R.string.ui_unknown));
            }
        }

        if (null != linkedDeviceView.linkedDeviceSignal) {

            // A "Disconnected" status, in any letter case, overrides the signal strength and shows
            // the no-connection icon.
            String status = linkedDeviceGroup.getLinkCommStatus();

            String linkStr = linkedDeviceGroup.getSignal();

            if (status != null
                    && status.equalsIgnoreCase("Disconnected")) {
                linkedDeviceView.linkedDeviceSignal
                        .setImageResource(R.drawable.ic_no_connection);
            } else if (linkStr != null) {
                // Only "Low", "Med" and "High" (case ignored) set an icon; a null or other value
                // sets no image, so the ImageView keeps what it showed before.
                if (linkStr.equalsIgnoreCase("Low")) {

                    linkedDeviceView.linkedDeviceSignal
                            .setImageResource(R.drawable.ic_low_connection);

                } else if (linkStr.equalsIgnoreCase("Med")) {

                    linkedDeviceView.linkedDeviceSignal
                            .setImageResource(R.drawable.ic_medium_connection);

                } else if (linkStr.equalsIgnoreCase("High")) {

                    linkedDeviceView.linkedDeviceSignal
                            .setImageResource(R.drawable.ic_high_connection);
                }
            }
        }

        // Selected rows get the orange highlight, and the others get 0 (fully transparent), which
        // also clears a highlight left on a recycled row.
        final int color;
        if (mSelectedItemsIds.get(groupPosition)) {
            color = mContext.getResources().getColor(android.R.color.holo_orange_dark);
        } else {
            color = 0;
        }
        view.setBackgroundColor(color);

        return view;
    }

    /**
     * Caches a group row's child views; it is stored as the row's tag in getGroupView.
     */
    public static final class viewHolder {

        public TextView linkedDeviceName, linkedDeviceLinkId, linkedDeviceId;

        public ImageView linkedDeviceSignal;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are read-only details and cannot be selected.
        return false;
    }

    public List<LinkedDeviceReadData> getLinkedDevices() {
        return linkedDevices;
    }

    /**
     * Replaces the device list in place, then rebuilds the child map so it has exactly one key per
     * new device.
     */
    public void updateList(List<LinkedDeviceReadData> linkedDevices) {

        this.linkedDevices.clear();
        this.linkedDevices.addAll(linkedDevices);

        this.linkedDevicesChildList.clear();

        for (int i = 0; i < linkedDevices.size(); i++) {
            List<String> detailsList = new ArrayList<>();

            // check whether the device supports firmwrare update or not
            if (linkedDevices.get(i).getUpdateFwByGateway()) {

                // current firmware version
                if (linkedDevices.get(i).getExtendedStatus() == null
                        || linkedDevices.get(i).getExtendedStatus().getFwVer() == null
                        || linkedDevices.get(i).getExtendedStatus().getFwVer().isEmpty()) {
                    // No extended status, a null version or an empty version all show the unknown
                    // string as the current version.
                    detailsList.add(mContext.getResources().getString(R.string.ui_currentFirmwareVersion,
                            mContext.getResources().getString(R.string.firmwareStatusUnknown)));
                } else {
                    detailsList.add(mContext.getResources().getString(R.string.ui_currentFirmwareVersion,
                            linkedDevices.get(i).getExtendedStatus().getFwVer()));
                }

                // last firmware version update
                detailsList.add(mContext.getResources().getString(R.string.ui_firmwareLastUpdated, getFirmwareLastUpdated(linkedDevices.get(i))));

                // firmware status
                LinkedDeviceReadData linkedDeviceReadData = linkedDevices.get(i);
                // The status text comes from getFirmwareStatus, which needs the full device object
                // for its status, percentage and version fields.
                detailsList.add(mContext.getResources().getString(R.string.ui_firmwareStatus, getFirmwareStatus(linkedDeviceReadData)));
            }

            linkedDevicesChildList.put(linkedDevices.get(i), detailsList);
        }

        // Redraws the groups and children after both collections have been replaced.
        notifyDataSetChanged();
    }

    /* Removes all selections */
    public void removeSelection() {
        // A fresh array is created instead of clearing the old one, so any array obtained earlier
        // from getSelectedIds no longer changes.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /* Method to programatically select a particular item on the listview */
    public void selectView(int position, boolean value) {

        if (value) {
            // Deselecting deletes the key instead of storing false; get(position) then returns its
            // default false and the array holds only selected positions.
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        notifyDataSetChanged();
    }

    /* Method to programatically toggle the item's selection on the listview */
    public void toggleSelection(int position) {
        // An absent position reads as false, so toggling selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /* Returns the selected items */
    public SparseBooleanArray getSelectedIds() {
        // The live array is returned, and it stays linked to the adapter until removeSelection
        // swaps in a new one.
        return mSelectedItemsIds;
    }

    /**
     * Maps the device's update status to display text: transfer states include the completion
     * percentage, and both suspended cases share one prefix with a reason appended; any other
     * status falls back to comparing versions.
     */
    private String getFirmwareStatus(LinkedDeviceReadData linkedDevice) {
        String res;

        LinkedDeviceReadData.FirmwareUpdateStatus firmwareUpdateStatus = linkedDevice.getFirmwareUpdateStatus();
        AlLog.i("Gateway Firmware update status: %s", firmwareUpdateStatus.toString());
        switch (firmwareUpdateStatus) {
            case IN_PROGRESS:
                res = mContext.getResources().getString(R.string.firmwareStatusTransferringFirmware,
                        linkedDevice.getExtendedStatus().getFwTransferCmpltPercentage());
                break;
            case PENDING_UPDATE:
                res = mContext.getResources().getString(R.string.firmwareStatusPendingUpdate);
                break;
            case PENDING_VERIFICATION:
                res = mContext.getResources().getString(R.string.firmwareStatusPendingVerification);
                break;
            case FAILED:
                res = mContext.getResources().getString(R.string.firmwareStatusFailed);
                break;
            case LOW_BATTERY:
                res = mContext.getResources().getString(R.string.firmwareStatusSuspended,
                        linkedDevice.getExtendedStatus().getFwTransferCmpltPercentage());
                res += mContext.getResources().getString(R.string.firmwareStatusSuspendedLowBattery);
                break;
            case SUSPENDED:
                res = mContext.getResources().getString(R.string.firmwareStatusSuspended,
                        linkedDevice.getExtendedStatus().getFwTransferCmpltPercentage());
                res += mContext.getResources().getString(R.string.firmwareStatusSuspendedGenericReason);
                break;
            default:
                if (linkedDevice.getExtendedStatus() != null
                        && !TextUtils.isEmpty(linkedDevice.getExtendedStatus().getFwVer())
                        && !TextUtils.isEmpty(linkedDevice.getLatestFwAvailable())) {
                    AlLog.d("getFirmwareUpdateStatus: \nCurrent Firmware Version = %s \nLatest Firmware Version = %s",
                            linkedDevice.getExtendedStatus().getFwVer(),
                            linkedDevice.getLatestFwAvailable());

                    try {

                        // Only the latest version is cleaned, keeping digits and dots, so "v2.1.0"
                        // becomes "2.1.0"; the current version is passed as-is, and any non-zero
                        // result, older or newer, counts as an update available.
                        int comparison = VersionUtility.compareStatic(linkedDevice.getExtendedStatus().getFwVer(), linkedDevice.getLatestFwAvailable().replaceAll("[^\\d.]", ""));
                        if (comparison == 0) {
                            res = mContext.getResources().getString(R.string.firmwareStatusUpToDate);
                        } else {
                            res = mContext.getResources().getString(R.string.firmwareStatusUpdateAvailable);
                        }

                    } catch (NumberFormatException nfe) {
                        // A version string that cannot be compared is reported as an update
                        // available, not as unknown.
                        res = mContext.getResources().getString(R.string.firmwareStatusUpdateAvailable);
                    }

                } else {
                    // Unknown when the extended status, the current version or the latest
                    // available version is missing or empty.
                    res = mContext.getResources().getString(R.string.firmwareStatusUnknown);
                }
                break;
        }

        return res;
    }

    private String getFirmwareLastUpdated(LinkedDeviceReadData linkedDevice) {
        // Starts as the unknown string, which is returned when there is no extended status or the
        // timestamp fails to parse.
        String res = mContext.getResources().getString(R.string.firmwareStatusUnknown);

        if (linkedDevice.getExtendedStatus() != null) {
            Date fwUpdateDateTime;
            try {
                // The completion time must be a compact 14-digit year-month-day-hour-minute-second
                // string, parsed with the device's configured locale.
                fwUpdateDateTime = new SimpleDateFormat("yyyyMMddHHmmss",
                        mContext.getResources().getConfiguration().locale).parse(linkedDevice.getExtendedStatus().getFwUpdateCmpltTm());

                // Reformatted as month/day/year with a 12-hour time, then upper-cased so the am/pm
                // marker reads in capitals.
                res = FormatUtility.getDateTimeStringUtility(fwUpdateDateTime, "MM/dd/yyyy, hh:mm aa", mContext.getResources().getConfiguration().locale, true).toUpperCase();
            } catch (ParseException e) {
                // Do nothing, res is already set
            }
        }

        return res;
    }
}

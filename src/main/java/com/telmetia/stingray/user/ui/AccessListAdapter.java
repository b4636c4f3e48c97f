/*
 * Binds a mixed list of access items, users and reader devices into check-list rows. For access
 * items, onBindViewHolder compares the current and original selection to pick which schedule to
 * show, grays the row when the relevant schedule is inactive or the access comes through a device
 * group, and routes taps to the listener by adapter position. User and device rows only adjust the
 * free-trial indicator and, for some users, disable the row.
 */
package com.telmetia.stingray.user.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.user.data.AccessListItem;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.CheckListItemBinding;

import java.util.List;

public class AccessListAdapter extends RecyclerView.Adapter<AccessListAdapter.AccessListViewHolder> {
  public Context context;
  public boolean editable;
  /**
   * Elements may be AccessListItem, User or AlWebDevice; a row for any other type gets nothing
   * bound to it.
   */
  public List<?> items;
  public OnAccessChangeListener listener;
  /**
   * Pending schedule that newly selected items would receive; null means none is chosen, which
   * also leaves unselected rows in their enabled colours.
   */
  public UserSchedule userSchedule;

  public AccessListAdapter(@NonNull Context context, List<?> items, boolean editable,
                           OnAccessChangeListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.editable = editable;
  }

  public AccessListAdapter(@NonNull Context context, List<?> items, boolean editable,
                           OnAccessChangeListener listener, User user) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.editable = editable;
  }

  /**
   * True paints the check mark in the primary colour and both texts in the normal list colour;
   * false paints all three in the dark grey used for disabled rows.
   */
  public final void changeViewColor(AccessListViewHolder holder, boolean enable) {
    if (enable) {
      holder.checkMark.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.baseListItemColor));
      holder.schedule.setTextColor(ContextCompat.getColor(context, R.color.baseListItemColor));
    } else {
      holder.checkMark.setColorFilter(ContextCompat.getColor(context, R.color.darkGreyButtonBackgroundColor));
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.darkGreyButtonBackgroundColor));
      holder.schedule.setTextColor(ContextCompat.getColor(context, R.color.darkGreyButtonBackgroundColor));
    }
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  /**
   * checks for the default schedule and active flag of the schedule
   * @param userSchedule the schedule to check
   * @param assignedToDeviceGroup whether or not this schedule is assigned to a device group
   * @return the schedule name to be displayed
   */
  public final String getUserScheduleDisplayName(UserSchedule userSchedule, boolean assignedToDeviceGroup) {
    // If it's not assigned to a device group, then check for default schedule and active flags
    if (!assignedToDeviceGroup) {
      // Expects a schedule with a non-null name. Example: an unassigned schedule named like the
      // default-schedule string in any letter case gets the default display name even if inactive,
      // an inactive one named Night gets the deactivated format with Night, and any schedule on a
      // device group gets the device-group format whatever its flags.
      if (userSchedule.getName().equalsIgnoreCase(context.getString(R.string.defaultScheduleName)))
        return context.getString(R.string.ui_defaultScheduleDisplayName);

      return !userSchedule.isActive() ?
              context.getString(R.string.ui_deactivatedScheduleName, userSchedule.getName()) : userSchedule.getName();
    }
    return context.getString(R.string.ui_assignedToDeviceGroup, userSchedule.getName());
  }

  @Override
  public void onBindViewHolder(@NonNull AccessListViewHolder viewHolder, int position) {
    Object object = items.get(position);

    if (items.get(position) instanceof AccessListItem) {
      AccessListItem item = (AccessListItem) items.get(position);
      viewHolder.name.setText(item.getName());
      // A changed selection previews the outcome: newly selected items show the pending schedule
      // and deselected items show nothing, instead of the schedule stored on their access.
      if (item.isSelected() != item.isOriginallySelected()) {
        if (item.isSelected() && userSchedule != null)
          viewHolder.schedule.setText(context.getResources()
                  .getString(R.string.ui_scheduleName, getUserScheduleDisplayName(userSchedule, false)));
        else
          viewHolder.schedule.setText("");
      } else {
        // Unchanged items show their stored access schedule, in the device-group format when the
        // access has a device group id.
        if (item.getAccess() != null && item.getAccess().getUserSchedule() != null) {
          boolean assignedToDeviceGroup = !TextUtils.isEmpty(item.getAccess().getDeviceGroupId());
          viewHolder.schedule.setText(context.getResources()
                  .getString(R.string.ui_scheduleName, getUserScheduleDisplayName(item.getAccess().getUserSchedule(), assignedToDeviceGroup)));
        } else
          viewHolder.schedule.setText("");
      }

      // Selected rows gray out when the schedule that will apply is inactive, the pending one
      // taking priority over the stored one; unselected rows gray out only when a pending schedule
      // exists and is inactive.
      if (item.isSelected()) {
        if (userSchedule == null)
          changeViewColor(viewHolder, (item.getAccess() != null) && item.getAccess().getUserSchedule() != null
                  && item.getAccess().getUserSchedule().isActive());
        else
          changeViewColor(viewHolder, userSchedule.isActive());
        viewHolder.checkMark.setVisibility(View.VISIBLE);
      } else {
        changeViewColor(viewHolder, (userSchedule == null || userSchedule.isActive()));
        viewHolder.checkMark.setVisibility(View.GONE);
      }

      // blocks changing gray out when schedule is assigned to a device group
      if (item.getAccess() != null && !TextUtils.isEmpty(item.getAccess().getDeviceGroupId()))
        changeViewColor(viewHolder, false);

      // Rows stay tappable while no pending schedule exists or it is active, and already selected
      // rows stay tappable even with an inactive one so they can be deselected; enabled is set on
      // both paths because holders are recycled between rows.
      if (editable && (userSchedule == null || userSchedule.isActive() || item.isSelected())) {
        // blocks changing the selection when schedule is assigned to a device group
        viewHolder.selectorRow.setEnabled(item.getAccess() == null ||
                (item.getAccess() != null && TextUtils.isEmpty(item.getAccess().getDeviceGroupId())));
        viewHolder.selectorRow.setOnClickListener(v -> {
          // The position is read at tap time rather than captured at bind, since it can shift
          // after binding; NO_POSITION, returned while the row has no settled adapter position, is
          // ignored.
          int pos = viewHolder.getAdapterPosition();
          if (pos != RecyclerView.NO_POSITION) listener.onAccessChanged(pos);
        });
      } else {
        viewHolder.selectorRow.setEnabled(false);
      }
    }

    if (object instanceof User) {
      User user = (User) object;
      if (user.isFreeTrial())
        viewHolder.greyIndicator.setVisibility(View.VISIBLE);
      else
        viewHolder.greyIndicator.setVisibility(View.INVISIBLE);

      // A free-trial user without a physical credential cannot be toggled and is drawn grayed.
      if (!user.isPhysicalCredentialPresent() && user.isFreeTrial()) {
        viewHolder.selectorRow.setEnabled(false);
        changeViewColor(viewHolder, false);
      }
    }

    if (object instanceof AlWebDevice) {
      AlWebDevice reader = (AlWebDevice) object;
      if (reader.isShowFreeTrialIndicator())
        viewHolder.greyIndicator.setVisibility(View.VISIBLE);
      else
        viewHolder.greyIndicator.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public AccessListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    CheckListItemBinding mBinding = CheckListItemBinding.inflate(LayoutInflater.from(parent.getContext()),
            parent, false);
    return new AccessListViewHolder(mBinding);
  }

  /**
   * Updates the internal array for the adapter with contents from param
   * @param listItems The list of items to remember.
   */
  public void updateList(List<?> listItems, boolean editable) {
    // Stores the given list itself rather than a copy and redraws every row.
    this.items = listItems;
    this.editable = editable;
    notifyDataSetChanged();
  }

  public void setUserSchedule(UserSchedule userSchedule) {
    // Does not notify the adapter, so rows show the new schedule only when next bound, for example
    // after updateList.
    this.userSchedule = userSchedule;
  }

  /**
   * Triggered when the user taps a selectable access item
   */
  @FunctionalInterface
  public interface OnAccessChangeListener {
    /**
     * Called when an item is tapped
     * @param position the item position in the list of selectable items
     */
    void onAccessChanged(int position);
  }

  public static class AccessListViewHolder extends RecyclerView.ViewHolder {
    public View selectorRow;
    public ImageView greyIndicator;
    public TextView name;
    public TextView schedule;
    public ImageView checkMark;

    public AccessListViewHolder(CheckListItemBinding mBinding) {
      super(mBinding.getRoot());
      name = mBinding.titleCheck;
      schedule = mBinding.subTitleCheck;
      checkMark = mBinding.imageCheckItem;
      selectorRow = mBinding.rowSelector;
      greyIndicator = mBinding.imageIndicator;

      name.setSingleLine(true);
      schedule.setSingleLine(true);
      // Long schedule texts are shortened in the middle so both the start and the end stay visible
      // on one line.
      schedule.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
  }
}

/*
 * Binds the fragment_manage_linked_devices layout, a CoordinatorLayout root with ten required
 * children: an expandable list and a RecyclerView, their containers, text views for heading, empty
 * and last-refreshed time, a divider and a CustomSwipeRefreshLayout. inflate builds the tree and
 * passes its root to bind, which finds each child by id in order and constructs the binding only
 * when all are present. A missing child ends bind with a NullPointerException naming the id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public final class FragmentManageLinkedDevicesBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayoutCompat containerLinkedDevicesList;

  @NonNull
  public final RelativeLayout containerModels;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Found under the platform id android.R.id.empty rather than an app id, so the layout must
   * declare it with that id.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ExpandableListView expandableList;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final TextView lastRefreshedTime;

  @NonNull
  public final LinearLayout lastRefreshedTimeLayout;

  @NonNull
  public final RecyclerView modelList;

  /**
   * Its type comes from the app's own utility package; bind casts the view under R.id.swiperefresh
   * to it at assignment.
   */
  @NonNull
  public final CustomSwipeRefreshLayout swiperefresh;

  /**
   * Parameters follow the field order with rootView first, matching the call in bind.
   */
  public FragmentManageLinkedDevicesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat containerLinkedDevicesList,
      @NonNull RelativeLayout containerModels, @NonNull View divider, @NonNull TextView empty,
      @NonNull ExpandableListView expandableList, @NonNull AppCompatTextView labelHeading,
      @NonNull TextView lastRefreshedTime, @NonNull LinearLayout lastRefreshedTimeLayout,
      @NonNull RecyclerView modelList, @NonNull CustomSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.containerLinkedDevicesList = containerLinkedDevicesList;
    this.containerModels = containerModels;
    this.divider = divider;
    this.empty = empty;
    this.expandableList = expandableList;
    this.labelHeading = labelHeading;
    this.lastRefreshedTime = lastRefreshedTime;
    this.lastRefreshedTimeLayout = lastRefreshedTimeLayout;
    this.modelList = modelList;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageLinkedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageLinkedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view the layout root, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.fragment_manage_linked_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageLinkedDevicesBinding bind(@NonNull View rootView) {
    // Look up each required child; on a miss, id holds the view that was not found.
    int id;
    missingId: {
      // Layout ids here are snake_case, such as container_linked_devices_list, while the fields
      // are camelCase; a renamed id must be changed in this lookup too.
      id = R.id.container_linked_devices_list;
      LinearLayoutCompat containerLinkedDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (containerLinkedDevicesList == null) {
        break missingId;
      }

      id = R.id.container_models;
      RelativeLayout containerModels = ViewBindings.findChildViewById(rootView, id);
      if (containerModels == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // For this lookup getResourceName gives the platform form "android:id/empty", not the app
      // package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.expandableList;
      ExpandableListView expandableList = ViewBindings.findChildViewById(rootView, id);
      if (expandableList == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.lastRefreshedTime;
      TextView lastRefreshedTime = ViewBindings.findChildViewById(rootView, id);
      if (lastRefreshedTime == null) {
        break missingId;
      }

      id = R.id.lastRefreshedTimeLayout;
      LinearLayout lastRefreshedTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastRefreshedTimeLayout == null) {
        break missingId;
      }

      id = R.id.modelList;
      RecyclerView modelList = ViewBindings.findChildViewById(rootView, id);
      if (modelList == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      CustomSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all ten lookups succeed; a root of
      // another type throws ClassCastException here.
      return new FragmentManageLinkedDevicesBinding((CoordinatorLayout) rootView,
          containerLinkedDevicesList, containerModels, divider, empty, expandableList,
          labelHeading, lastRefreshedTime, lastRefreshedTimeLayout, modelList, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported: with divider and modelList both
    // absent, the message names divider.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

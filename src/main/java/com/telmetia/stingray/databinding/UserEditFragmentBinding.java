/*
 * Holds typed references to the views of the user_edit_fragment layout so callers use fields
 * instead of repeated id lookups. Both inflate variants build the view tree from that layout and
 * hand its root to bind. bind looks up each required child by id in a fixed order and builds the
 * holder only when every one is found; otherwise it throws. The nested progress bar section is
 * wrapped in its own ProgressBarBinding, and getRoot returns the CoordinatorLayout the tree was
 * bound to.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class UserEditFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final EditText editUserEmail;

  @NonNull
  public final EditText editUserFirstName;

  @NonNull
  public final EditText editUserLastName;

  @NonNull
  public final ImageView imageShevronCredentials;

  @NonNull
  public final ImageView imageShevronLocks;

  @NonNull
  public final ImageView imageUpdate;

  @NonNull
  public final RelativeLayout layoutUserCredentials;

  @NonNull
  public final RelativeLayout layoutUserLockList;

  /**
   * A nested binding rather than a View; the progress bar's own children are reached through its
   * fields.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final TextView textEditUserTitle;

  @NonNull
  public final TextView textUserActivationDate;

  @NonNull
  public final TextView textUserExpirationDate;

  @NonNull
  public final TextView textUserExpirationDateHint;

  @NonNull
  public final SwitchCompat userADAEnabled;

  /**
   * Stores the views it is given without any lookup or checks, so callers normally obtain an
   * instance through bind or inflate.
   */
  public UserEditFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText editUserEmail, @NonNull EditText editUserFirstName,
      @NonNull EditText editUserLastName, @NonNull ImageView imageShevronCredentials,
      @NonNull ImageView imageShevronLocks, @NonNull ImageView imageUpdate,
      @NonNull RelativeLayout layoutUserCredentials, @NonNull RelativeLayout layoutUserLockList,
      @NonNull ProgressBarBinding progressBarLayout, @NonNull TextView textEditUserTitle,
      @NonNull TextView textUserActivationDate, @NonNull TextView textUserExpirationDate,
      @NonNull TextView textUserExpirationDateHint, @NonNull SwitchCompat userADAEnabled) {
    this.rootView = rootView;
    this.editUserEmail = editUserEmail;
    this.editUserFirstName = editUserFirstName;
    this.editUserLastName = editUserLastName;
    this.imageShevronCredentials = imageShevronCredentials;
    this.imageShevronLocks = imageShevronLocks;
    this.imageUpdate = imageUpdate;
    this.layoutUserCredentials = layoutUserCredentials;
    this.layoutUserLockList = layoutUserLockList;
    this.progressBarLayout = progressBarLayout;
    this.textEditUserTitle = textEditUserTitle;
    this.textUserActivationDate = textUserActivationDate;
    this.textUserExpirationDate = textUserExpirationDate;
    this.textUserExpirationDateHint = textUserExpirationDateHint;
    this.userADAEnabled = userADAEnabled;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params from a container are applied during inflation and the root
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view by hand, so the
    // parent still supplies layout params while bind receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.user_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserEditFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched, so after a failed lookup the code past the labeled
    // block knows which view was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; the block itself ends in a
    // return, so reaching the code after it always means a lookup failed.
    missingId: {
      id = R.id.editUserEmail;
      EditText editUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (editUserEmail == null) {
        break missingId;
      }

      id = R.id.editUserFirstName;
      EditText editUserFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editUserFirstName == null) {
        break missingId;
      }

      id = R.id.editUserLastName;
      EditText editUserLastName = ViewBindings.findChildViewById(rootView, id);
      if (editUserLastName == null) {
        break missingId;
      }

      id = R.id.imageShevronCredentials;
      ImageView imageShevronCredentials = ViewBindings.findChildViewById(rootView, id);
      if (imageShevronCredentials == null) {
        break missingId;
      }

      id = R.id.imageShevronLocks;
      ImageView imageShevronLocks = ViewBindings.findChildViewById(rootView, id);
      if (imageShevronLocks == null) {
        break missingId;
      }

      id = R.id.imageUpdate;
      ImageView imageUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imageUpdate == null) {
        break missingId;
      }

      id = R.id.layoutUserCredentials;
      RelativeLayout layoutUserCredentials = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserCredentials == null) {
        break missingId;
      }

      id = R.id.layoutUserLockList;
      RelativeLayout layoutUserLockList = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserLockList == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      // Looked up as a plain View because ProgressBarBinding.bind, called next, does its own child
      // lookups and may throw for views missing inside that section.
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.textEditUserTitle;
      TextView textEditUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEditUserTitle == null) {
        break missingId;
      }

      id = R.id.textUserActivationDate;
      TextView textUserActivationDate = ViewBindings.findChildViewById(rootView, id);
      if (textUserActivationDate == null) {
        break missingId;
      }

      id = R.id.textUserExpirationDate;
      TextView textUserExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (textUserExpirationDate == null) {
        break missingId;
      }

      id = R.id.textUserExpirationDateHint;
      TextView textUserExpirationDateHint = ViewBindings.findChildViewById(rootView, id);
      if (textUserExpirationDateHint == null) {
        break missingId;
      }

      id = R.id.userADAEnabled;
      SwitchCompat userADAEnabled = ViewBindings.findChildViewById(rootView, id);
      if (userADAEnabled == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; a root of any other type
      // raises ClassCastException here.
      return new UserEditFragmentBinding((CoordinatorLayout) rootView, editUserEmail,
          editUserFirstName, editUserLastName, imageShevronCredentials, imageShevronLocks,
          imageUpdate, layoutUserCredentials, layoutUserLockList, binding_progressBarLayout,
          textEditUserTitle, textUserActivationDate, textUserExpirationDate,
          textUserExpirationDateHint, userADAEnabled);
    }
    // This resolves the id to its full resource name, for example
    // "com.telmetia.stingray:id/editUserEmail", so the message names the view rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if textEditUserTitle is absent, every earlier lookup succeeds, id still holds
    // R.id.textEditUserTitle, and the exception names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_row_audit layout: a LinearLayout root with four TextViews and a nested
 * LinearLayout, auditLabel. inflate builds the tree and hands it to bind. bind resolves the five
 * children by id, in the order auditEvent, auditEventData, auditLabel, auditTimestamp,
 * auditTimestampHeader, then constructs the holder. Any child that is not found ends in a
 * NullPointerException naming it.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowAuditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView auditEvent;

  @NonNull
  public final TextView auditEventData;

  @NonNull
  public final LinearLayout auditLabel;

  @NonNull
  public final TextView auditTimestamp;

  @NonNull
  public final TextView auditTimestampHeader;

  /**
   * Stores the given references as they are. bind is the path that guarantees each one came from
   * the same inflated tree.
   */
  public ListRowAuditBinding(@NonNull LinearLayout rootView, @NonNull TextView auditEvent,
      @NonNull TextView auditEventData, @NonNull LinearLayout auditLabel,
      @NonNull TextView auditTimestamp, @NonNull TextView auditTimestampHeader) {
    this.rootView = rootView;
    this.auditEvent = auditEvent;
    this.auditEventData = auditEventData;
    this.auditLabel = auditLabel;
    this.auditTimestamp = auditTimestamp;
    this.auditTimestampHeader = auditTimestampHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowAuditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so bind gets the layout root rather than the parent. When
    // attachToParent is true, addView requires a non-null parent.
    View root = inflater.inflate(R.layout.list_row_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowAuditBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path below can name it.
    int id;
    // Each null result breaks out of this block. For example, if auditTimestamp is absent, the
    // first three lookups succeed, the fourth breaks, and auditTimestampHeader is never searched.
    missingId: {
      id = R.id.auditEvent;
      TextView auditEvent = ViewBindings.findChildViewById(rootView, id);
      if (auditEvent == null) {
        break missingId;
      }

      id = R.id.auditEventData;
      TextView auditEventData = ViewBindings.findChildViewById(rootView, id);
      if (auditEventData == null) {
        break missingId;
      }

      id = R.id.auditLabel;
      LinearLayout auditLabel = ViewBindings.findChildViewById(rootView, id);
      if (auditLabel == null) {
        break missingId;
      }

      id = R.id.auditTimestamp;
      TextView auditTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (auditTimestamp == null) {
        break missingId;
      }

      id = R.id.auditTimestampHeader;
      TextView auditTimestampHeader = ViewBindings.findChildViewById(rootView, id);
      if (auditTimestampHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListRowAuditBinding((LinearLayout) rootView, auditEvent, auditEventData,
          auditLabel, auditTimestamp, auditTimestampHeader);
    }
    // Turns the last assigned id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

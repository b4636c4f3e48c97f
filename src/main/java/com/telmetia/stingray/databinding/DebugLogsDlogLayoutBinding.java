/*
 * Declares the data-binding class for debug_logs_dlog_layout, with three Buttons, two TextViews
 * and a ProgressBar as final fields plus a bindable DebugLogsViewModel. Unlike the plain view
 * bindings, it extends ViewDataBinding. Every inflate overload ends in inflateInternal with this
 * layout id, and bind goes through the inherited bind. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent(). It is abstract because setViewmodel has no body here.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telmetia.stingray.R;
import com.telmetia.stingray.debuglogs.viewmodel.DebugLogsViewModel;

public abstract class DebugLogsDlogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final TextView descMsgText;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView titleText;

  @Bindable
  public DebugLogsViewModel mViewmodel;

  public DebugLogsDlogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, Button connectButton, TextView descMsgText, ProgressBar progressBar2,
      Button retryButton, TextView titleText) {
    // The base class uses _localFieldCount to size its tracking of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.connectButton = connectButton;
    this.descMsgText = descMsgText;
    this.progressBar2 = progressBar2;
    this.retryButton = retryButton;
    this.titleText = titleText;
  }

  public abstract void setViewmodel(@Nullable DebugLogsViewModel viewmodel);

  /**
   * Returns the field as it stands, so the result is null until something assigns mViewmodel.
   */
  @Nullable
  public DebugLogsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DebugLogsDlogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the deprecated overload that takes an inflater and a component, with a null
    // parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DebugLogsDlogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DebugLogsDlogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<DebugLogsDlogLayoutBinding>inflateInternal(inflater, R.layout.debug_logs_dlog_layout, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static DebugLogsDlogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DebugLogsDlogLayoutBinding>inflateInternal(inflater, R.layout.debug_logs_dlog_layout, null, false, component);
  }

  public static DebugLogsDlogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DebugLogsDlogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a general ViewDataBinding for the layout id, hence the cast to
    // this type.
    return (DebugLogsDlogLayoutBinding)bind(component, view, R.layout.debug_logs_dlog_layout);
  }
}

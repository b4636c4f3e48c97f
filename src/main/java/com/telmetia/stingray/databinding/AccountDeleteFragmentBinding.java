/*
 * Abstract data-binding class for the account_delete_fragment layout: it holds the six views the
 * layout declares plus a bindable AccountDeleteViewModel. Its static inflate and bind factories
 * create instances through ViewDataBinding, using either the default binding component or one the
 * caller passes. The concrete subclass supplies setViewmodel and hands in the views, already
 * resolved, through the constructor.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telmetia.stingray.R;
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteViewModel;

public abstract class AccountDeleteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final Button deleteAccountBttn;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView6;

  /**
   * Set by the subclass's setViewmodel and returned as-is by getViewmodel; null until a view model
   * is set.
   */
  @Bindable
  public AccountDeleteViewModel mViewmodel;

  /**
   * The views arrive already looked up by the subclass; _localFieldCount goes straight to
   * ViewDataBinding as the number of observed fields.
   */
  public AccountDeleteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, ConstraintLayout constraintLayout2, Button deleteAccountBttn,
      Guideline guideline3, ImageView imageView2, TextView textView6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.constraintLayout2 = constraintLayout2;
    this.deleteAccountBttn = deleteAccountBttn;
    this.guideline3 = guideline3;
    this.imageView2 = imageView2;
    this.textView6 = textView6;
  }

  public abstract void setViewmodel(@Nullable AccountDeleteViewModel viewmodel);

  @Nullable
  public AccountDeleteViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static AccountDeleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountDeleteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AccountDeleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates account_delete_fragment into root, attaching only when attachToRoot
    // is true, and returns the binding created for that layout.
    return ViewDataBinding.<AccountDeleteFragmentBinding>inflateInternal(inflater, R.layout.account_delete_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AccountDeleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<AccountDeleteFragmentBinding>inflateInternal(inflater, R.layout.account_delete_fragment, null, false, component);
  }

  public static AccountDeleteFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountDeleteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding resolves for this view and account_delete_fragment to
    // this type.
    return (AccountDeleteFragmentBinding)bind(component, view, R.layout.account_delete_fragment);
  }
}

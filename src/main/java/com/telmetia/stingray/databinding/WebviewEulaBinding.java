/*
 * Abstract data-binding holder for the webview_eula layout, exposing its agree, disagree and close
 * buttons, button row, web view, title and image as fields, plus a bindable EulaViewModel
 * variable. All static inflate and bind variants pass the layout id to ViewDataBinding, using
 * DataBindingUtil's default component when the caller supplies none. Assigning the view model is
 * left to a subclass through the abstract setter.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telmetia.stingray.R;
import com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel;

public abstract class WebviewEulaBinding extends ViewDataBinding {
  @NonNull
  public final Button agree;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final Button close;

  @NonNull
  public final Button disagree;

  @NonNull
  public final WebView eula;

  @NonNull
  public final TextView eulaTitle;

  @NonNull
  public final ImageView imageView3;

  /**
   * Stays null until setViewmodel assigns it; getViewmodel only reads it.
   */
  @Bindable
  public EulaViewModel mViewmodel;

  public WebviewEulaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button agree, RelativeLayout buttons, Button close, Button disagree, WebView eula,
      TextView eulaTitle, ImageView imageView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agree = agree;
    this.buttons = buttons;
    this.close = close;
    this.disagree = disagree;
    this.eula = eula;
    this.eulaTitle = eulaTitle;
    this.imageView3 = imageView3;
  }

  /**
   * Abstract so the concrete binding can store the model and also schedule a rebind when it
   * changes.
   */
  public abstract void setViewmodel(@Nullable EulaViewModel viewmodel);

  @Nullable
  public EulaViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static WebviewEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WebviewEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing null for root with attachToRoot false returns the inflated tree detached, like the
    // single-argument variant.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WebviewEulaBinding>inflateInternal(inflater, R.layout.webview_eula, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WebviewEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WebviewEulaBinding>inflateInternal(inflater, R.layout.webview_eula, null, false, component);
  }

  public static WebviewEulaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebviewEulaBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated webview_eula layout; the result is cast from the
    // general ViewDataBinding returned.
    return (WebviewEulaBinding)bind(component, view, R.layout.webview_eula);
  }
}
